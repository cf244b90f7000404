// Stand-in for the game client: one instance, whose client thread runs what execute hands it.
package net.minecraft.client;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;

    private final Thread clientThread = Thread.currentThread();
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final ResourceManager resourceManager = new ResourceManager() {
    };
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** A clickable chat line's text, and the command that a click runs. */
    public final Map<String, String> links = new ConcurrentHashMap<>();
    public Screen screen;
    public IntegratedServer singleplayerServer;

    /** player, gui, options, gameDirectory */
    public LocalPlayer f_91074_;
    public final Gui f_91065_ = new Gui();
    public final Options f_91066_ = new Options();
    public final File f_91069_;

    public Minecraft(File gameDirectory) {
        f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Runs the task at once on the client thread, else queues it for that thread. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == clientThread) task.run();
        else tasks.add(task);
    }

    /** The client thread's loop. */
    public void runTasks() throws InterruptedException {
        while (true) {
            Runnable task = tasks.take();
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /** setScreen: a screen is initialised with a size and rendered; null closes the open one. */
    public void m_91152_(Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) {
            newScreen.m_6575_(this, 427, 240);
            render();
        }
    }

    /** Draws the open screen. */
    public void render() {
        if (screen != null) screen.m_88315_(new GuiGraphics(), 0, 0, 0f);
    }

    /** Prints a chat line. */
    public void print(Component line) {
        String text = line.getString();
        System.out.println(text);
        if (line instanceof MutableComponent component && component.getStyle().clickEvent() != null) {
            links.put(text, component.getStyle().clickEvent().value());
        }
    }

    /** getCurrentServer: the stand-in plays single-player only. */
    public ServerData m_91089_() {
        return null;
    }

    /** getSingleplayerServer */
    public IntegratedServer m_91092_() {
        return singleplayerServer;
    }

    /** getResourceManager */
    public ResourceManager m_91098_() {
        return resourceManager;
    }

    /** reloadResourcePacks */
    public CompletableFuture<Void> m_91391_() {
        System.out.println("[Resources reloaded]");
        return CompletableFuture.completedFuture(null);
    }
}
