// Stand-in for Forge's ModConfig: a spec and its file, config/<modid>-<type>.toml, loaded with Night
// Config.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Files;
import java.nio.file.Path;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER
    }

    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private CommentedFileConfig configData;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public IConfigSpec<?> getSpec() {
        return spec;
    }

    public CommentedConfig getConfigData() {
        return configData;
    }

    public void save() {
        configData.save();
    }

    /** Reads the file (none: an empty config) and hands it to the spec. */
    public void load(Path configDir) throws Exception {
        Files.createDirectories(configDir);
        String file = modId + "-" + type.name().toLowerCase() + ".toml";
        configData = CommentedFileConfig.builder(configDir.resolve(file)).preserveInsertionOrder().build();
        configData.load();
        spec.acceptConfig(configData);
    }
}
