/*
 * Shows a read-only, centred 300 by 230 panel of shinobi stats. The left column prints eleven
 * status lines, and the right column prints one row per name in RELEASES. All values are read from
 * ShinobiClientData each time m_88315_ runs, so the page follows the latest sync without being
 * reopened. m_7856_ adds a Back button that switches to ShinobiMenuScreen. m_88315_ draws the
 * panel, then the text, and calls the parent last. Both methods work out the panel corner with the
 * same formula, so they must be changed together.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Read-only page of the synced stats in ShinobiClientData.
 */
public class ShinobiStatsScreen extends Screen {
    /**
     * The order here is the row order, and each name is passed unchanged to getReleaseSkill; six
     * names fill rows from top + 48 to top + 113.
     */
    private static final String[] RELEASES = {"Fire", "Water", "Lightning", "Earth", "Wind", "Wood"};
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 230;

    public ShinobiStatsScreen() {
        super(Component.m_237113_("Shinobi Stats"));
    }

    @Override
    protected void m_7856_() {
        // With f_96543_ 400 and f_96544_ 300 this gives left 50 and top 35; integer division drops
        // the odd half pixel.
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        // At x = left + 110 the 80-wide button is centred, and its 20-pixel height ends at top +
        // 222, 8 pixels inside the panel's lower edge.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> this.f_96541_.m_91152_(new ShinobiMenuScreen()))
                .m_252987_(left + (PANEL_WIDTH - 80) / 2, top + PANEL_HEIGHT - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        int left = (this.f_96543_ - PANEL_WIDTH) / 2;
        int top = (this.f_96544_ - PANEL_HEIGHT) / 2;

        JutsuMenuScreen.drawMinecraftPanel(g, left, top, PANEL_WIDTH, PANEL_HEIGHT);
        g.m_280509_(left + 8, top + 8, left + PANEL_WIDTH - 8, top + 25, 0xFF8B8B8B);
        g.m_280137_(this.f_96547_, "Shinobi Stats", this.f_96543_ / 2, top + 13, 0xFFFFFF);

        // The transplant check comes first, so a transplanted eye reads Transplanted even when
        // sharinganAwakened is also set.
        String sharingan = ShinobiClientData.transplantedSharingan ? "Transplanted"
                : ShinobiClientData.sharinganAwakened ? "Awakened" : "Not Awakened";
        String mangekyo = ShinobiClientData.mangekyoType.isEmpty() ? "Not Awakened" : ShinobiClientData.mangekyoType;
        String[] lines = {
                "Level: " + ShinobiClientData.level,
                // Same XP formula as ShinobiMenuScreen.
                "XP: " + ShinobiClientData.xp + " / " + (50 + ShinobiClientData.level * 25),
                "Chakra: " + ShinobiClientData.chakra + " / " + ShinobiClientData.maxChakra,
                "Bandit Kills: " + ShinobiClientData.banditKills,
                "Uchiha Ninja Kills: " + ShinobiClientData.uchihaNinjaKills,
                "Sharingan: " + sharingan,
                "Mangekyo: " + mangekyo,
                "Rinnegan: " + (ShinobiClientData.rinnegan ? "Awakened" : "Not Awakened"),
                "Madara DNA: " + (ShinobiClientData.madaraDna ? "Yes" : "No"),
                "Susanoo Stage: " + ShinobiClientData.getSusanooStageName(),
                "False Darkness: " + (ShinobiClientData.learnedFalseDarkness ? "Learned" : "Not Learned")
        };
        // Eleven lines at 13-pixel steps from top + 35 put the last at top + 165, clear of the
        // button at top + 202.
        for (int i = 0; i < lines.length; i++) {
            g.m_280056_(this.f_96547_, lines[i], left + 15, top + 35 + i * 13, 0x404040, false);
        }

        int column = left + 185;
        g.m_280056_(this.f_96547_, "Release Skills", column, top + 35, 0x303030, false);
        for (int i = 0; i < RELEASES.length; i++) {
            g.m_280056_(this.f_96547_, RELEASES[i] + ": " + ShinobiClientData.getReleaseSkill(RELEASES[i]),
                    column, top + 48 + i * 13, 0x404040, false);
        }

        // Called last so the Back button is drawn over the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
