// Stand-in for Minecraft 1.20.1's MobEffects (host API, not rebuilt): the vanilla effects the mod applies.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attributes;

public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect("minecraft:speed", Attributes.f_22279_, 0.2, true); // MOVEMENT_SPEED
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness", Attributes.f_22279_, -0.15, true); // MOVEMENT_SLOWDOWN
    /**
     * No attribute change here; Minecraft's mining fatigue also cuts attack speed by a tenth of
     * the total.
     */
    public static final MobEffect f_19599_ = new MobEffect("minecraft:mining_fatigue"); // DIG_SLOWDOWN
    public static final MobEffect f_19600_ = new MobEffect("minecraft:strength", Attributes.f_22281_, 3.0, false); // DAMAGE_BOOST
    public static final MobEffect f_19603_ = new MobEffect("minecraft:jump_boost"); // JUMP
    public static final MobEffect f_19604_ = new MobEffect("minecraft:nausea"); // CONFUSION
    public static final MobEffect f_19605_ = new MobEffect("minecraft:regeneration"); // REGENERATION
    public static final MobEffect f_19606_ = new MobEffect("minecraft:resistance"); // DAMAGE_RESISTANCE
    public static final MobEffect f_19607_ = new MobEffect("minecraft:fire_resistance"); // FIRE_RESISTANCE
    public static final MobEffect f_19608_ = new MobEffect("minecraft:water_breathing"); // WATER_BREATHING
    public static final MobEffect f_19610_ = new MobEffect("minecraft:blindness"); // BLINDNESS
    public static final MobEffect f_19611_ = new MobEffect("minecraft:night_vision"); // NIGHT_VISION
    public static final MobEffect f_19613_ = new MobEffect("minecraft:weakness", Attributes.f_22281_, -4.0, false); // WEAKNESS
    public static final MobEffect f_19617_ = new MobEffect("minecraft:absorption"); // ABSORPTION
    public static final MobEffect f_19619_ = new MobEffect("minecraft:glowing"); // GLOWING
    public static final MobEffect f_19620_ = new MobEffect("minecraft:levitation"); // LEVITATION
    public static final MobEffect f_216964_ = new MobEffect("minecraft:darkness"); // DARKNESS
}
