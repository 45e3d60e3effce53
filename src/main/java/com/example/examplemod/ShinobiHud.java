/*
 * Draws the chakra bar and a selected-jutsu panel near the bottom-left of the screen from
 * ShinobiClientData's static fields. It runs once per frame, on the overlay event for the
 * player-list layer. Nothing is drawn with no local player or while that options flag is set. The
 * panel shows the slot, jutsu name, cost, cooldown, and mastery or Susanoo stage. Calling
 * getSelectedJutsu clamps selectedJutsuSlot, so rendering can change the stored slot.
 */
package com.example.examplemod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shinobilegacy", value = Dist.CLIENT)
public class ShinobiHud {

    @SubscribeEvent
    public static void renderHud(RenderGuiOverlayEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91074_ == null) {
            return;
        }

        if (minecraft.f_91066_.f_92062_) {
            return;
        }
        // Draw once per frame, after the last vanilla HUD layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;

        GuiGraphics guiGraphics = event.getGuiGraphics();

        int barX = 10;
        // The bar's top sits 35 above the bottom of the height given by m_85446_, so it follows
        // window resizing.
        int barY = minecraft.m_91268_().m_85446_() - 35;
        int barWidth = 120;
        int barHeight = 10;

        // The fill width is the chakra fraction of 120: 4 of 10 chakra gives 0.4, so 48 pixels are
        // filled.
        float chakraPercent = ShinobiClientData.chakra / (float) ShinobiClientData.maxChakra;
        int filledWidth = (int) (barWidth * chakraPercent);

        // Chakra text
        guiGraphics.m_280056_(
                minecraft.f_91062_,
                "Chakra: " + ShinobiClientData.chakra + " / " + ShinobiClientData.maxChakra,
                barX,
                barY - 12,
                0xFFFFFF,
                true
        );

        // Background
        guiGraphics.m_280509_(
                barX,
                barY,
                barX + barWidth,
                barY + barHeight,
                0xFF1A1A1A
        );

        // Fill
        guiGraphics.m_280509_(
                barX,
                barY,
                barX + filledWidth,
                barY + barHeight,
                0xFF2B6CFF
        );

        // Border
        guiGraphics.m_280509_(barX, barY, barX + barWidth, barY + 1, 0xFFFFFFFF);
        // Background, then fill, then the four one-pixel border strips, so the border always sits
        // on top of the fill.
        guiGraphics.m_280509_(barX, barY + barHeight - 1, barX + barWidth, barY + barHeight, 0xFFFFFFFF);
        guiGraphics.m_280509_(barX, barY, barX + 1, barY + barHeight, 0xFFFFFFFF);
        guiGraphics.m_280509_(barX + barWidth - 1, barY, barX + barWidth, barY + barHeight, 0xFFFFFFFF);

        // Called before the slot line so the slot printed below has already been clamped into
        // range.
        JutsuData.Jutsu selected = ShinobiClientData.getSelectedJutsu();

        guiGraphics.m_280056_(
                minecraft.f_91062_,
                "Slot: " + ShinobiClientData.selectedJutsuSlot + "/" + ShinobiClientData.getUnlockedJutsuSlotCount(),
                barX + 135,
                barY - 14,
                0xFFFFFF,
                true
        );

        if (selected == null) {
            guiGraphics.m_280056_(
                    minecraft.f_91062_,
                    "Jutsu: Empty",
                    barX + 135,
                    barY - 2,
                    0xFFFFFF,
                    true
            );
        } else {
            // With no level loaded the time is 0, so any stored end tick above 0 still counts as
            // cooling down.
            long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
            int cooldownSeconds = ShinobiClientData.getSelectedCooldownSeconds(gameTime);
            String cooldownText = cooldownSeconds > 0 ? cooldownSeconds + "s" : "Ready";

            int masteryLevel = ShinobiClientData.getSelectedMasteryLevel();
            int masteryXp = ShinobiClientData.getSelectedMasteryXp();
            // Cost is computed at the current mastery level, so the same jutsu can show different
            // costs as mastery rises.
            int masteryCost = ShinobiPlayerData.getJutsuMasteryCost(selected, masteryLevel);
            boolean susanoo = selected.id().equals("susanoo");
            int maxMasteryLevel = ShinobiPlayerData.getMaxJutsuMasteryLevel(selected.id());

            guiGraphics.m_280056_(
                    minecraft.f_91062_,
                    "Jutsu: " + selected.name(),
                    barX + 135,
                    barY - 2,
                    0xFFFFFF,
                    true
            );

            guiGraphics.m_280056_(
                    minecraft.f_91062_,
                    "Cost: " + masteryCost + " | CD: " + cooldownText,
                    barX + 135,
                    barY + 10,
                    cooldownSeconds > 0 ? 0xFFFF7777 : 0xFF88FF88,
                    true
            );

            // Susanoo shows its stage name instead of mastery. Other jutsu show MAX once the level
            // reaches the maximum; otherwise they show XP toward the next level, e.g. "Mastery: Lv
            // 2 15/" followed by the XP needed for level 2.
            String masteryText = susanoo
                    ? "Stage: " + ShinobiClientData.getSusanooStageName()
                    : masteryLevel >= maxMasteryLevel
                    ? "Mastery: Lv " + maxMasteryLevel + " MAX"
                    : "Mastery: Lv " + masteryLevel + " " + masteryXp + "/" + ShinobiPlayerData.getJutsuMasteryXpToNextLevel(masteryLevel);

            guiGraphics.m_280056_(
                    minecraft.f_91062_,
                    masteryText,
                    barX + 135,
                    barY + 22,
                    0xFFE6F2FF,
                    true
            );
        }
    }
}
