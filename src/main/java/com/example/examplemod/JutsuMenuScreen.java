package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Jutsu browser: picks the slot that learned jutsus are equipped into, and opens one
 * ReleaseJutsuScreen per release.
 */
public class JutsuMenuScreen extends Screen {
    // Exact release names JutsuData.getJutsusForRelease matches on.
    private static final String[] RELEASES = {
            "Fire", "Water", "Lightning", "Earth", "Wind",
            "Wood", "Sharingan", "Rinnegan", "Summoning", "Clan"
    };
    private static final int PANEL_WIDTH = 260;
    private static final int PANEL_HEIGHT = 235;

    public JutsuMenuScreen() {
        super(Component.m_237113_("Jutsus"));
    }

    @Override
    protected void m_7856_() {
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // The slot buttons wrap the same way as the previous/next jutsu keys.
        this.m_142416_(Button.m_253074_(Component.m_237113_("< Slot"), b -> ShinobiClientData.previousJutsuSlot())
                .m_252987_(left + 15, top + 32, 50, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Slot >"), b -> ShinobiClientData.nextJutsuSlot())
                .m_252987_(left + PANEL_WIDTH - 65, top + 32, 50, 20).m_253136_());

        // Two columns of five releases, 24 apart.
        for (int i = 0; i < RELEASES.length; i++) {
            String release = RELEASES[i];
            int x = left + 15 + (i % 2) * 120;
            int y = top + 76 + (i / 2) * 24;
            this.m_142416_(Button.m_253074_(Component.m_237113_(release), b -> this.f_96541_.m_91152_(new ReleaseJutsuScreen(release)))
                    .m_252987_(x, y, 110, 20).m_253136_());
        }

        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> this.f_96541_.m_91152_(new ShinobiMenuScreen()))
                .m_252987_(left + (PANEL_WIDTH - 80) / 2, top + PANEL_HEIGHT - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        drawMinecraftPanel(g, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        g.m_280509_(left + 8, top + 8, left + PANEL_WIDTH - 8, top + 25, 0xFF8B8B8B);
        g.m_280137_(this.f_96547_, "Jutsus", this.f_96543_ / 2, top + 13, 0xFFFFFF);

        // Clamped first, so a slot above the unlocked count is never shown.
        ShinobiClientData.clampSelectedJutsuSlot();
        int slot = ShinobiClientData.selectedJutsuSlot;
        g.m_280137_(this.f_96547_, "Target Slot: " + slot + " / " + ShinobiClientData.getUnlockedJutsuSlotCount(),
                this.f_96543_ / 2, top + 38, 0x404040);

        String id = ShinobiClientData.equippedJutsus[slot - 1];
        JutsuData.Jutsu equipped = id == null || id.isEmpty() ? null : JutsuData.getById(id);
        g.m_280137_(this.f_96547_, "Equipped: " + (equipped == null ? "Empty" : equipped.name()),
                this.f_96543_ / 2, top + 60, 0x404040);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Bevelled panel without a title bar: a dark frame, a light fill inset by 3, light top and
     * left strips and dark bottom and right strips.
     */
    public static void drawMinecraftPanel(GuiGraphics g, int left, int top, int width, int height) {
        g.m_280509_(left, top, left + width, top + height, 0xFF1F1F1F);
        g.m_280509_(left + 3, top + 3, left + width - 3, top + height - 3, 0xFFC6C6C6);

        g.m_280509_(left + 3, top + 3, left + width - 3, top + 5, 0xFFFFFFFF);
        g.m_280509_(left + 3, top + 3, left + 5, top + height - 3, 0xFFFFFFFF);
        g.m_280509_(left + 3, top + height - 5, left + width - 3, top + height - 3, 0xFF555555);
        g.m_280509_(left + width - 5, top + 3, left + width - 3, top + height - 3, 0xFF555555);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
