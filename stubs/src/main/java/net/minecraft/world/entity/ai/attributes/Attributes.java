// Stand-in for Minecraft 1.20.1's Attributes (host API, not rebuilt): the vanilla attributes with their defaults.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute("minecraft:generic.max_health", 20.0, 1.0, 1024.0); // MAX_HEALTH
    public static final Attribute f_22277_ = new Attribute("minecraft:generic.follow_range", 32.0, 0.0, 2048.0); // FOLLOW_RANGE
    public static final Attribute f_22278_ = new Attribute("minecraft:generic.knockback_resistance", 0.0, 0.0, 1.0); // KNOCKBACK_RESISTANCE
    public static final Attribute f_22279_ = new Attribute("minecraft:generic.movement_speed", 0.7, 0.0, 1024.0); // MOVEMENT_SPEED
    public static final Attribute f_22281_ = new Attribute("minecraft:generic.attack_damage", 2.0, 0.0, 2048.0); // ATTACK_DAMAGE
    public static final Attribute f_22284_ = new Attribute("minecraft:generic.armor", 0.0, 0.0, 30.0); // ARMOR
    public static final Attribute f_22285_ = new Attribute("minecraft:generic.armor_toughness", 0.0, 0.0, 20.0); // ARMOR_TOUGHNESS
}
