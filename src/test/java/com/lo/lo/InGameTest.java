package com.lo.lo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.lo.lo.chat.LoCommandLogic;
import com.lo.lo.translate.TranslatorService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Client;

/** The stand-in client booted in this JVM, with the mixin config, consent given on the screen and the core running. */
class InGameTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void start() throws Exception {
        Client.boot(new String[] {"--gameDir", Game.folder(dir, "zh_tw", true).toString(), "--mixin.config", "lo.mixins.json"});
        for (String line : List.of("/lo_open_consent", "Next", "Next", "Agree and start")) Client.type(line);
        // 600 tries of 100 ms give at most 60 s. The tests go on even if the engine is still not
        // ready.
        for (int i = 0; i < 600 && !LanguageOuter.AI_ENGINE.isReady(); i++) Thread.sleep(100);
    }

    @Test
    void worldIdNamesTheSinglePlayerWorld() {
        assertEquals("single_New World", LoCommandLogic.getWorldId());
    }

    @Test
    void languageTableGivesTheEngineItsCode() {
        assertEquals(List.of("[jpn_Jpan] Iron", "[jpn_Jpan] Gold"), TranslatorService.translateBatch(List.of("Iron", "Gold"), "ja_jp"));
        // tlh_aa has no entry in the language table, so the texts come back unchanged.
        assertEquals(List.of("Iron"), TranslatorService.translateBatch(List.of("Iron"), "tlh_aa"));
    }

    @Test
    void hardCodedTextGetsAKeyOfItsOwn() throws Exception {
        String key = Game.autoKey("Iron Ingot");
        MutableComponent component = Component.m_237113_("Iron Ingot");
        // A literal of Latin text is given a translatable key, while getString still shows the
        // English.
        assertEquals(key, ((TranslatableContents) component.getContents()).getKey());
        assertEquals("Iron Ingot", component.getString());
        Path translation = dir.resolve("Translation");
        Path pack = TranslationGenerator.getPackPath().resolve("assets/lo/lang");
        // The translation runs off the calling thread, so the test waits for it to reach the pack.
        Game.awaitEntry(pack.resolve("zh_tw.json"), key, "[zho_Hant] Iron Ingot");
        assertEquals("[zho_Hant] Iron Ingot", Game.json(translation.resolve("zh_tw.json")).get(key));
        assertEquals("Iron Ingot", Game.json(translation.resolve("en_us.json")).get(key));
        assertEquals("Iron Ingot", Game.json(pack.resolve("en_us.json")).get(key));

        Files.delete(translation.resolve("en_us.json"));
        assertEquals(key, ((TranslatableContents) Component.m_237113_("Iron Ingot").getContents()).getKey());
        Thread.sleep(1000);
        // The same text keeps its key, and Translation/en_us.json is not written again for it.
        assertFalse(Files.exists(translation.resolve("en_us.json")));
        // Text with no Latin letter stays literal.
        assertInstanceOf(LiteralContents.class, Component.m_237113_("12 345 §").getContents());
    }
}
