/*
 * Runs a local Python translation process and talks to it over a localhost TCP socket using
 * length-prefixed UTF-8 JSON messages. init starts a launcher thread that spawns the process and
 * then a connector thread that retries the connection. The volatile flags isConnected and
 * isStarting are shared across these threads and block a second launch. translate sends a batch
 * and waits for the reply, returning the input unchanged whenever it is not connected or anything
 * fails. close drops the socket and kills the process tree, and it is also registered as a JVM
 * shutdown hook.
 */
package com.lo.lo.translate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lo.lo.gui.ConsentData;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TranslationEngine {
    private static final Logger LOGGER = LoggerFactory.getLogger("Lo-AI");
    private static final String HOST = "127.0.0.1";
    private static final int PORT = 25500;

    private Process pythonProcess;
    private Socket socket;
    private DataOutputStream out;
    private DataInputStream in;
    private volatile boolean isConnected = false;
    private volatile boolean isStarting = false;
    /**
     * Keeps the shutdown hook registered at most once across repeated init calls.
     */
    private boolean hasShutdownHook = false;

    public boolean isReady() {
        return this.isConnected && PythonManager.isReady();
    }

    public void init(ResourceManager resourceManager) {
        // Returns early while a launch is running or a connection exists, so pressing agree again
        // does not spawn another process.
        if (isConnected || isStarting) return;
        if (ConsentData.hasAgreed()) LOGGER.info("[Lo] Initing Sidecar translation engine...");

        if (!PythonManager.isReady()) {
            LOGGER.error("[Lo] ❌ Python Environment not found!");
            return;
        }

        isStarting = true;
        if (!hasShutdownHook) {
            hasShutdownHook = true;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                LOGGER.info("[Lo] Game stopping, killing Python core...");
                close();
            }));
        }

        // The launch runs off the calling thread, so starting the process and waiting for the
        // connection do not block it.
        new Thread(this::startPythonService, "Lo-Python-Launcher").start();
    }

    private void startPythonService() {
        try {
            LOGGER.info("[Lo] Launching AI Core in a new window...");

            ProcessBuilder pb = new ProcessBuilder(PythonManager.getStartCommand());
            pb.directory(PythonManager.CORE_DIR);

            // [設定] 我們不重導向 I/O，這樣 Python 的 Log 會直接顯示在它自己的視窗裡
            pythonProcess = pb.start();

            new Thread(() -> {
                int attempts = 0;
                int maxAttempts = 60;

                // Up to 60 attempts with a 5s sleep after each failure, so it waits roughly five
                // minutes for the core to start listening.
                while (!isConnected && attempts < maxAttempts) {
                    try {
                        attempts++;
                        LOGGER.info("[Lo] Attempting to connect to AI Core... (Attempt " + attempts + ")");

                        socket = new Socket(HOST, PORT);
                        // A read blocking longer than 120s raises SocketTimeoutException inside
                        // translate, which then tears the connection down.
                        socket.setSoTimeout(120000);

                        out = new DataOutputStream(socket.getOutputStream());
                        in = new DataInputStream(socket.getInputStream());

                        // Set only after both streams are assigned, so translate never sees the
                        // flag set while the streams are null.
                        isConnected = true;
                        isStarting = false;
                        LOGGER.info("[Lo] ✅ AI Core is ready and connected!");
                    } catch (Exception e) {
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ignored) {
                            // An interrupt stops the retries.
                            break;
                        }
                    }
                }
                if (!isConnected) {
                    LOGGER.error("[Lo] ❌ Could not connect to AI Core after " + maxAttempts + " seconds.");
                    isStarting = false;
                }
            }, "Lo-AI-Connector").start();

        } catch (Exception e) {
            LOGGER.error("[Lo] ❌ Failed to launch Python window", e);
            isStarting = false;
        }
    }

    public List<String> translate(List<String> texts, String targetNllbCode) {
        // Returns the same list object, not a copy, when there is nothing to do.
        if (!isConnected || texts == null || texts.isEmpty()) return texts;

        try {
            JsonObject json = new JsonObject();
            JsonArray textArray = new JsonArray();
            for (String t : texts)
                textArray.add(t);
            json.add("text", textArray);
            json.addProperty("lang", targetNllbCode);
            // The source language is fixed to eng_Latn; only the target comes from the caller.
            json.addProperty("source", "eng_Latn");

            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            // Request and reply share one lock, so concurrent callers cannot interleave frames on
            // the single socket.
            synchronized (this) {
                // The frame is a 4-byte big-endian length followed by the bytes; for example, 50
                // bytes of JSON are preceded by 00 00 00 32.
                out.writeInt(data.length);
                out.write(data);
                out.flush();
                int len = in.readInt();
                byte[] respData = new byte[len];
                in.readFully(respData);
                String jsonStr = new String(respData, StandardCharsets.UTF_8);

                JsonObject response = JsonParser.parseString(jsonStr).getAsJsonObject();

                List<String> results = new ArrayList<>();

                // A reply without "result" falls through to return the original texts.
                if (response.has("result")) {
                    JsonArray resArray = response.getAsJsonArray("result");
                    for (JsonElement e : resArray)
                        results.add(e.getAsString());
                    return results;
                }
            }

        } catch (SocketTimeoutException e) {
            LOGGER.error("[Lo] ⏳ Translation Timed Out! AI core is too busy or model is warming up.");
            // Any failure marks the engine disconnected and shuts the core down, so a new init is
            // needed before translation works again.
            isConnected = false;
            close();
        } catch (Exception e) {
            LOGGER.error("[Lo] ❌ Translation connection error: " + e.getMessage());
            isConnected = false;
            close();
        }
        return texts;
    }

    public void close() {
        isConnected = false;
        try {
            // Both handles are null-checked, so close is harmless when called before any launch,
            // including from the shutdown hook.
            if (socket != null && !socket.isClosed())
                socket.close();
            if (pythonProcess != null && pythonProcess.isAlive()) {
                LOGGER.info("[Lo] Closing Python Core...");
                // On Windows this is the cmd wrapper; the core is its child.
                pythonProcess.descendants().forEach(ProcessHandle::destroy);
                pythonProcess.destroy();
            }
        } catch (Exception e) {
            LOGGER.error("[Lo] Closing failed", e);
        }
    }
}
