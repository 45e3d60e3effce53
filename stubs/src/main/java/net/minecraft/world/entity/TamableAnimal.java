// Stand-in for Minecraft 1.20.1's TamableAnimal (host API, not rebuilt): an animal a player may own.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends PathfinderMob {
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean m_21824_() { // isTame
        return ownerUUID != null;
    }

    public UUID m_21805_() { // getOwnerUUID (nullable)
        return ownerUUID;
    }

    // Host: the player becomes the owner.
    public void tame(Player player) {
        this.ownerUUID = player.m_20148_();
        m_21530_();
    }

    @Override
    protected boolean removeWhenFarAway() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
        super.m_7380_(tag);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
        super.m_7378_(tag);
        ownerUUID = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
    }
}
