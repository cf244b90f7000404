package com.lo.lo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job from the start command: the stand-in client in a process of its own on a new game folder. */
class ClientTest {
    /**
     * The clickable line printed while consent is missing; typing it back opens the consent
     * screen.
     */
    private static final String LINK = "[Lo] [點擊開啟設定 / Click to Open setting]";

    /**
     * JUnit gives each test method a new folder, so no files leak between tests.
     */
    @TempDir
    Path dir;

    /** Starts with that config file (null: none) and gives the file as the start left it. */
    private String start(String config) throws Exception {
        Path file = Files.createDirectories(Game.folder(dir, "zh_tw", false).resolve("config")).resolve("lo-client.toml");
        if (config != null) Files.writeString(file, config);
        try (Game game = new Game(dir)) {
            // The consent warning is the sign that start-up is done, so any auto dump line would
            // already be in game.lines.
            game.await("haven't agreed");
            assertEquals(config != null && config.contains("enableAutoGeneration = false"),
                    game.lines.stream().noneMatch(line -> line.contains("Auto dump")));
        }
        // Read after the try block, so after the client has exited and finished writing the
        // config.
        return Files.readString(file);
    }

    /** The mods' keys in Translation/zh_tw.json, without Lo's own. */
    private Set<String> dumped() {
        return Game.json(dir.resolve("Translation/zh_tw.json")).keySet().stream()
                .filter(key -> !key.startsWith("lo.")).collect(Collectors.toSet());
    }

    @Test
    void loadedConfigIsCorrected() throws Exception {
        // 99 threads becomes the default 4, and a blacklist holding the number 5 is replaced by
        // the default list, while the valid enableAutoGeneration = false is kept.
        String fixed = start("[\"General Settings\"]\nenableAutoGeneration = false\nparallelThreadCount = 99\nmodBlackList = [\"minecraft\", 5]\n");
        assertTrue(fixed.contains("parallelThreadCount = 4") && fixed.contains("enableAutoGeneration = false")
                && fixed.contains("modBlackList = [\"minecraft\", \"forge\", \"lo\"]"), fixed);
        String valid = "[\"General Settings\"]\n enableAutoGeneration = true\n enableParallelProcessing = true\n"
                + " parallelThreadCount = 2\n useGpuAcceleration = false\n modBlackList = []\n";
        // A fully valid file comes back byte for byte, leading spaces included.
        assertEquals(valid, start(valid));
        Files.delete(dir.resolve("config/lo-client.toml"));
        String written = start(null);
        // Without a file, every default is written along with its comment line.
        for (String line : List.of("enableAutoGeneration = true", "enableParallelProcessing = false", "parallelThreadCount = 4",
                "useGpuAcceleration = true", "modBlackList = [", "#Thread count for parallel")) {
            assertTrue(written.contains(line), written);
        }
    }

    @Test
    void loCommandsAreInterceptedAndOtherLinesAreChat() throws Exception {
        try (Game game = new Game(Game.folder(dir, "en_us", false))) {
            // "/login x" shows that only the word /lo is intercepted, not the prefix, and "see /lo
            // apply" shows that /lo in mid-line stays chat.
            game.type("/lo nonsense", "/login x", "see /lo apply");
            game.await("[Lo] 指令語法錯誤");
            assertEquals("Unknown command: login x <--[HERE]", game.await("Unknown command"));
            game.await("<Player> see /lo apply");
            // The bad /lo command is answered with a syntax error and not echoed as chat.
            assertFalse(game.lines.contains("<Player> /lo nonsense"));
        }
    }

    @Test
    void joinDumpsWhatTheLanguageLacksUnlessTurnedOff() throws Exception {
        Game.mods(dir);
        start(null);
        // The join dump uses must: alpha's dust is still English but present, so it is left out,
        // and forge is blacklisted.
        assertEquals(Set.of("item.alpha.gear", "item.gamma.cog"), dumped());
        // Deleting the file makes the empty set below prove that no new dump was written.
        Files.delete(dir.resolve("Translation/zh_tw.json"));
        start("[\"General Settings\"]\nenableAutoGeneration = false\n");
        assertEquals(Set.of(), dumped());
    }

    @Test
    void dumpModesFollowTheLangFilesThePackAndTheBlacklist() throws Exception {
        Game.mods(Game.folder(dir, "zh_tw", false));
        Path pack = Files.createDirectories(dir.resolve("resourcepacks/Lo_Translations/assets/alpha/lang"));
        // With the gear already in the pack, must no longer counts it as missing.
        Files.writeString(pack.resolve("zh_tw.json"), "{\"item.alpha.gear\": \"阿爾法齒輪\"}");
        try (Game game = new Game(dir)) {
            game.type("/lo dump must");
            game.await("Dump (must): 1 entries");
            assertEquals(Set.of("item.gamma.cog"), dumped());
            game.type("/lo dump part");
            game.await("Dump (part): 2 entries");
            // part adds the dust, whose own text equals the English, but not the gear, whose pack
            // text differs.
            assertEquals(Set.of("item.alpha.dust", "item.gamma.cog"), dumped());
            game.type("/lo dump all");
            game.await("Dump (all): 4 entries");
            // all gives every alpha and gamma key, while forge stays out through the blacklist.
            assertEquals(Set.of("item.alpha.ingot", "item.alpha.dust", "item.alpha.gear", "item.gamma.cog"), dumped());
            game.type("/lo apply");
            game.await("[Resources reloaded]");
            game.await("[Lo] Translations applied");
        }
    }

