/*
 * Finds English lang entries in mod jars that the game's current language lacks, dumps them to
 * Translation/<lang>.json, and merges translated entries back into the Lo_Translations resource
 * pack. A dump runs getModJars, then scanJar for each jar, either on a thread pool or in turn.
 * scanJar goes through forEachNamespace and readEntry, and the parts are merged into one sorted
 * map that saveMapToFile writes. distributeBatch finds each key's owning namespace in the same
 * jars and passes its entries through writeToModFolder to saveAggregatedFile. The save methods are
 * static synchronized, so they share one class lock and one merge's load and save cannot
 * interleave with another's.
 */
package com.lo.lo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.FMLPaths;

public class TranslationGenerator {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Matches only a file named en_us.json directly under assets/<namespace>/lang/, and group 1
     * captures the namespace. [^/]+ keeps that to one path segment, so
     * "assets/alpha/lang/en_us.json" gives "alpha".
     */
    private static final Pattern EN_LANG = Pattern.compile("assets/([^/]+)/lang/en_us\\.json");

    /**
     * 翻譯工作資料夾，/lo translate 由此讀取。
     */
    public static Path getTransPath() {
        return FMLPaths.GAMEDIR.get().resolve("Translation");
    }

    public static Path getPendingFile() {
        return getTransPath().resolve("pending_review.json");
    }

    /**
     * Lo 寫入的資源包；需在遊戲的資源包畫面啟用一次。
     */
    public static Path getPackPath() {
        return FMLPaths.GAMEDIR.get().resolve("resourcepacks/Lo_Translations");
    }

