/*
 * Reads keyboard and mouse state once per client tick, in the END phase, and turns it into local
 * feedback and packets to the server. onClientTick handles the menu key first, then stops if
 * mc.f_91074_ is null. It then runs water-walking prediction and stops again while mc.f_91080_ is
 * non-null, so the remaining input only acts with no screen up. Most actions fire on the rising
 * edge of an input. Static booleans hold last tick's state, through isPressedOnce for the six
 * KeyState keys or through each handler's own field. Susanoo movement is the exception and is sent
 * on every tick.
 */
package com.example.examplemod;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "shinobilegacy", value = Dist.CLIENT)
public class ClientTickEvents {
    /**
     * Names the six edge-tracked keys; each constant maps to one of the first six boolean fields
     * below inside isPressedOnce.
     */
    private enum KeyState {
        PREVIOUS_JUTSU,
        NEXT_JUTSU,
        USE_JUTSU,
        SHARINGAN,
        WATER_WALKING,
        NINJA_JUMP
    }

    /**
     * Previous-tick down state for each input. These fields are static, matching the static
     * subscriber, so every call shares them.
     */
    private static boolean previousJutsuDown = false;
    private static boolean nextJutsuDown = false;
    private static boolean useJutsuDown = false;
    private static boolean sharinganDown = false;
    private static boolean waterWalkingDown = false;
    private static boolean ninjaJumpDown = false;
    /**
     * The mastery and Susanoo stage flags are forced back to false whenever their handler bails
     * out. A key held across that change then counts as a fresh press afterwards.
     */
    private static boolean masteryUpDown = false;
    private static boolean masteryDownDown = false;
    private static boolean susanooStageDown = false;
    private static boolean susanooJumpDown = false;
    private static boolean rightMouseDown = false;
    private static boolean leftMouseDown = false;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();

        // Checked before the null-player and open-screen returns, so the menu can open even with
        // no player or while another screen is showing.
        if (Keybinds.OPEN_MENU.m_90859_()) {
            mc.m_91152_(new ShinobiMenuScreen());
        }

        if (mc.f_91074_ == null) return;

        // Runs before the open-screen return, so prediction keeps applying while a menu is open.
        handleWaterWalkingPrediction(mc);

        // Past this point nothing runs while a screen is open, and the edge flags are not updated
        // either. A key pressed while the screen was open and still held when it closes therefore
        // registers as a new press.
        if (mc.f_91080_ != null) {
            return;
        }

        if (isPressedOnce(Keybinds.PREVIOUS_JUTSU.m_90857_(), KeyState.PREVIOUS_JUTSU)) {
            mc.f_91074_.m_5496_(ExampleMod.JUTSU_CLICK_SOUND.get(), 1f, 1f);
            ShinobiClientData.previousJutsuSlot();

            mc.f_91074_.m_5661_(
                    Component.m_237113_("Selected Slot: " + ShinobiClientData.selectedJutsuSlot),
                    true
            );
        }

        if (isPressedOnce(Keybinds.NEXT_JUTSU.m_90857_(), KeyState.NEXT_JUTSU)) {
            mc.f_91074_.m_5496_(ExampleMod.JUTSU_CLICK_SOUND.get(), 1f, 1f);
            ShinobiClientData.nextJutsuSlot();

            mc.f_91074_.m_5661_(
                    Component.m_237113_("Selected Slot: " + ShinobiClientData.selectedJutsuSlot),
                    true
            );
        }

        handleJutsuUse(mc);
        handleSusanooSlamInput(mc);
        handleShadowPossessionAttackInput(mc);
        handleSusanooStageSwitch(mc);
        handleSusanooJumpInput(mc);
        handleSusanooMovementInput(mc);
        handleCreativeMasteryTesting(mc);

        if (isPressedOnce(Keybinds.SHARINGAN_KEY.m_90857_(), KeyState.SHARINGAN)) {
            ShinobiNetwork.CHANNEL.sendToServer(new ToggleSharinganPacket());
        }

