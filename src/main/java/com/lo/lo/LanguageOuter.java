/*
 * Mod entry point: it holds the single shared TranslationEngine used by the commands and
 * AutoTranslator. Its constructor registers the client config and hooks a listener that repairs
 * invalid stored config values.
 */
package com.lo.lo;

import com.lo.lo.translate.TranslationEngine;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("lo")
public class LanguageOuter {
    public static final TranslationEngine AI_ENGINE = new TranslationEngine();

    public LanguageOuter(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        context.registerConfig(ModConfig.Type.CLIENT, LoConfig.SPEC);
        modBus.addListener(this::onLoConfigLoad);
        MinecraftForge.EVENT_BUS.register(this);
    }

    public void onLoConfigLoad(ModConfigEvent event) {
        ModConfig config = event.getConfig();
        // Other mods' config events are ignored by comparing the spec instance.
        if (config.getSpec() == LoConfig.SPEC) {
            // Invalid stored data is corrected by the spec and then written back to disk; valid
            // data is left unsaved.
            if (!LoConfig.SPEC.isCorrect(config.getConfigData())) {
                LoConfig.SPEC.correct(config.getConfigData());
                config.save();
            }
        }
    }
}
