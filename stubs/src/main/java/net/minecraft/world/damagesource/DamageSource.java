// Stand-in for Minecraft 1.20.1's DamageSource (host API, not rebuilt): the kind of a hit and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final boolean bypassesArmor;
    private final boolean fire;

    // Host: built by DamageSources.
    public DamageSource(String msgId, Entity directEntity, Entity causingEntity, boolean bypassesArmor, boolean fire) {
        this.msgId = msgId;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.bypassesArmor = bypassesArmor;
        this.fire = fire;
    }

    public Entity m_7639_() { // getEntity (nullable)
        return causingEntity;
    }

    public Entity m_7640_() { // getDirectEntity (nullable)
        return directEntity;
    }

    // Host accessors.
    public boolean bypassesArmor() {
        return bypassesArmor;
    }

    public boolean isFire() {
        return fire;
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + ")";
    }
}
