/*
 * Declares the mod's client config schema inside one "General Settings" section. The static block
 * builds the schema and holds each setting in a final handle. SPEC is registered by LanguageOuter,
 * which also corrects invalid stored values against it. Other classes read current values through
 * the handles, e.g. ClientEvents checks ENABLE_AUTO_GENERATION on first join.
 */
package com.lo.lo;

import java.util.Arrays;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public class LoConfig {
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    public static final ForgeConfigSpec.BooleanValue ENABLE_AUTO_GENERATION;

    public static final ForgeConfigSpec.BooleanValue ENABLE_PARALLEL_PROCESSING;
    public static final ForgeConfigSpec.IntValue PARALLEL_THREAD_COUNT;

    public static final ForgeConfigSpec.BooleanValue USE_GPU;

    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> MOD_BLACK_LIST;

    public static final ForgeConfigSpec SPEC;

    static {
        BUILDER.push("General Settings");

        ENABLE_AUTO_GENERATION = BUILDER
                .comment("是否在進入世界時自動截取缺失翻譯 (預設開啟)")
                .define("enableAutoGeneration", true);

        ENABLE_PARALLEL_PROCESSING = BUILDER
                .comment("是否啟用並行處理 (大幅提升擷取速度)。")
                .define("enableParallelProcessing", false);

        // Accepted range is 1 to 16 with default 4; values outside it fail spec validation.
        PARALLEL_THREAD_COUNT = BUILDER
                .comment("平行處理時使用的執行緒數量。",
                        "建議值: 2~4。數值過高可能導致遊戲卡頓或崩潰。",
                        "Thread count for parallel processing. Default: 4. Range: 1 ~ 16.")
                .defineInRange("parallelThreadCount", 4, 1, 16);

        USE_GPU = BUILDER
                .comment("是否視硬體情況使用 GPU (CUDA) 加速翻譯。關閉後將使用 CPU 運算。")
                .define("useGpuAcceleration",true);

        // The validator accepts only String elements; the default list holds "minecraft", "forge"
        // and "lo".
        MOD_BLACK_LIST = BUILDER
                .comment("模組翻譯黑名單 (這些模組的語言檔不會被自動擷取)")
                .defineList("modBlackList",
                        Arrays.asList("minecraft","forge","lo"),
                        entry -> entry instanceof String);

        BUILDER.pop();

        // Must come after pop and after every define, since build fixes the schema used for
        // validation.
        SPEC = BUILDER.build();
    }
}
