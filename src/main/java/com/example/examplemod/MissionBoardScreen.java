/*
 * A client screen listing the missions in ShinobiQuestManager.BOARD_MISSIONS as fixed-height rows,
 * each with an Accept button that sends an AcceptMissionPacket to the server and closes the
 * screen. It reads ShinobiClientData to lock rows. It draws the rows from the client's level and
 * current quest id. Widget setup and drawing compute the same panel origin separately, so the
 * button offsets in one must track the row offsets in the other.
 */
package com.example.examplemod;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MissionBoardScreen extends Screen {
    public MissionBoardScreen() {
        super(Component.m_237113_("Mission Board"));
    }

    @Override
    protected void m_7856_() {
        int panelWidth = 310;
        int x = (this.f_96543_ - panelWidth) / 2;
        // Widgets start 6 pixels below the panel top of 28 that rendering uses.
        int y = 28 + 6;
        for (int i = 0; i < ShinobiQuestManager.BOARD_MISSIONS.length; i++) {
            ShinobiQuestManager.Mission mission = ShinobiQuestManager.BOARD_MISSIONS[i];
            // Matches the drawn rows: 34 + 49 + 32i equals 28 + 55 + 32i, so row i begins at 83 +
            // 32i and its button sits 4 pixels lower, inside the 28-pixel row.
            int rowY = y + 49 + i * 32;
            // A button locks when the player's level is below the minimum or when any non-empty
            // quest id is active; the label and the active flag are fixed when the widgets are
            // built.
            boolean locked = ShinobiClientData.level < mission.minLevel()
                    || ShinobiClientData.questId != null && !ShinobiClientData.questId.isEmpty();
            Button accept = Button.m_253074_(Component.m_237113_(locked ? "Locked" : "Accept"), button -> {
                        ShinobiNetwork.CHANNEL.sendToServer(new AcceptMissionPacket(mission.id()));
                        this.f_96541_.m_91152_(null);
                    })
                    .m_252987_(x + panelWidth - 78, rowY + 4, 58, 20)
                    .m_253136_();
            accept.f_93623_ = !locked;
            this.m_142416_(accept);
        }
        this.m_142416_(Button.m_253074_(Component.m_237113_("Close"), button -> this.f_96541_.m_91152_(null))
                .m_252987_(x + panelWidth / 2 - 40, y + 235, 80, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        int panelWidth = 310;
        int panelHeight = 265;
        int x = (this.f_96543_ - panelWidth) / 2;
        int y = 28;

        // Three nested fills form an outer dark border, a 3-pixel-inset grey body and a brown
        // title strip.
        guiGraphics.m_280509_(x, y, x + panelWidth, y + panelHeight, 0xFF1F1F1F);
        guiGraphics.m_280509_(x + 3, y + 3, x + panelWidth - 3, y + panelHeight - 3, 0xFFC6C6C6);
        guiGraphics.m_280509_(x + 8, y + 8, x + panelWidth - 8, y + 27, 0xFF6B5135);
        guiGraphics.m_280137_(this.f_96547_, "Shinobi Mission Board", this.f_96543_ / 2, y + 14, 0xFFFFFF);

        if (ShinobiClientData.questId == null || ShinobiClientData.questId.isEmpty()) {
            guiGraphics.m_280056_(this.f_96547_, "Choose a ranked mission. Rewards are Ninja XP only.", x + 14, y + 36, 0x303030, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, "Finish or abandon your current quest first.", x + 14, y + 36, 0x7A2525, false);
        }

        int rowY = y + 28 + 27;
        for (int i = 0; i < ShinobiQuestManager.BOARD_MISSIONS.length; i++) {
            ShinobiQuestManager.Mission mission = ShinobiQuestManager.BOARD_MISSIONS[i];
            int currentY = rowY + i * 32;
            // Row shading and red text depend only on level, not on whether a quest is active.
            boolean locked = ShinobiClientData.level < mission.minLevel();
            guiGraphics.m_280509_(x + 12, currentY, x + panelWidth - 12, currentY + 28, locked ? 0xFFB8B8B8 : 0xFFDFDFDF);
            guiGraphics.m_280056_(this.f_96547_, mission.rank() + " - " + mission.name(), x + 18, currentY + 4, 0x303030, false);
            guiGraphics.m_280056_(this.f_96547_, mission.goal() + " objective(s), " + mission.rewardXp() + " XP, requires " + mission.requiredRank(), x + 18, currentY + 16, locked ? 0x7A2525 : 0x404040, false);
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the board is open.
        return false;
    }
}