    @Test
    void parallelReadGivesTheSameSet() throws Exception {
        Game.mods(dir);
        start("[\"General Settings\"]\nenableParallelProcessing = true\nparallelThreadCount = 2\n");
        // Two threads give the same set as the sequential scan in the join test.
        assertEquals(Set.of("item.alpha.gear", "item.gamma.cog"), dumped());
    }

    @Test
    void consentScreenPagesRejectAndAgreeHoldAcrossRestarts() throws Exception {
        Game.folder(dir, "zh_tw", false);
        try (Game game = new Game(dir)) {
            game.await("[Lo] 偵測到您尚未同意 AI 使用條款。");
            game.type("/lo_open_consent");
            game.await("(1/3)");
            game.await("[Next]");
            game.type("Next");
            game.await("(2/3)");
            game.type("Next");
            game.await("(3/3)");
            game.type("Last");
            game.await("(2/3)");
            // "Reject (later)" closes the screen, so the last "Next" reaches chat as an ordinary
            // line.
            game.type("Next", "Reject (later)", "Next");
            game.await("<Player> Next");
        }
        try (Game game = new Game(dir)) {
            // After a reject the next start still warns, with the link.
            game.await(LINK);
            game.type(LINK);
            game.await("(1/3)");
            game.agree();
            game.await("Python Environment not found");
            game.type("Next");
            game.await("<Player> Next");
        }
        try (Game game = new Game(dir)) {
            game.type("hi");
            game.await("<Player> hi");
            // A third start without the warning shows that the agreement was saved.
            assertFalse(game.lines.stream().anyMatch(line -> line.contains("尚未同意")));
        }
    }

    @Test
    void translateWithoutConsentOnlyOpensTheScreen() throws Exception {
        try (Game game = new Game(Game.folder(dir, "zh_tw", true))) {
            game.type("/lo translate", "hi");
            game.await("(1/3)");
            game.await("<Player> hi");
            // With a core present but no consent, the command only opens the screen: no AI Core or
            // still-loading line appears.
            assertTrue(game.lines.stream().noneMatch(line -> line.contains("AI Core") || line.contains("still loading")));
        }
    }

    @Test
    void translateFillsThePackAndGivesTheInputBackWhenTheCoreHasGone() throws Exception {
        Game.mods(Game.folder(dir, "zh_tw", true));
        Path pending = dir.resolve("Translation/pending_review.json");
        Path pack = dir.resolve("resourcepacks/Lo_Translations/assets");
        try (Game game = new Game(dir)) {
            game.agree();
            game.type("/lo dump must");
            game.await("Dump (must): 2 entries");
            // init runs on another thread: the first tries may find the engine still loading.
            do {
                Thread.sleep(500);
                game.type("/lo translate");
            } while (game.await("still loading", "lines per batch").contains("still loading"));
            game.await("Translating...");
            game.await("[Resources reloaded]");
            game.await("Finished");
            assertEquals("[zho_Hant] Alpha Gear", Game.json(pending).get("item.alpha.gear"));
            assertEquals("[zho_Hant] Gamma Cog", Game.json(pending).get("item.gamma.cog"));
            assertEquals("[zho_Hant] Alpha Gear", Game.json(pack.resolve("alpha/lang/zh_tw.json")).get("item.alpha.gear"));
            assertEquals("[zho_Hant] Gamma Cog", Game.json(pack.resolve("gamma/lang/zh_tw.json")).get("item.gamma.cog"));

            // Lets the chat lines' own translations (hard-coded text) finish, so that the batch finds the core gone.
            Thread.sleep(1000);
            // Stops only the client's child processes, the core among them, while the client keeps
            // running.
            game.stopCore();
            game.type("/lo translate");
            game.await("Finished");
            // With the core gone the batch gives the English back, and it is written as is.
            assertEquals("Alpha Gear", Game.json(pending).get("item.alpha.gear"));
            game.type("/lo translate");
            game.await("still loading");
            game.type("/lo dump must");
            // must now finds 0 entries, since the pack holds both keys.
            game.await("Dump (must): 0 entries");
        }
    }

    @Test
    void knownTextKeepsItsKeyAfterARestart() throws Exception {
        String key = Game.autoKey("/lo apply");
        try (Game game = new Game(Game.folder(dir, "zh_tw", false))) {
            game.type("/lo apply");
            Game.awaitEntry(dir.resolve("resourcepacks/Lo_Translations/assets/lo/lang/en_us.json"), key, "/lo apply");
        }
        // Only Translation/en_us.json is deleted, while the pack's lo/lang/en_us.json keeps the
        // key.
        Files.delete(dir.resolve("Translation/en_us.json"));
        try (Game game = new Game(dir)) {
            game.type("/lo apply");
            game.await("[Lo] Translations applied");
            Thread.sleep(1000);
        }
        // Text whose key is already known is not written to Translation/en_us.json again after a
        // restart.
        assertFalse(Game.json(dir.resolve("Translation/en_us.json")).containsKey(key));
    }
}
