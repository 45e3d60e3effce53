/*
 * Adds an entity that stays on an owner's body center, found through the owner's entity id in
 * synced data, and carries a mastery level. After construction setup must be called to set the
 * owner. Each tick it zeros its motion and moves to the owner's center. When no living owner can
 * be found it does nothing more that tick, and the server removes it.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class LightningArmorEntity extends Entity {
    /**
     * An owner id of -1 means no owner, and lookups then return null.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.m_135353_(LightningArmorEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> MASTERY = SynchedEntityData.m_135353_(LightningArmorEntity.class, EntityDataSerializers.f_135028_);

    public LightningArmorEntity(EntityType<? extends LightningArmorEntity> entityType, Level level) {
        super(entityType, level);
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    public void setup(Entity owner, int mastery) {
        this.f_19804_.m_135381_(OWNER_ID, owner.m_19879_());
        // Mastery is floored at 1, so setup(owner, 0) stores 1.
        this.f_19804_.m_135381_(MASTERY, Math.max(1, mastery));
        this.m_6027_(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.5, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(OWNER_ID, -1);
        this.f_19804_.m_135372_(MASTERY, 1);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20242_(true);
        this.f_19794_ = true;
        this.m_20334_(0.0, 0.0, 0.0);
        Entity owner = getOwnerEntity();
        if (owner == null || !owner.m_6084_()) {
            // Only the server removes the entity; the client just skips following until the
            // removal reaches it.
            if (!this.m_9236_().f_46443_) {
                this.m_146870_();
            }
            return;
        }
        // Follows the owner's body center
        this.m_6027_(owner.m_20185_(), owner.m_20186_() + owner.m_20206_() * 0.5, owner.m_20189_());
    }

    public Entity getOwnerEntity() {
        int id = this.f_19804_.m_135370_(OWNER_ID);
        // Looks the id up in the current level, which gives null if no entity with that id is
        // present.
        return id < 0 ? null : this.m_9236_().m_6815_(id);
    }

    public int getMastery() {
        return this.f_19804_.m_135370_(MASTERY);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The saved OwnerId is a runtime entity id that does not survive a reload, so no owner is
        // restored and the armor ends; JutsuManager spawns a new one for an active armor.
        this.f_19804_.m_135381_(OWNER_ID, -1);
        // A missing Mastery key reads as 0, below the floor setup applies.
        this.f_19804_.m_135381_(MASTERY, tag.m_128451_("Mastery"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("OwnerId", this.f_19804_.m_135370_(OWNER_ID));
        tag.m_128405_("Mastery", getMastery());
    }
}
