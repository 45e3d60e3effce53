// Stand-in for Minecraft 1.20.1's CollisionGetter (host API, not rebuilt): world border and free-space test.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

public interface CollisionGetter extends BlockGetter {
    WorldBorder m_6857_(); // getWorldBorder

    boolean m_45756_(Entity entity, AABB box); // noCollision
}
