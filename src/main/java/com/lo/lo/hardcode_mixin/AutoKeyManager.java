/*
 * Maps raw literal text to generated translation keys and keeps each mapping in a concurrent
 * in-memory table, seeded by initCache from the pack's en_us.json. processHardcodedText returns a
 * cached key immediately, or makes a new hash-based key, records it and returns it at once.
 * Meanwhile a background task writes the English original and a translation into the current
 * language's files. All file writes go through one lock, so concurrent tasks never interleave on
 * the JSON files.
 */
package com.lo.lo.hardcode_mixin;

import com.lo.lo.TranslationGenerator;
import com.lo.lo.translate.TranslatorService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public class AutoKeyManager {
    // 緩存結構: EN_Text -> Hash_Key
    private static final ConcurrentHashMap<String, String> TEXT_TO_KEY = new ConcurrentHashMap<>();
    private static final Object FILE_LOCK = new Object();

    /**
     * Should run before processHardcodedText; otherwise texts already in en_us.json are treated as
     * new and queued for rewriting.
     */
    public static void initCache() {
        // 讀取 en_us 來建立對照表
        Path enPath = TranslationGenerator.getPackPath().resolve("assets/lo/lang/en_us.json");
        Map<String, String> enMap = TranslationGenerator.loadSimpleMap(enPath);

        // 建立反向查找表
        enMap.forEach((key, originalText) -> TEXT_TO_KEY.put(originalText, key));
    }

    public static String processHardcodedText(String originalText) {
        // A null return tells the caller to keep the text unchanged.
        if (originalText == null || originalText.isBlank()) return null;
        if (TranslatorService.shouldIgnore(originalText)) return null;

        // 取得當前語言代碼 (例如 zh_tw)
        String langCode = Minecraft.m_91087_().f_91066_.f_92075_;

        // 1. 快速查找：如果 EN 已存在
        if (TEXT_TO_KEY.containsKey(originalText)) {
            return TEXT_TO_KEY.get(originalText);
        }

        // 2. 生成新 Key
        String newKey = generateHashKey(originalText);
        // The key is cached before the async task is queued, so later calls for the same text
        // return it without queuing another write.
        TEXT_TO_KEY.put(originalText, newKey);

        // 3. 非同步任務：寫入 EN 並 翻譯
        CompletableFuture.runAsync(() -> {
            try {
                // A. 寫入原文到 en_us.json
                saveToJsonFile("en_us", newKey, originalText);

                // B. 翻譯並寫入到「當前語言」
                String translated = TranslatorService.translateSingle(originalText);
                if (translated != null && !translated.isEmpty()) {
                    saveToJsonFile(langCode, newKey, translated);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return newKey;
    }

    private static String generateHashKey(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            // Each byte is padded to two hex digits, so 0x0a becomes "0a" rather than "a"; this
            // keeps the prefix length stable.
            for (byte b : hash) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            // Only the first 8 hex digits (32 bits of the digest) are kept, so keys stay short but
            // distinct texts can collide.
            return "lo.autokey." + hexString.substring(0, 8);
        } catch (Exception e) {
            // Fallback when the MD5 digest cannot be obtained.
            return "lo.auto." + Math.abs(text.hashCode());
        }
    }

    private static void saveToJsonFile(String langCode, String key, String value) {
        synchronized (FILE_LOCK) {
            try {
                Path translatePath = TranslationGenerator.getTransPath();
                Path filePath = translatePath.resolve(langCode + ".json");

                // Each save writes a one-entry map to both the aggregated translation file and the
                // mod-folder copy.
                TranslationGenerator.saveAggregatedFile(filePath, Collections.singletonMap(key, value));
                TranslationGenerator.writeToModFolder("lo", langCode, Collections.singletonMap(key, value));
            } catch (Exception e) {
                System.err.println("[Lo] 動態鍵值寫入失敗 (" + key + "): " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
