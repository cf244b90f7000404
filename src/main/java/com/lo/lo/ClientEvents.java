/*
 * Client-side event handlers for first world entry and for the mod's "/lo" commands. On the first
 * join, onEntityJoinLevel initialises the AutoKeyManager cache, optionally dumps "must"
 * translations, and shows a clickable consent prompt if consent is missing. onClientChat catches
 * typed "/lo" messages and cancels them. It then runs them on the client thread through a private
 * Brigadier dispatcher that initClientCommands builds once. onClientCommandRegister also registers
 * the same command tree through Forge. The translate branch requires consent, starts engine
 * initialisation on its own thread and then launches AutoTranslator.
 */
package com.lo.lo;

import com.lo.lo.chat.LoCommandLogic;
import com.lo.lo.gui.ConsentData;
import com.lo.lo.hardcode_mixin.AutoKeyManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientChatEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "lo", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEvents {

    /**
     * Static and never reset in this class, so the join setup runs only for the first local-player
     * join while the game process is running.
     */
    private static boolean hasAutoDumped = false;

    // 客戶端命令調度器
    private static final CommandDispatcher<CommandSourceStack> CLIENT_DISPATCHER = new CommandDispatcher<>();
    /**
     * Guards initClientCommands so the private dispatcher's tree is registered only once.
     */
    private static boolean isDispatcherInitialized = false;

    /**
     * 此方法在玩家加入遊戲世界時呼叫。
     * 主要執行：
     * 1. AutoKeyManager 初始化快取。
     * 2. 如果開啟自動生成配置，執行首次 Dump (截取 "must" 資料)。
     * 3. 檢查是否同意 AI 協議，若無則發送提示訊息。
     */
    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // The event fires for every entity joining a level; only the local player passes this
        // check.
        if (event.getEntity() instanceof LocalPlayer player) {
            if (hasAutoDumped) return;
            // The flag is set before the work, so an exception in the try block still prevents a
            // retry on the next join.
            hasAutoDumped = true;

            try {
                // 1. 初始化自動按鍵管理器快取
                AutoKeyManager.initCache();

                // 2. 自動生成邏輯
                if (LoConfig.ENABLE_AUTO_GENERATION.get()) {
                    // The automatic dump passes true; the command paths below pass false for the
                    // same call.
                    TranslationGenerator.dumpMissingTranslations(player, "must",true);
                }

                // 3. 載入同意數據並檢查狀態
                ConsentData.load();
                // ConsentData.load runs first so hasAgreed reflects the stored state.
                if (!ConsentData.hasAgreed()) {
                    sendConsentPrompt(player);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 對話框監聽 (用於捕捉手動輸入的指令)。
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientChat(ClientChatEvent event) {
        // Matching uses lowerMsg, but the dispatcher later receives msg with its original case.
        String msg = event.getMessage().trim();
        String lowerMsg = msg.toLowerCase();

        // Matches "/lo", "/lo ..." and "/lo_open_consent", ignoring case. Every match is cancelled
        // at the end of this method.
        if (lowerMsg.matches("/lo( .*)?|/lo_open_consent")) {
            // The dispatcher is prepared before the work is queued, so the queued lambda always
            // finds the command tree registered.
            initClientCommands();

            Minecraft mc = Minecraft.m_91087_();
            // Command handling is deferred to the client thread, and the player is looked up there
            // because it may be null at that point.
            mc.execute(() -> {
                try {
                    LocalPlayer player = mc.f_91074_;
                    if (player == null) return;

                    // Echoes the lower-cased command back to the player's chat.
                    player.m_5661_(Component.m_237113_(lowerMsg), false);

                    // --- 1. GUI 指令攔截 ---
                    if (lowerMsg.equals("/lo_open_consent")) {
                        LoCommandLogic.openConsentGui();
                        return;
                    }

                    // --- 2. 呼叫 Brigadier ---
                    CommandSourceStack source = player.m_20203_();
                    // substring(1) strips the slash because the root literal is "lo", e.g. "/lo
                    // dump all" becomes "lo dump all".
                    CLIENT_DISPATCHER.execute(msg.substring(1), source);

                    if (mc.f_91065_ != null && mc.f_91065_.m_93076_() != null) {
                        mc.f_91065_.m_93076_().m_93783_(msg);
                    }

                } catch (CommandSyntaxException e) {
                    // Unknown or incomplete subcommands arrive here as syntax errors, and the
                    // player is re-read in case it is gone.
                    if (mc.f_91074_ != null)
                        mc.f_91074_.m_213846_(Component.m_237113_("§c[Lo] 指令語法錯誤: " + e.getMessage()));
                } catch (Exception e) {
                    if (mc.f_91074_ != null)
                        mc.f_91074_.m_213846_(Component.m_237113_("§c[Lo] 執行失敗: " + e.getMessage()));
                    e.printStackTrace();
                }
            });

            // Cancelled synchronously, so the raw text is never sent as chat, whatever the queued
            // task does.
            event.setCanceled(true);
        }
    }

    /**
     * 透過 RegisterClientCommandsEvent 註冊客戶端指令。
     */
    @SubscribeEvent
    public static void onClientCommandRegister(RegisterClientCommandsEvent event) {
        // Same tree as initClientCommands; each leaf returns 1, and a change here must be copied
        // there or the two entry paths diverge.
        event.getDispatcher().register(Commands.m_82127_("lo")
                .then(Commands.m_82127_("apply")
                        .executes(context -> {
                            TranslationGenerator.applyTranslationsBack(Minecraft.m_91087_().f_91074_);
                            return 1;
                        }))
                .then(Commands.m_82127_("dump")
                        .then(Commands.m_82127_("must")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "must", false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("part")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "part", false);
                                    return 1;
                                }))
                        .then(Commands.m_82127_("all")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "all", false);
                                    return 1;
                                })))
                .then(Commands.m_82127_("translate")
                        .executes(context -> {
                            // Without consent only the consent GUI opens, and its return value
                            // becomes the command result.
                            if (!ConsentData.hasAgreed()) return LoCommandLogic.openConsentGui();
                            // The value of f_91066_.f_92075_ becomes both the pending file name
                            // and the target language.
                            String lang = Minecraft.m_91087_().f_91066_.f_92075_;
                            // startAiEngine returns at once, so runTranslationFlow may find the
                            // engine not yet ready.
                            startAiEngine();
                            AutoTranslator.runTranslationFlow(Minecraft.m_91087_().f_91074_,
                                    FMLPaths.GAMEDIR.get().resolve("Translation"), lang);
                            return 1;
                        }))
        );

        // A separate root gives the consent prompt's RUN_COMMAND click a command to run.
        event.getDispatcher().register(Commands.m_82127_("lo_open_consent")
                .executes(context -> {
                    return LoCommandLogic.openConsentGui();
                })
        );
    }

    private static void initClientCommands() {
        if (isDispatcherInitialized) return;
        isDispatcherInitialized = true;

        // Mirrors the tree in onClientCommandRegister for messages caught by onClientChat.
        CLIENT_DISPATCHER.register(LiteralArgumentBuilder.<CommandSourceStack>literal("lo")
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("apply")
                        .executes(context -> {
                            TranslationGenerator.applyTranslationsBack(Minecraft.m_91087_().f_91074_);
                            return 1;
                        }))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("dump")
                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("must")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "must", false);
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("part")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "part", false);
                                    return 1;
                                }))
                        .then(LiteralArgumentBuilder.<CommandSourceStack>literal("all")
                                .executes(context -> {
                                    TranslationGenerator.dumpMissingTranslations(Minecraft.m_91087_().f_91074_, "all", false);
                                    return 1;
                                })))
                .then(LiteralArgumentBuilder.<CommandSourceStack>literal("translate")
                        .executes(context -> {
                            if (!ConsentData.hasAgreed()) return LoCommandLogic.openConsentGui();
                            String lang = Minecraft.m_91087_().f_91066_.f_92075_;
                            startAiEngine();
                            AutoTranslator.runTranslationFlow(Minecraft.m_91087_().f_91074_,
                                    FMLPaths.GAMEDIR.get().resolve("Translation"), lang);
                            return 1;
                        }))
        );
    }

    private static void startAiEngine() {
        // Each translate command starts a new "Lo-AI-Init" thread; failures are only printed and
        // the caller is not told.
        new Thread(() -> {
            try {
                LanguageOuter.AI_ENGINE.init(Minecraft.m_91087_().m_91098_());
            } catch (Exception e) { e.printStackTrace(); }
        }, "Lo-AI-Init").start();
    }

    /**
     * 發送同意書提示訊息
     */
    private static void sendConsentPrompt(LocalPlayer player) {
        // 定義點擊事件 (觸發 /lo_open_consent 指令)
        Style linkStyle = Style.f_131099_
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/lo_open_consent"))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("[Lo] 開啟 AI 同意書介面\nOpen AI Agreement GUI")))
                .m_131162_(true) // 底線
                .m_131140_(ChatFormatting.AQUA); // 顏色

        // 建構訊息組件
        MutableComponent link = Component.m_237113_("[Lo] [點擊開啟設定 / Click to Open setting]").m_130948_(linkStyle);

        // 發送訊息到聊天框
        player.m_213846_(Component.m_237113_(""));
        player.m_213846_(Component.m_237113_("§6[Lo] §f偵測到您尚未同意 AI 使用條款。"));
        player.m_213846_(Component.m_237113_("§7[Lo] Detected that you haven't agreed to the AI terms yet."));
        // Clicking runs "/lo_open_consent", which onClientChat intercepts to open the consent GUI.
        player.m_213846_(link);
        player.m_213846_(Component.m_237113_(""));
    }
}
