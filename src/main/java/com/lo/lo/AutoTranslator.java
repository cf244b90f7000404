/*
 * Runs an AI translation of pending language entries on a worker thread so the client is not
 * blocked. runTranslationFlow loads key/value pairs from "<translationDir>/<lang>.json" and sends
 * the values to TranslatorService.translateBatch in slices. It then rebuilds a sorted
 * key-to-translation map, saves it to TranslationGenerator's pending file, distributes it and
 * applies it back. Every chat message to the player is handed to Minecraft's execute so it runs on
 * the client thread and not the worker. mergePending starts the same flow.
 */
package com.lo.lo;

import com.lo.lo.translate.TranslatorService;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lo", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AutoTranslator {

    /**
     * Main Entry Point.
     * Triggered by the command '/lo translate'.
     */
    public static void runTranslationFlow(Player player, Path translationDir, String lang) {
        // Everything inside this Runnable runs on the "Lo-AI-Thread" started at the end of the
        // method, so each player notice is wrapped in execute.
        Runnable translationTask = () -> {
            try {
                // 1. Check Engine Status
                if (!LanguageOuter.AI_ENGINE.isReady()) {
                    // ClientEvents starts engine initialisation on its own thread just before
                    // calling this method, so the first run can land here and stop; running the
                    // command again later will continue.
                    Minecraft.m_91087_().execute(() ->
                            player.m_5661_(Component.m_237113_( "§c[Lo] AI Engine is still loading..."), false)
                    );
                    return;
                }

                // Notify Start
                Minecraft.m_91087_().execute(() ->
                        player.m_5661_(Component.m_237113_("§e[Lo] AI batch processing started..."), false)
                );

                // 2. Load "Pending" keys (Missing translations)
                Path pendingFile = translationDir.resolve(lang + ".json");
                // Reads the file <translationDir>/<lang>.json.
                Map<String, String> map = TranslationGenerator.loadSimpleMap(pendingFile);

                // Stopping on an empty map also keeps total above zero, so the percentage division
                // further down never divides by zero.
                if (map.isEmpty()) {
                    Minecraft.m_91087_().execute(() ->
                            player.m_5661_(Component.m_237113_("§e[Lo] Nothing to translate."), false)
                    );
                    return;
                }

                // 3. Prepare for Batch Translation
                // Convert Key-Value pairs into a List to preserve order for splitting
                List<String> keys = new ArrayList<>(map.keySet());
                // keys and values are both copied from the same map iteration, so position i in
                // each list belongs to the same entry; the rebuild step relies on this.
                List<String> values = new ArrayList<>(map.values());
                List<String> translated = new ArrayList<>();

                // Dynamic batch size: 1% of the total, clamped to 50..1000
                int total = values.size();
                // Worked values: 3,000 entries gives 30, raised to 50; 20,000 gives 200; 200,000
                // gives 2,000, capped at 1,000.
                int batchSize = Math.max(50, Math.min(total / 100, 1000));
                int processed = 0;
                long startTime = System.currentTimeMillis();

                Minecraft.m_91087_().execute(() ->
                        player.m_5661_(Component.m_237113_(String.format("§7[Lo] Task optimized: %d lines per batch.", batchSize)), false)
                );

                // 4. Batch Execution Loop
                for (int i = 0; i < total; i += batchSize) {
                    // end clamps the last slice, e.g. total 120 with batch 50 gives slices 0–50,
                    // 50–100 and 100–120.
                    int end = Math.min(i + batchSize, total);

                    // Slice the list
                    List<String> subList = values.subList(i, end);

                    // Execute AI Translation
                    List<String> subResult = TranslatorService.translateBatch(subList, lang);

                    // Results are appended in slice order, so translated lines up with keys as
                    // long as each batch returns one line per input.
                    translated.addAll(subResult);
                    processed += subList.size();

                    // Update Progress
                    int percent = (int)(((float)processed / total) * 100);
                    // percent is truncated by the int cast, e.g. 150 of 400 is 37.5 and shows as
                    // 37%.
                    String progressMsg = String.format("§e[Lo] Translating... %d/%d (%d%%)", processed, total, percent);

                    Minecraft.m_91087_().execute(() ->
                            player.m_5661_(Component.m_237113_(progressMsg), false)
                    );
                }

                // 5. Result Processing
                // Re-construct the map (Key -> Translated Value)
                Map<String, String> result = new TreeMap<>();
                // Keys at positions past the end of translated get no entry, and the TreeMap sorts
                // the saved result by key.
                for (int i = 0; i < keys.size(); i++) {
                    if (i < translated.size()) {
                        result.put(keys.get(i), translated.get(i));
                    }
                }

                // 6. Save Intermediate Result to the pending file
                TranslationGenerator.saveMapToFile(TranslationGenerator.getPendingFile(), result);

                // 7. Distribute the translated batch
                TranslationGenerator.distributeBatch(result, lang);

                // Elapsed time is reported in whole seconds, rounded down by integer division.
                long duration = (System.currentTimeMillis() - startTime) / 1000;

                // 8. Apply translations & Success Message
                Minecraft.m_91087_().execute(() -> {
                    // Translations are applied on the client thread before the success message is
                    // shown.
                    TranslationGenerator.applyTranslationsBack(player);
                    player.m_5661_(Component.m_237113_(String.format("§a[Lo] Finished %d entries in %ds.", total, duration)), false);
                });

            } catch (Exception e) {
                // Any failure from loading, translating or saving ends the run here, and the
                // player sees only the exception message.
                e.printStackTrace();
                Minecraft.m_91087_().execute(() ->
                        player.m_5661_(Component.m_237113_("§c[Lo] Error: " + e.getMessage()), false)
                );
            }
        };

        // Start Thread
        new Thread(translationTask, "Lo-AI-Thread").start();
    }
    public static void stop(Player player) {}

    /**
     * Performs no separate merge; it runs the complete translation flow.
     */
    public static void mergePending(Player player, Path translationDir, String lang) {
        runTranslationFlow(player, translationDir, lang);
    }
}