    /**
     * Keeps the file's order; a missing file gives an empty map.
     */
    public static Map<String, String> loadSimpleMap(Path file) {
        // The empty map is a mutable LinkedHashMap, because saveAggregatedFile adds to whatever
        // this returns.
        if (!Files.exists(file)) return new LinkedHashMap<>();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Malformed JSON throws Gson's JsonSyntaxException, a runtime exception that this
            // catch does not wrap.
            return read(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Written beside the file and moved over it, so that no reader sees it half written.
     */
    public static synchronized void saveMapToFile(Path file, Map<String, String> map) {
        try {
            Files.createDirectories(file.getParent());
            // The .part file sits in the same directory (pack zh_tw.json becomes zh_tw.json.part),
            // so the move below stays on one file system.
            Path part = Files.writeString(file.resolveSibling(file.getFileName() + ".part"), GSON.toJson(map), StandardCharsets.UTF_8);
            // REPLACE_EXISTING lets a save overwrite the last one. Where the file system cannot
            // move atomically, Files.move throws AtomicMoveNotSupportedException, which surfaces
            // as UncheckedIOException.
            Files.move(part, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Read, merge and write under the class lock, so two merges into one file cannot drop each
     * other's keys. File keys stay in order, new keys are appended and a repeated key takes the
     * new text: {a:1,b:2} plus {b:3,c:4} gives {a:1,b:3,c:4}.
     */
    public static synchronized void saveAggregatedFile(Path file, Map<String, String> entries) {
        Map<String, String> merged = loadSimpleMap(file);
        merged.putAll(entries);
        saveMapToFile(file, merged);
    }

    /**
     * Merges into the pack's assets/<modId>/lang/<lang>.json; pack_format 15 is 1.20.1's.
     */
    public static synchronized void writeToModFolder(String modId, String lang, Map<String, String> entries) {
        try {
            Path meta = Files.createDirectories(getPackPath()).resolve("pack.mcmeta");
            // The mcmeta is written only when absent, so one already in the pack is kept as it is.
            if (!Files.exists(meta)) Files.writeString(meta, "{\"pack\": {\"pack_format\": 15, \"description\": \"Lo\"}}");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // This nested call re-enters the class lock this method already holds, which Java allows.
        saveAggregatedFile(getPackPath().resolve(langFile(modId, lang)), entries);
    }

    /**
     * Writes the English entries to translate to Translation/<lang>.json. "must": those the game lacks in its
     * language, in neither the mod's own file nor Lo's pack; "part": those and the ones still in English; "all":
     * every one. Blacklisted namespaces are skipped.
     */
    public static void dumpMissingTranslations(Player player, String mode, boolean auto) {
        // lang names both the lang file looked for in each jar and the output file, so zh_tw is
        // read from assets/<ns>/lang/zh_tw.json and written to Translation/zh_tw.json.
        String lang = Minecraft.m_91087_().f_91066_.f_92075_;
        List<? extends String> blackList = LoConfig.MOD_BLACK_LIST.get();
        // A TreeMap keeps the written file sorted by key, whatever the jar order or thread timing.
        Map<String, String> result = new TreeMap<>();
        try {
            List<Map<String, String>> parts = new ArrayList<>();
            if (LoConfig.ENABLE_PARALLEL_PROCESSING.get()) {
                ExecutorService pool = Executors.newFixedThreadPool(LoConfig.PARALLEL_THREAD_COUNT.get());
                try {
                    List<Future<Map<String, String>>> futures = new ArrayList<>();
                    // One task per jar, each filling a map of its own. The threads share only the
                    // blacklist and the pack files they read.
                    for (Path jar : getModJars()) futures.add(pool.submit(() -> scanJar(jar, lang, mode, blackList)));
                    // get is called in submission order and blocks until that task ends. A task's
                    // exception comes back as an ExecutionException, which the catch below
                    // reports.
                    for (Future<Map<String, String>> future : futures) parts.add(future.get());
                } finally {
                    // shutdown takes no new tasks but does not cancel running ones. If a get
                    // failed, the tasks still queued go on running.
                    pool.shutdown();
                }
            } else {
                for (Path jar : getModJars()) parts.add(scanJar(jar, lang, mode, blackList));
            }
            // Parts are merged in sorted jar order, in both paths, so when two jars give the same
            // key the later jar's text is kept.
            parts.forEach(result::putAll);
        } catch (Exception e) {
            player.m_5661_(Component.m_237113_("§c[Lo] Dump failed: " + e.getMessage()), false);
            return;
        }
        // The dump replaces the file rather than merging into it, so keys that are no longer
        // missing drop out.
        saveMapToFile(getTransPath().resolve(lang + ".json"), result);
        player.m_5661_(Component.m_237113_(String.format("§e[Lo] %s: %d entries written to Translation/%s.json",
                auto ? "Auto dump" : "Dump (" + mode + ")", result.size(), lang)), false);
    }

    /**
     * Each entry goes to the pack's lang file of the mod whose en_us.json holds its key; one that no mod holds, to lo.
     */
    public static void distributeBatch(Map<String, String> batch, String lang) throws IOException {
        Map<String, String> owners = new HashMap<>();
        for (Path jar : getModJars()) {
            // The blacklist is not applied here, and with putIfAbsent the first jar in sorted
            // order that holds a key owns it.
            forEachNamespace(jar, (namespace, zip) -> readEntry(zip, langFile(namespace, "en_us")).keySet()
                    .forEach(key -> owners.putIfAbsent(key, namespace)));
        }
        Map<String, Map<String, String>> byMod = new TreeMap<>();
        batch.forEach((key, text) -> byMod.computeIfAbsent(owners.getOrDefault(key, "lo"), mod -> new TreeMap<>()).put(key, text));
        // Each mod is a separate merge, so a failure partway leaves the mods before it already
        // written.
        byMod.forEach((modId, entries) -> writeToModFolder(modId, lang, entries));
    }

    /**
     * The reload makes the pack's lang files take effect.
     */
    public static void applyTranslationsBack(Player player) {
        Minecraft.m_91087_().m_91391_();
        player.m_5661_(Component.m_237113_("§a[Lo] Translations applied, reloading resources..."), false);
    }

    private static List<Path> getModJars() throws IOException {
        // With no mods folder there are no jars, so a dump writes an empty map.
        if (!Files.isDirectory(FMLPaths.MODSDIR.get())) return List.of();
        try (Stream<Path> files = Files.list(FMLPaths.MODSDIR.get())) {
            // Sorting fixes the jar order on which both the merge in dumpMissingTranslations and
            // the ownership in distributeBatch depend.
            return files.filter(file -> file.toString().endsWith(".jar")).sorted().toList();
        }
    }

    private static Map<String, String> scanJar(Path jar, String lang, String mode, List<? extends String> blackList) throws IOException {
        Map<String, String> result = new TreeMap<>();
        forEachNamespace(jar, (namespace, zip) -> {
            // The blacklist is matched against the namespace inside the jar, not the jar's file
            // name.
            if (blackList.contains(namespace)) return;
            Map<String, String> own = readEntry(zip, langFile(namespace, lang));
            // The pack file is read from disk once for each namespace scanned.
            Map<String, String> pack = loadSimpleMap(getPackPath().resolve(langFile(namespace, lang)));
            readEntry(zip, langFile(namespace, "en_us")).forEach((key, text) -> {
                // Lo's pack is applied over the mod's own file, so its text is the one the game shows.
                String shown = pack.containsKey(key) ? pack.get(key) : own.get(key);
                // Example: if alpha's own file has the ingot translated and the dust still "Alpha
                // Dust", and the pack holds the gear, then "must" adds none of these, "part" adds
                // the dust, and "all" adds all three. Any other mode string acts as "must".
                if (mode.equals("all") || shown == null || (mode.equals("part") && shown.equals(text))) result.put(key, text);
            });
        });
        return result;
    }

    private static String langFile(String namespace, String lang) {
        return "assets/" + namespace + "/lang/" + lang + ".json";
    }

    /**
     * Hands each namespace of the jar that has an en_us.json to the action.
     */
    private static void forEachNamespace(Path jar, BiConsumer<String, ZipFile> action) throws IOException {
        // The zip is closed when the loop ends, so the action must read what it needs before it
        // returns.
        try (ZipFile zip = new ZipFile(jar.toFile())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                Matcher matcher = EN_LANG.matcher(entry.getName());
                if (matcher.matches()) action.accept(matcher.group(1), zip);
            }
        }
    }

    private static Map<String, String> readEntry(ZipFile zip, String name) {
        ZipEntry entry = zip.getEntry(name);
        // A namespace without this lang file gives an empty map, so scanJar counts all of its keys
        // as untranslated.
        if (entry == null) return new LinkedHashMap<>();
        try (Reader reader = new InputStreamReader(zip.getInputStream(entry), StandardCharsets.UTF_8)) {
            return read(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> read(Reader reader) {
        Map<String, String> map = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        // Gson gives null for an empty document, and this turns that into an empty map.
        return map == null ? new LinkedHashMap<>() : map;
    }
}
