// Stand-in for Minecraft 1.20.1's Targeting (host API, not rebuilt): something that has an attack target.
package net.minecraft.world.entity;

public interface Targeting {
    LivingEntity m_5448_(); // getTarget (nullable)
}
