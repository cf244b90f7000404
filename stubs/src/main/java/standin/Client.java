// Stand-in client: starts as the game and Forge do for a dev run, then plays the player from standard
// input.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Client {
    /** Arguments: --gameDir DIR (default: the current folder), --mixin.config NAME. End of input ends the game. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Minecraft minecraft = boot(args);
        Thread input = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)).lines()
                    .forEach(line -> minecraft.execute(() -> type(line)));
            minecraft.execute(() -> System.exit(0));
        });
        input.setDaemon(true);
        input.start();
        minecraft.runTasks();
    }

    /** Starts the game on this thread, which becomes the client thread, loads the mod and joins a world. */
    public static Minecraft boot(String[] args) throws Exception {
        List<String> arguments = Arrays.asList(args);
        Path gameDir = Path.of(option(arguments, "--gameDir", ".")).toAbsolutePath().normalize();
        FMLPaths.setGameDir(gameDir);
        Mixins.load(option(arguments, "--mixin.config", null));
        Minecraft minecraft = new Minecraft(gameDir.toFile());
        Path options = gameDir.resolve("options.txt");
        if (Files.exists(options)) {
            for (String line : Files.readAllLines(options)) {
                if (line.startsWith("lang:")) minecraft.f_91066_.f_92075_ = line.substring(5).trim();
            }
        }

        // The mod is found by its META-INF/mods.toml on the class path, as in a dev run.
        URL modsToml = Client.class.getClassLoader().getResource("META-INF/mods.toml");
        String modId;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            // Only the first entry under mods is read, so one mod is loaded, where Forge loads
            // every mod the file lists.
            modId = TomlFormat.instance().createParser().parse(reader).<List<Config>>get("mods").get(0).get("modId");
        }
        URI uri = modsToml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.map(file -> root.relativize(file).toString()).filter(name -> name.endsWith(".class"))
                    .<Class<?>>map(name -> load(name.replace(".class", "").replace('/', '.'))).toList();
        }
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) type.getConstructor(FMLJavaModLoadingContext.class).newInstance(context);
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(type);
            }
        }
        for (ModConfig config : context.configs) {
            config.load(FMLPaths.CONFIGDIR.get());
            // A plain ModConfigEvent is posted here, where Forge posts its ModConfigEvent.Loading
            // subclass for a first load.
            context.getModEventBus().post(new ModConfigEvent(config));
        }
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(minecraft.commands));

        // The world is always a fresh single-player one named New World, and no save is read for
        // it.
        minecraft.singleplayerServer = new IntegratedServer(() -> "New World");
        minecraft.f_91074_ = new LocalPlayer();
        // Only the player's joining is posted, where the game posts this event for each entity
        // that enters a world.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(minecraft.f_91074_));
        return minecraft;
    }

    /**
     * A typed line, on the client thread: a button's label presses it; a clickable chat line's text clicks it; else it
     * is sent as chat, and a command that nobody cancelled runs on the client command tree.
     */
    public static void type(String line) {
        Minecraft minecraft = Minecraft.m_91087_();
        Button button = minecraft.screen == null ? null : minecraft.screen.getButton(line);
        if (button != null) {
            // A button is pressed by typing its label here, not by a mouse click, and the screen
            // is then printed again.
            button.m_5691_();
            minecraft.render();
        } else if (minecraft.links.containsKey(line)) {
            runCommand(minecraft.links.get(line));
        } else if (!MinecraftForge.EVENT_BUS.post(new ClientChatEvent(line))) {
            if (line.startsWith("/")) runCommand(line);
            else System.out.println("<Player> " + line);
        }
    }

    private static void runCommand(String command) {
        Minecraft minecraft = Minecraft.m_91087_();
        try {
            minecraft.commands.execute(command.substring(1), minecraft.f_91074_.m_20203_());
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    private static String option(List<String> arguments, String name, String fallback) {
        int at = arguments.indexOf(name);
        return at >= 0 ? arguments.get(at + 1) : fallback;
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Client.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
