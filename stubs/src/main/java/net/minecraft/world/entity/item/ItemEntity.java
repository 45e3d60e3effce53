// Stand-in for Minecraft 1.20.1's ItemEntity (host API, not rebuilt): a dropped stack that falls, can be picked up, and despawns.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    // A drop at the given place with a small random toss.
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2 - 0.1, 0.2, f_19796_.m_188500_() * 0.2 - 0.1);
        this.item = stack;
    }

    // Host accessors.
    public ItemStack getItem() {
        return item;
    }

    public void m_32010_(int ticks) { // setPickUpDelay
        this.pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        this.pickupDelay = 10;
    }

    public boolean hasPickUpDelay() {
        return pickupDelay > 0;
    }

    // The item's own update may take over; otherwise it falls, slides, is picked up, and despawns after 5 minutes.
    @Override
    public void m_8119_() { // tick
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        if (item.m_41720_().onEntityItemUpdate(item, this)) {
            return;
        }
        super.m_8119_();
        if (isRemoved()) {
            return;
        }
        if (pickupDelay > 0) {
            pickupDelay--;
        }
        Vec3 v = m_20184_();
        if (!isNoGravity()) {
            v = v.m_82520_(0.0, isInWater() ? 0.01 : -0.04, 0.0);
        }
        m_20256_(v);
        m_6478_(MoverType.SELF, m_20184_());
        double friction = m_20096_() ? 0.6 * 0.98 : 0.98;
        v = m_20184_();
        m_20334_(v.f_82479_ * friction, v.f_82480_ * 0.98, v.f_82481_ * friction);
        if (m_20096_() && v.f_82480_ < 0.0) {
            m_20334_(m_20184_().f_82479_, m_20184_().f_82480_ * -0.5, m_20184_().f_82481_);
        }
        if (!m_9236_().f_46443_) {
            if (pickupDelay == 0) {
                for (Player player : m_9236_().m_6907_()) {
                    if (player.m_6084_() && !player.m_5833_() && player.m_20191_().m_82377_(1.0, 0.5, 1.0).intersects(m_20191_())) {
                        playerTouch(player);
                        if (isRemoved()) {
                            break;
                        }
                    }
                }
            }
            if (++age >= LIFETIME) {
                m_146870_();
            }
        }
    }

    // Puts as much of the stack as fits into the player's inventory.
    public void playerTouch(Player player) {
        if (pickupDelay > 0 || item.m_41619_()) {
            return;
        }
        player.m_150109_().m_36054_(item);
        if (item.m_41619_()) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() { // defineSynchedData
    }
}
