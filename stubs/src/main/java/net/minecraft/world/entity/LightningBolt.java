// Stand-in for Minecraft 1.20.1's LightningBolt (host API, not rebuilt): strikes once, hurting and igniting what stands there.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private boolean visualOnly;
    private int life = 2;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) { // setVisualOnly
        this.visualOnly = visualOnly;
    }

    // Nothing here credits a player for what the bolt does, so the cause is not kept.
    public void m_20879_(ServerPlayer cause) { // setCause
    }

    // On its first tick a real bolt deals 5 damage and 8 seconds of fire within 3 blocks; it vanishes after 2 ticks.
    @Override
    public void m_8119_() { // tick
        super.m_8119_();
        if (f_19797_ == 1 && !visualOnly && !m_9236_().f_46443_) {
            for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82377_(3.0, 3.0, 3.0), Entity::m_6084_)) {
                entity.m_20254_(8);
                entity.m_6469_(m_269291_().lightningBolt(), 5.0F);
            }
        }
        if (--life < 0) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() { // defineSynchedData
    }
}
