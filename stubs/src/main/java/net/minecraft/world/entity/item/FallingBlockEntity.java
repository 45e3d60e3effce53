// Stand-in for Minecraft 1.20.1's FallingBlockEntity (host API, not rebuilt): a block that falls and lands as a block or a drop.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    private boolean cancelDrop;
    private boolean hurtEntities;
    private float fallDamagePerDistance;
    private int fallDamageMax = 40;
    public int f_31942_; // time
    public boolean f_31943_ = true; // dropItem

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        this.blockState = state;
        m_6034_(x, y, z);
        m_20256_(Vec3.f_82478_);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
    }

    // Takes the block out of the level and lets it fall from the same place.
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) { // fall
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(),
                pos.m_123343_() + 0.5, state);
        // Leaves air; Minecraft leaves the block's fluid, so a waterlogged block falls dry and its
        // water stays.
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public void m_149656_(float fallDamagePerDistance, int fallDamageMax) { // setHurtsEntities
        this.hurtEntities = true;
        this.fallDamagePerDistance = fallDamagePerDistance;
        this.fallDamageMax = fallDamageMax;
    }

    public void m_272001_() { // disableDrop
        this.cancelDrop = true;
    }

    // Falls with gravity; on landing it becomes a block where one fits, else it drops as an item (unless disabled).
    @Override
    public void m_8119_() { // tick
        if (blockState.m_60795_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        f_31942_++;
        if (!isNoGravity()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Level level = m_9236_();
        if (!level.f_46443_ && !isRemoved()) {
            BlockPos pos = m_20183_();
            if (m_20096_()) {
                m_20256_(m_20184_().m_82542_(0.7, -0.5, 0.7));
                // Places the block wherever the spot is replaceable, even after disableDrop;
                // Minecraft also needs the block to survive there, places nothing once the drop is
                // cancelled, and runs the block's landing callback.
                if (level.m_8055_(pos).m_247087_()) {
                    level.m_7731_(pos, blockState, 3);
                    m_146870_();
                } else {
                    dropAsItem();
                }
            } else if (f_31942_ > 100 && (pos.m_123342_() < level.m_141937_() || pos.m_123342_() > level.m_151558_())
                    || f_31942_ > 600) {
                dropAsItem();
            }
        }
        m_20256_(m_20184_().m_82490_(0.98));
    }

    private void dropAsItem() {
        m_146870_();
        if (f_31943_ && !cancelDrop) {
            ItemStack stack = new ItemStack(blockState.getBlock());
            if (!stack.m_41619_()) {
                m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
            }
        }
    }

    // When set to hurt entities, what it lands on takes damage growing with the fall.
    @Override
    protected boolean causeFallDamage(float distance, float multiplier) {
        if (!hurtEntities) {
            return false;
        }
        int blocks = (int) Math.ceil(distance - 1.0F);
        if (blocks <= 0) {
            return false;
        }
        float damage = Math.min((float) Math.floor(blocks * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0) {
            return false;
        }
        // Creative and spectator players are hurt too, and no anvil gets chipped, unlike
        // Minecraft.
        for (Entity entity : m_9236_().m_6249_(this, m_20191_(), e -> e instanceof LivingEntity && e.m_6084_())) {
            entity.m_6469_(m_269291_().fallingBlock(this), damage);
        }
        return true;
    }

    @Override
    protected void m_8097_() { // defineSynchedData
    }
}
