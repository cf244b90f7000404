package com.lo.lo;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in client, started on a game folder as stubs/run-client starts it, played through its input and output.
 */
class Game implements AutoCloseable {
    /**
     * A CopyOnWriteArrayList, because the reader thread appends while the test thread reads.
     */
    final List<String> lines = new CopyOnWriteArrayList<>();
    private final Process process;
    /**
     * Index of the next line await has not read; only await moves it.
     */
    private int seen;

    Game(Path dir) throws Exception {
        // Uses the test's own java binary and class path, with stderr merged into the lines.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "standin.Client", "--gameDir", dir.toString(), "--mixin.config", "lo.mixins.json").redirectErrorStream(true).start();
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(process.getInputStream(),
                StandardCharsets.UTF_8)).lines().forEach(lines::add));
        // As a daemon, the reader cannot keep the test JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    /** A game folder in that language, with the AI core stand-in if asked. */
    static Path folder(Path dir, String lang, boolean core) throws Exception {
        Files.writeString(dir.resolve("options.txt"), "lang:" + lang + "\n");
        // Copies stubs/Lo_AI_Core, relative to the working directory, with the system cp, and
        // waits for the copy to finish.
        if (core) new ProcessBuilder("cp", "-r", "stubs/Lo_AI_Core", dir.toString()).start().waitFor();
        return dir;
    }

    /** alpha: ingot translated, dust still English, gear missing; gamma: cog missing; forge: blacklisted. */
    static void mods(Path dir) throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        // jar turns the single quotes into double quotes, so these strings become valid JSON.
        jar(dir, "alpha", "{'item.alpha.ingot': 'Alpha Ingot', 'item.alpha.dust': 'Alpha Dust', 'item.alpha.gear': 'Alpha Gear'}",
                "{'item.alpha.ingot': '阿爾法錠', 'item.alpha.dust': 'Alpha Dust'}");
        jar(dir, "gamma", "{'item.gamma.cog': 'Gamma Cog'}", "{}");
        jar(dir, "forge", "{'forge.menu': 'Mods'}", "{}");
    }

    private static void jar(Path dir, String mod, String english, String zhTw) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("mods/" + mod + ".jar")))) {
            for (String[] file : new String[][] {{"en_us", english}, {"zh_tw", zhTw}}) {
                zip.putNextEntry(new ZipEntry("assets/" + mod + "/lang/" + file[0] + ".json"));
                zip.write(file[1].replace('\'', '"').getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    static Map<String, String> json(Path file) {
        return TranslationGenerator.loadSimpleMap(file);
    }

    static void awaitEntry(Path file, String key, String value) throws Exception {
        // Re-reads the file every 50 ms for up to 60 s until the key holds the value.
        for (long end = System.currentTimeMillis() + 60_000; !value.equals(json(file).get(key)); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) fail(file + " has no " + key + " = " + value);
        }
    }

    static String autoKey(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x pads the MD5 to 32 hex digits, so leading zero bytes are kept before the first 8
        // digits are taken.
        return "lo.autokey." + String.format("%032x", new BigInteger(1, md5)).substring(0, 8);
    }

    void type(String... typed) throws Exception {
        // Each string becomes one input line, and the flush sends them at once.
        process.getOutputStream().write((String.join("\n", typed) + "\n").getBytes(StandardCharsets.UTF_8));
        process.getOutputStream().flush();
    }

    /** Waits for a line, after the last one awaited, that holds one of the texts. */
    String await(String... texts) throws Exception {
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (; seen < lines.size(); seen++) {
                // Returns the matching line and moves past it. Lines passed over without a match
                // are not looked at again.
                for (String text : texts) if (lines.get(seen).contains(text)) return lines.get(seen++);
            }
        }
        // fail throws, so this return is only there for the compiler's types.
        return fail("No line with " + List.of(texts) + " in:\n" + String.join("\n", lines));
    }

    void agree() throws Exception {
        type("/lo_open_consent", "Next", "Next", "Agree and start");
        // Waits for the screen's echo of the button press.
        await("[Agree and start]");
    }

    void stopCore() {
        stop(process.descendants().toList());
    }

    /** Ends the input, so the game stops, and with it the AI core. */
    @Override
    public void close() throws Exception {
        // Children are listed before the client exits, because once it is gone they are no longer
        // its descendants.
        List<ProcessHandle> children = process.descendants().toList();
        process.getOutputStream().close();
        process.waitFor();
        stop(children);
    }

    private static void stop(List<ProcessHandle> processes) {
        for (ProcessHandle child : processes) {
            child.destroy();
            // Waits for each process to exit before the next.
            child.onExit().join();
        }
    }
}
