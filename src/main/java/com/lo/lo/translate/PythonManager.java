/*
 * Locates the bundled Python environment and script under a Lo_AI_Core folder in the game
 * directory, choosing the interpreter path by operating system once at class load. isReady checks
 * that both files exist. getStartCommand builds the process arguments, wrapping the launch in a
 * separate console window on Windows and adding a GPU flag when configured.
 */
package com.lo.lo.translate;

import com.lo.lo.LoConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PythonManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Lo-Manager");
    /**
     * Any os.name containing "win" in lowercase counts as Windows.
     */
    private static final boolean IS_WINDOWS = System.getProperty("os.name").toLowerCase().contains("win");

    // 基礎路徑
    public static final File CORE_DIR = new File(Minecraft.m_91087_().f_91069_, "Lo_AI_Core");

    // 雙環境路徑
    public static File PYTHON_EXE;
    public static final File SCRIPT;

    static {
        if (IS_WINDOWS) {
            // Windows 路徑
            PYTHON_EXE = new File(CORE_DIR, "python_env/python.exe");
        } else {
            // Mac / Linux 路徑
            PYTHON_EXE = new File(CORE_DIR, "python_env/bin/python3");
        }
        SCRIPT = new File(CORE_DIR, "runner_batch.py");
    }

    public static boolean isReady() {
        boolean ready = PYTHON_EXE.exists() && SCRIPT.exists();
        if (!ready) {
            // Warns only when the whole folder is absent; a missing interpreter or script alone
            // returns false without logging.
            if (!CORE_DIR.exists()) LOGGER.warn("[Lo] ❌ Lo_AI_Core folder not found!");
        }
        return ready;
    }

    public static String getPythonPath() {
        return PYTHON_EXE.getAbsolutePath();
    }

    public static List<String> getStartCommand() {
        List<String> command = new ArrayList<>();

        if (IS_WINDOWS) {
            // Windows 專用：使用 cmd start 開啟新視窗
            command.add("cmd");
            command.add("/c");
            command.add("start");
            // With start, the first quoted argument becomes the window title, not the program to
            // run.
            command.add("Lo-AI Core (Don't close while using!)");
            // cmd waits for the core, so close can still find the core as its child.
            command.add("/wait");
            command.add(getPythonPath());
            command.add("-u"); // -u 代表不緩衝輸出 (Unbuffered)
            command.add(SCRIPT.getAbsolutePath());
        } else {
            // Mac / Linux 直接執行
            command.add(getPythonPath());
            command.add("-u");
            command.add(SCRIPT.getAbsolutePath());
        }

        // 加入 GPU 參數
        if (LoConfig.USE_GPU.get()) {
            // Appended after the script path, so it reaches the script as an argument rather than
            // the interpreter.
            command.add("--use-gpu");
        }

        return command;
    }
}
