// Stand-in for Mixin's weaving, which only the game's launcher can boot: reads a mixin config and its
// refmap, and has the stand-in Component.literal call each @Inject handler at its HEAD. Nothing else is woven.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private static final String LITERAL = "m_237113_(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;";
    private static final List<Handler> LITERAL_HEAD = new ArrayList<>();

    private record Handler(Method method, boolean cancellable) {
    }

    /** No config: nothing is woven. */
    public static void load(String configName) throws Exception {
        if (configName == null) return;
        JsonObject config = read(configName);
        JsonObject refmap = config.has("refmap") ? read(config.get("refmap").getAsString()) : new JsonObject();
        for (String list : List.of("mixins", "client")) {
            for (JsonElement name : config.has(list) ? config.getAsJsonArray(list) : new JsonArray()) {
                String className = config.get("package").getAsString() + "." + name.getAsString();
                if (!targetsComponent(className)) continue;
                JsonElement names = refmap.has("mappings") ? refmap.getAsJsonObject("mappings").get(className.replace('.', '/')) : null;
                for (Method method : Class.forName(className).getDeclaredMethods()) {
                    Inject inject = method.getAnnotation(Inject.class);
                    // Only the first @At of each @Inject is checked here, whereas Mixin injects at
                    // every point listed in at(), so a handler whose HEAD entry is not listed
                    // first is never called by this stub.
                    if (inject == null || !inject.at()[0].value().equals("HEAD")) continue;
                    for (String target : inject.method()) {
                        JsonElement mapped = names == null ? null : names.getAsJsonObject().get(target);
                        if (!(mapped == null ? target : mapped.getAsString()).equals(LITERAL)) continue;
                        method.setAccessible(true);
                        LITERAL_HEAD.add(new Handler(method, inject.cancellable()));
                    }
                }
            }
        }
    }

    /** Calls the handlers with a real CallbackInfoReturnable; the value that one sets, or null to go on. */
    public static MutableComponent literalHead(String text) {
        for (Handler handler : LITERAL_HEAD) {
            CallbackInfoReturnable<MutableComponent> callback = new CallbackInfoReturnable<>("literal", handler.cancellable());
            try {
                handler.method().invoke(null, text, callback);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
            }
            if (callback.isCancelled()) return callback.getReturnValue();
        }
        return null;
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** @Mixin is kept only in the class file, so it is read from there. */
    private static boolean targetsComponent(String className) throws Exception {
        ClassNode node = new ClassNode();
        try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(className.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
        }
        List<AnnotationNode> annotations = node.invisibleAnnotations == null ? List.of() : node.invisibleAnnotations;
        return annotations.stream().anyMatch(annotation -> annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")
                && annotation.values.contains(List.of(Type.getType(Component.class))));
    }
}
