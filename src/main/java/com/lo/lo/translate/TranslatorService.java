package com.lo.lo.translate;

import com.lo.lo.LanguageOuter;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;

/**
 * Turns the game's language codes into the NLLB-200 codes that the AI core takes, and hands texts to the engine.
 */
public class TranslatorService {
    private static final Pattern LATIN_LETTER = Pattern.compile("[A-Za-z]");

    // 遊戲語言代碼 -> NLLB-200 語言代碼 (en_us has none: English is the source)
    private static final Map<String, String> NLLB_CODES = Map.ofEntries(
            Map.entry("zh_tw", "zho_Hant"), Map.entry("zh_hk", "zho_Hant"), Map.entry("zh_cn", "zho_Hans"),
            Map.entry("ja_jp", "jpn_Jpan"), Map.entry("ko_kr", "kor_Hang"), Map.entry("fr_fr", "fra_Latn"),
            Map.entry("de_de", "deu_Latn"), Map.entry("es_es", "spa_Latn"), Map.entry("it_it", "ita_Latn"),
            Map.entry("pt_br", "por_Latn"), Map.entry("ru_ru", "rus_Cyrl"), Map.entry("pl_pl", "pol_Latn"));

    /**
     * One result per text, in order; a language with no NLLB code leaves the texts as they are.
     */
    public static List<String> translateBatch(List<String> texts, String lang) {
        String code = NLLB_CODES.get(lang);
        if (code == null) return texts;
        return LanguageOuter.AI_ENGINE.translate(texts, code);
    }

    /**
     * One text into the game's current language.
     */
    public static String translateSingle(String text) {
        return translateBatch(List.of(text), Minecraft.m_91087_().f_91066_.f_92075_).get(0);
    }

    /**
     * True for text without a Latin letter: numbers, symbols, or text already in another script.
     */
    public static boolean shouldIgnore(String text) {
        return !LATIN_LETTER.matcher(text).find();
    }
}
