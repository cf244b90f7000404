// Stand-in for Forge's ForgeConfigSpec: each value's path, default, check and comment; values are read
// from the loaded config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private CommentedConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        this.data = data;
    }

    /** False when a value is missing, of the wrong type or fails its check. */
    public boolean isCorrect(CommentedConfig config) {
        return values.stream().allMatch(value -> value.check.test(config.get(value.path)));
    }

    /** Puts the default, with its comment, in place of each value that is not correct; gives how many. */
    public int correct(CommentedConfig config) {
        int fixed = 0;
        // Keys that are not in the spec are left in place, unlike Forge, which removes them and
        // counts each one.
        for (ConfigValue<?> value : values) {
            if (value.check.test(config.get(value.path))) continue;
            config.set(value.path, value.defaultValue);
            if (value.comment != null) config.setComment(value.path, value.comment);
            fixed++;
        }
        return fixed;
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment;

        public Builder push(String path) {
            // The name is kept whole, where Forge splits a dotted path into sections.
            section.add(path);
            return this;
        }

        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        /** The comment of the next value. */
        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(this, path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(this, path, defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String path, List<? extends T> defaultValue,
                                                            Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(this, path, defaultValue,
                    value -> value instanceof List<?> list && list.stream().allMatch(elementValidator)));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            comment = null;
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final Predicate<Object> check;
        private final String comment;
        private ForgeConfigSpec spec;

        ConfigValue(Builder builder, String name, T defaultValue, Predicate<Object> check) {
            this.path = new ArrayList<>(builder.section);
            this.path.add(name);
            this.defaultValue = defaultValue;
            this.check = check;
            this.comment = builder.comment;
        }

        /** The loaded config's value; the default before a config is loaded. */
        @SuppressWarnings("unchecked")
        public T get() {
            // Before a config is loaded this gives the default, where Forge's get throws
            // IllegalStateException.
            Object value = spec.data == null ? null : spec.data.get(path);
            return value == null ? defaultValue : (T) value;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, String name, boolean defaultValue) {
            super(builder, name, defaultValue, value -> value instanceof Boolean);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, String name, int defaultValue, int min, int max) {
            super(builder, name, defaultValue, value -> value instanceof Integer i && i >= min && i <= max);
        }
    }
}
