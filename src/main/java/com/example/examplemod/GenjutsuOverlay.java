/*
 * Draws full-screen genjutsu effects on the client, with all timing kept in ShinobiClientData.
 * onClientTick turns each remaining tick of genjutsuTicks into one step of genjutsuElapsed. While
 * ticks remain, renderOverlay draws once per frame: it picks the Kotoamatsukami or Tsukuyomi
 * sequence by genjutsuType and draws it from elapsed alone. Each sequence plays its sound once,
 * guarded by genjutsuSoundPlayed. Nothing here resets elapsed or that flag, so a new effect
 * restarts its timeline only if both are cleared when it begins.
 */
package com.example.examplemod;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shinobilegacy", value = Dist.CLIENT)
public class GenjutsuOverlay {
    private static final ResourceLocation TSUKUYOMI_CLOSED =
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/images/itachieyeclosed.png");
    private static final ResourceLocation TSUKUYOMI_OPEN =
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/images/itachieyeopen.png");

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Counting only in the END phase advances the effect once per client tick. At zero both
        // counters stop, and elapsed keeps its last value.
        if (event.phase != TickEvent.Phase.END || ShinobiClientData.genjutsuTicks <= 0) return;
        ShinobiClientData.genjutsuTicks--;
        ShinobiClientData.genjutsuElapsed++;
    }

    @SubscribeEvent
    public static void renderOverlay(RenderGuiOverlayEvent.Post event) {
        if (ShinobiClientData.genjutsuTicks <= 0) return;
        // Draw once per frame, after the last vanilla HUD layer.
        if (!event.getOverlay().id().equals(VanillaGuiOverlay.PLAYER_LIST.id())) return;

        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics guiGraphics = event.getGuiGraphics();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        int elapsed = ShinobiClientData.genjutsuElapsed;

        // Type 1 selects Kotoamatsukami, and any other value, 0 included, draws Tsukuyomi.
        if (ShinobiClientData.genjutsuType == 1) {
            renderKotoamatsukami(mc, guiGraphics, width, height, elapsed);
        } else {
            renderTsukuyomi(mc, guiGraphics, width, height, elapsed);
        }
    }

    private static void renderTsukuyomi(Minecraft mc, GuiGraphics guiGraphics, int width, int height, int elapsed) {
        // Darkness climbs 16 per tick from 35 (elapsed 5 gives 115) and reaches the 220 cap by
        // elapsed 12. Past 22 it drops 28 per tick, so 23 gives 196 and 30 gives 0; with black RGB
        // the shifted value is pure alpha.
        int darkAlpha = clamp(35 + elapsed * 16, 35, 220);
        if (elapsed > 22) {
            darkAlpha = clamp((30 - elapsed) * 28, 0, 220);
        }
        guiGraphics.m_280509_(0, 0, width, height, darkAlpha << 24);

        if (elapsed >= 4) {
            // The texture is stretched over the whole screen, showing the closed eye from elapsed
            // 4 to 13 and the open one from 14.
            ResourceLocation image = elapsed >= 14 ? TSUKUYOMI_OPEN : TSUKUYOMI_CLOSED;
            // Fades in over four ticks (elapsed 6 gives 0.5), and past 24 fades out over six (27
            // gives 0.5, 30 and later 0).
            float imageAlpha = elapsed < 8 ? (elapsed - 4) / 4.0f : 1.0f;
            if (elapsed > 24) {
                imageAlpha = Math.max(0.0f, (30 - elapsed) / 6.0f);
            }
            RenderSystem.enableBlend();
            guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, imageAlpha);
            guiGraphics.m_280163_(image, 0, 0, 0.0f, 0.0f, width, height, width, height);
            // Resets the tint to opaque white so the fade does not carry into later HUD drawing.
            guiGraphics.m_280246_(1.0f, 1.0f, 1.0f, 1.0f);
        }

        // The flag keeps this per-frame code from replaying the sound, and it is set even when
        // there is no local player.
        if (elapsed >= 14 && !ShinobiClientData.genjutsuSoundPlayed) {
            ShinobiClientData.genjutsuSoundPlayed = true;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(ExampleMod.ITACHI_TSUKUYOMI_SOUND.get(), 1.0f, 1.0f);
            }
        }

        if (elapsed >= 18 && elapsed <= 24) {
            // The red flash holds at 135 alpha for elapsed 18 to 20, then drops 34 per tick: 21
            // gives 102, 24 gives 0.
            int flashAlpha = elapsed <= 20 ? 135 : Math.max(0, (24 - elapsed) * 34);
            guiGraphics.m_280509_(0, 0, width, height, (flashAlpha << 24) | 0xAA0000);
        }

        // The border narrows 2 pixels per tick from 95, so elapsed 10 gives 75, and it stays at 35
        // from elapsed 30.
        drawVignette(guiGraphics, width, height, clamp(95 - elapsed * 2, 35, 95), 0xD8000000);
    }

    private static void renderKotoamatsukami(Minecraft mc, GuiGraphics guiGraphics, int width, int height, int elapsed) {
        // Unlike Tsukuyomi, this sound plays on the first drawn frame rather than at a set step.
        if (!ShinobiClientData.genjutsuSoundPlayed) {
            ShinobiClientData.genjutsuSoundPlayed = true;
            if (mc.f_91074_ != null) {
                mc.f_91074_.m_5496_(SoundEvents.f_11739_, 0.75f, 0.55f);
            }
        }

        float pulse = (float) (Math.sin(elapsed * 0.65f) * 0.5 + 0.5);
        // Fades in 9 per tick (elapsed 7 gives 88), then pulses between 80 and 125 with the sine.
        // Past 42 it falls 6 per tick, so 50 gives 60 and 60 onward gives 0.
        int alpha = elapsed < 8 ? 25 + elapsed * 9 : 80 + (int) (pulse * 45.0f);
        if (elapsed > 42) {
            alpha = Math.max(0, (60 - elapsed) * 6);
        }

        guiGraphics.m_280509_(0, 0, width, height, (clamp(alpha, 0, 130) << 24) | 0x102410);
        guiGraphics.m_280509_(0, 0, width, height, (clamp(alpha / 2, 0, 70) << 24) | 0x330000);

        int centerX = width / 2;
        int centerY = height / 2;
        for (int ring = 0; ring < 5; ring++) {
            // Each ring starts 22 pixels further out and creeps outward by ring+1 pixels per tick,
            // wrapping every 16. For example, ring 2 at elapsed 10 gets 28 + 44 + 14 = 86. Alpha
            // falls 12 per ring, from 86 to 38.
            int radius = 28 + ring * 22 + ((elapsed * (ring + 1)) % 16);
            int color = (Math.max(18, 86 - ring * 12) << 24) | 0x00AA66;
            drawDiamondRing(guiGraphics, centerX, centerY, radius, color);
        }

        drawVignette(guiGraphics, width, height, 58, 0xB8000000);
    }

    private static void drawDiamondRing(GuiGraphics guiGraphics, int cx, int cy, int radius, int color) {
        // Draws mirrored horizontal 1-pixel bars that widen from the top and bottom points toward
        // the middle, giving a striped diamond. Radius 86 gives step 12, with bars at i = 0, 12,
        // ..., 84.
        int step = Math.max(5, radius / 7);
        for (int i = 0; i <= radius; i += step) {
            int x1 = cx - i;
            int x2 = cx + i;
            int yTop = cy - radius + i;
            int yBottom = cy + radius - i;
            guiGraphics.m_280509_(x1, yTop, x2 + 1, yTop + 1, color);
            guiGraphics.m_280509_(x1, yBottom, x2 + 1, yBottom + 1, color);
        }
    }

    private static void drawVignette(GuiGraphics guiGraphics, int width, int height, int edge, int color) {
        // Corners lie under two bars, so they come out darker than the edges.
        guiGraphics.m_280509_(0, 0, width, edge, color);
        guiGraphics.m_280509_(0, height - edge, width, height, color);
        guiGraphics.m_280509_(0, 0, edge, height, color);
        guiGraphics.m_280509_(width - edge, 0, width, height, color);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
