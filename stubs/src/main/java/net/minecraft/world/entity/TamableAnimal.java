// Stand-in for Minecraft 1.20.1's TamableAnimal (host API, not rebuilt): an animal a player may own.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    // The owner's UUID; null while wild.
    protected UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { // isTame
        return owner != null;
    }

    public UUID m_21805_() { // getOwnerUUID (nullable)
        return owner;
    }
}
