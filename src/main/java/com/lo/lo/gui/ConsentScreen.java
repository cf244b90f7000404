/*
 * Shows a three-page consent notice, each page held as an array of lines, with navigation buttons
 * rebuilt for the current page whenever it changes. m_7856_ clears the widgets and re-adds them
 * based on currentPage, and m_88315_ draws that page's lines centred. On the last page, agreeing
 * records consent, starts the shared AI engine with the client's resource manager and closes the
 * screen. Rejecting only closes the screen.
 */
package com.lo.lo.gui;

import com.lo.lo.LanguageOuter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConsentScreen extends Screen {
    /**
     * Stays within 0 to PAGES.length - 1 because Last is added only above 0 and Next only below
     * the final index.
     */
    private int currentPage = 0;

    /**
     * Each inner array is one page and each string is one drawn line; § codes style the text and
     * empty strings leave blank rows.
     */
    private final String[][] PAGES = {
            // --- 第一頁：核心定義 ---
            {
                    "§l【Lo-AI 翻譯核心啟動協議】 (1/3)",
                    "",
                    "歡迎使用 Lo-AI 翻譯模組。",
                    "本模組使用先進的 NLLB-200 AI 模型進行翻譯。",
                    "與傳統模組不同，此翻譯核心運行於您的「本地電腦」，",
                    "這意味著我們不需要網路，也能保護您的隱私。",
                    "",
                    "但在啟動前，您必須了解其運作成本。"
            },
            // --- 第二頁：硬體需求與警告 ---
            {
                    "§l【硬體資源與後果】 (2/3)",
                    "",
                    "§c⚠ 重要警告：",
                    "1. §e記憶體佔用§r：AI 核心約需佔用 1GB ~ 1.5GB 的 RAM。",
                    "2. §e運算負擔§r：翻譯時 CPU 使用率會短暫飆升。",
                    "   若您的電腦配備較舊，可能會導致遊戲掉幀。",
                    "3. §e硬碟空間§r：首次啟動需下載約 2.5GB 的模型檔案。",
                    "",
                    "若您在遊玩途中感到卡頓，可隨時關閉此功能。"
            },
            // --- 第三頁：隱私與法律 ---
            {
                    "§l【隱私與免責聲明】 (3/3)",
                    "",
                    "1. §e資料隱私§r：所有對話僅在本地運算，絕不上傳至任何伺服器。",
                    "2. §e免責聲明§r：本模組為免費開源，作者不對因使用本模組",
                    "   導致的硬體過熱、崩潰或存檔損壞負責。",
                    "",
                    "點擊「同意並啟動」代表您已閱讀並接受上述風險。"
            }
    };

    public ConsentScreen() {
        super(Component.m_237113_("Lo-AI Consent"));
    }

    @Override
    protected void m_7856_() {
        // Clears the existing widgets first, so re-running this after a page change does not stack
        // duplicate buttons.
        this.m_169413_();
        int centerX = this.f_96543_ / 2;
        int bottomY = this.f_96544_ - 50; // 按鈕距離底部

        // --- 按鈕區域 ---
        // 1. 上一頁 (只有 page > 0 時出現)
        if (currentPage > 0) {
            // Width 100 with x offsets -105 and +5 centres each button pair with a 10px gap; the
            // navigation row sits 25px above the decision row.
            this.m_142416_(Button.m_253074_(Component.m_237113_("Last"), b -> {
                currentPage--;
                this.m_7856_(); // 重新整理按鈕狀態
            }).m_252987_(centerX - 105, bottomY - 25, 100, 20).m_253136_());
        }

        // 2. 下一頁 / 最後一頁的操作
        if (currentPage < PAGES.length - 1) {
            this.m_142416_(Button.m_253074_(Component.m_237113_("Next"), b -> {
                currentPage++;
                this.m_7856_();
            }).m_252987_(centerX + 5, bottomY - 25, 100, 20).m_253136_());

        } else {
            // 最後一頁：顯示「拒絕」與「同意」
            this.m_142416_(Button.m_253074_(Component.m_237113_("§cReject (later)"), b -> {
                this.m_7379_();
            }).m_252987_(centerX - 105, bottomY, 100, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237113_("§aAgree and start"), b -> {
                // Consent is stored before the engine starts, and init receives the client's
                // ResourceManager.
                ConsentData.setAgreed();
                LanguageOuter.AI_ENGINE.init(Minecraft.m_91087_().m_91098_());
                this.m_7379_();
            }).m_252987_(centerX + 5, bottomY, 100, 20).m_253136_());
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        String[] lines = PAGES[currentPage];
        // Lines advance 15px from y=60, so the nine-line second page ends at y=180.
        int startY = 60; // 文字起始高度
        for (String line : lines) {
            guiGraphics.m_280137_(this.f_96547_, line, this.f_96543_ / 2, startY, 0xFFFFFF);
            startY += 15; // 行距
        }

        // Called after the text so the buttons are drawn on top of it.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
