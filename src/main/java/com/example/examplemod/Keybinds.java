/*
 * Defines seven client key mappings under one shared category and registers them when
 * RegisterKeyMappingsEvent fires on the mod bus. The class is subscribed only on the client dist.
 * The fields are built once when the class loads, and the same instances are registered here and
 * read elsewhere, so a mapping not registered here never appears in the controls screen.
 */
package com.example.examplemod;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings, read by ClientTickEvents. Defaults stay off the arrow keys and mouse
 * buttons, which ClientTickEvents polls raw, and off the vanilla movement keys.
 */
@Mod.EventBusSubscriber(modid = "shinobilegacy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class Keybinds {
    /**
     * Translation key that groups all seven mappings in the controls screen; each mapping name
     * shares its shinobilegacy prefix.
     */
    private static final String CATEGORY = "key.categories.shinobilegacy";

    /**
     * The GLFW codes are only defaults: a player's rebinding in the controls screen replaces them.
     */
    public static final KeyMapping OPEN_MENU = new KeyMapping("key.shinobilegacy.open_menu", GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping PREVIOUS_JUTSU = new KeyMapping("key.shinobilegacy.previous_jutsu", GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping NEXT_JUTSU = new KeyMapping("key.shinobilegacy.next_jutsu", GLFW.GLFW_KEY_G, CATEGORY);
    public static final KeyMapping USE_JUTSU = new KeyMapping("key.shinobilegacy.use_jutsu", GLFW.GLFW_KEY_Z, CATEGORY);
    public static final KeyMapping SHARINGAN_KEY = new KeyMapping("key.shinobilegacy.sharingan", GLFW.GLFW_KEY_B, CATEGORY);
    public static final KeyMapping WATER_WALKING_KEY = new KeyMapping("key.shinobilegacy.water_walking", GLFW.GLFW_KEY_V, CATEGORY);
    public static final KeyMapping NINJA_JUMP = new KeyMapping("key.shinobilegacy.ninja_jump", GLFW.GLFW_KEY_H, CATEGORY);

    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(OPEN_MENU);
        event.register(PREVIOUS_JUTSU);
        event.register(NEXT_JUTSU);
        event.register(USE_JUTSU);
        event.register(SHARINGAN_KEY);
        event.register(WATER_WALKING_KEY);
        event.register(NINJA_JUMP);
    }
}