        if (isPressedOnce(Keybinds.WATER_WALKING_KEY.m_90857_(), KeyState.WATER_WALKING)) {
            ShinobiNetwork.CHANNEL.sendToServer(new ToggleWaterWalkingPacket());
        }

        if (isPressedOnce(Keybinds.NINJA_JUMP.m_90857_(), KeyState.NINJA_JUMP)) {
            ShinobiNetwork.CHANNEL.sendToServer(new NinjaJumpPacket());
        }
    }

    /**
     * On a fresh press of the use key, an empty selected slot only shows "Slot is empty.".
     * Otherwise it plays a sound, clears the client's charge flag, ticks and max ticks, and sends
     * UseJutsuPacket with the selected slot and 0.
     */
    private static void handleJutsuUse(Minecraft mc) {
        boolean keyDown = Keybinds.USE_JUTSU.m_90857_();

        if (!isPressedOnce(keyDown, KeyState.USE_JUTSU)) return;

        JutsuData.Jutsu jutsu = ShinobiClientData.getSelectedJutsu();

        if (jutsu == null) {
            mc.f_91074_.m_5661_(Component.m_237113_("Slot is empty."), true);
            return;
        }

        mc.f_91074_.m_5496_(ExampleMod.WATER_WALKING_SOUND.get(), 1f, 1f);

        ShinobiClientData.chargingJutsu = false;
        ShinobiClientData.jutsuChargeTicks = 0;
        ShinobiClientData.jutsuChargeMaxTicks = 0;

        ShinobiNetwork.CHANNEL.sendToServer(
                new UseJutsuPacket(ShinobiClientData.selectedJutsuSlot, 0)
        );
    }

    private static void handleWaterWalkingPrediction(Minecraft mc) {
        if (!ShinobiClientData.waterWalkingActive || mc.f_91074_ == null) return;

        WaterWalkingMovement.apply(mc.f_91074_, false);
    }

    /**
     * The right button is read straight from the GLFW window rather than through a key mapping. It
     * sends SusanooSlamPacket on every press edge, whatever jutsu is selected.
     */
    private static void handleSusanooSlamInput(Minecraft mc) {
        long window = mc.m_91268_().m_85439_();
        boolean down = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;

        if (down && !rightMouseDown) {
            ShinobiNetwork.CHANNEL.sendToServer(new SusanooSlamPacket());
        }

        rightMouseDown = down;
    }

    /**
     * Same pattern for the left button, which sends ShadowPossessionAttackPacket on each fresh
     * click.
     */
    private static void handleShadowPossessionAttackInput(Minecraft mc) {
        long window = mc.m_91268_().m_85439_();
        boolean down = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        if (down && !leftMouseDown) {
            ShinobiNetwork.CHANNEL.sendToServer(new ShadowPossessionAttackPacket());
        }

        leftMouseDown = down;
    }

    /**
     * Only runs while m_7500_ is true. Up or right raises the selected slot's mastery by one, and
     * down or left lowers it by one, each edge-triggered with a higher or lower click pitch.
     * Holding both groups at once sends both packets in the same tick.
     */
    private static void handleCreativeMasteryTesting(Minecraft mc) {
        if (mc.f_91074_ == null || !mc.f_91074_.m_7500_()) {
            masteryUpDown = false;
            masteryDownDown = false;
            return;
        }

        long window = mc.m_91268_().m_85439_();

        boolean increaseDown =
                GLFW.glfwGetKey(window, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS;

        boolean decreaseDown =
                GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT) == GLFW.GLFW_PRESS;

        if (increaseDown && !masteryUpDown) {
            ShinobiNetwork.CHANNEL.sendToServer(
                    new SetJutsuMasteryPacket(ShinobiClientData.selectedJutsuSlot, 1)
            );
            mc.f_91074_.m_5496_(ExampleMod.JUTSU_CLICK_SOUND.get(), 1f, 1.25f);
        }

        if (decreaseDown && !masteryDownDown) {
            ShinobiNetwork.CHANNEL.sendToServer(
                    new SetJutsuMasteryPacket(ShinobiClientData.selectedJutsuSlot, -1)
            );
            mc.f_91074_.m_5496_(ExampleMod.JUTSU_CLICK_SOUND.get(), 1f, 0.75f);
        }

        masteryUpDown = increaseDown;
        masteryDownDown = decreaseDown;
    }

    /**
     * Right arrow cycles the stage forward only when m_7500_ is false and the selected slot holds
     * id "susanoo". Mastery testing needs m_7500_ true, so the two uses of the right arrow never
     * fire in the same tick.
     */
    private static void handleSusanooStageSwitch(Minecraft mc) {
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_()) {
            susanooStageDown = false;
            return;
        }

        JutsuData.Jutsu selectedJutsu = ShinobiClientData.getSelectedJutsu();

        if (selectedJutsu == null || !selectedJutsu.id().equals("susanoo")) {
            susanooStageDown = false;
            return;
        }

        long window = mc.m_91268_().m_85439_();

        boolean rightDown =
                GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS;

        if (rightDown && !susanooStageDown) {
            ShinobiNetwork.CHANNEL.sendToServer(
                    new CycleSusanooStagePacket(ShinobiClientData.selectedJutsuSlot, 1)
            );
            mc.f_91074_.m_5496_(ExampleMod.JUTSU_CLICK_SOUND.get(), 1f, 1.15f);
        }

        susanooStageDown = rightDown;
    }

    /**
     * Edge-triggered on the f_92089_ mapping of mc.f_91066_. SusanooJumpPacket goes out on every
     * press, whatever jutsu is selected.
     */
    private static void handleSusanooJumpInput(Minecraft mc) {
        boolean down = mc.f_91066_.f_92089_.m_90857_();

        if (down && !susanooJumpDown) {
            ShinobiNetwork.CHANNEL.sendToServer(new SusanooJumpPacket());
        }

        susanooJumpDown = down;
    }

    /**
     * f_92085_ adds 1 to forward and f_92087_ subtracts 1, so holding both gives 0. f_92086_ and
     * f_92088_ do the same for side, keeping each axis in -1..1. The packet is sent every tick
     * with no screen open, even when every input is idle.
     */
    private static void handleSusanooMovementInput(Minecraft mc) {
        float forward = 0.0F;
        float side = 0.0F;

        if (mc.f_91066_.f_92085_.m_90857_()) forward += 1.0F;
        if (mc.f_91066_.f_92087_.m_90857_()) forward -= 1.0F;
        if (mc.f_91066_.f_92086_.m_90857_()) side += 1.0F;
        if (mc.f_91066_.f_92088_.m_90857_()) side -= 1.0F;

        ShinobiNetwork.CHANNEL.sendToServer(
                new SusanooMovePacket(
                        forward,
                        side,
                        mc.f_91066_.f_92091_.m_90857_(),
                        mc.f_91066_.f_92090_.m_90857_()
                )
        );
    }

    /**
     * Edge detector: it fetches the stored state for key, overwrites it with isDown, and returns
     * true only when the key is down now but was up on the previous call. A key held for three
     * ticks gives true, false, false. Each key must be checked once per tick; a second check in
     * the same tick would see its own update and return false.
     */
    private static boolean isPressedOnce(boolean isDown, KeyState key) {
        boolean wasDown = switch (key) {
            case PREVIOUS_JUTSU -> previousJutsuDown;
            case NEXT_JUTSU -> nextJutsuDown;
            case USE_JUTSU -> useJutsuDown;
            case SHARINGAN -> sharinganDown;
            case WATER_WALKING -> waterWalkingDown;
            case NINJA_JUMP -> ninjaJumpDown;
        };

        switch (key) {
            case PREVIOUS_JUTSU -> previousJutsuDown = isDown;
            case NEXT_JUTSU -> nextJutsuDown = isDown;
            case USE_JUTSU -> useJutsuDown = isDown;
            case SHARINGAN -> sharinganDown = isDown;
            case WATER_WALKING -> waterWalkingDown = isDown;
            case NINJA_JUMP -> ninjaJumpDown = isDown;
        }

        return isDown && !wasDown;
    }
}
