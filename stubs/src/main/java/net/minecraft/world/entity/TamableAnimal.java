// Stand-in for Minecraft 1.20.1's TamableAnimal (host API, not rebuilt): an animal a player may own.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { // isTame
        return owner != null;
    }

    public UUID m_21805_() { // getOwnerUUID (nullable)
        return owner;
    }

    // The player becomes the owner.
    public void m_21828_(Player player) { // tame
        owner = player.m_20148_();
    }
}
