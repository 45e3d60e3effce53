// Stand-in for Minecraft 1.20.1's Monster (host API, not rebuilt): a hostile mob, its attributes and spawn rules.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    @Override
    protected AttributeSupplier.Builder createDefaultAttributes() {
        return super.createDefaultAttributes().m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue());
    }

    // Living defaults, follow range 16 and attack damage 2.
    public static AttributeSupplier.Builder m_33035_() { // createMonsterAttributes
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22278_, Attributes.f_22278_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
                .m_22268_(Attributes.f_22285_, Attributes.f_22285_.getDefaultValue())
                .m_22268_(Attributes.f_22277_, 16.0)
                .m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue());
    }

    // Dark enough (not under open sky by day, unless from a spawner) and standing on a valid spawn block.
    public static boolean m_219013_(EntityType<? extends Monster> type, ServerLevelAccessor level, MobSpawnType reason,
                                    BlockPos pos, RandomSource random) { // checkMonsterSpawnRules
        boolean daylight = level instanceof Level l && l.m_46461_() && level.m_45527_(pos);
        if (reason != MobSpawnType.SPAWNER && daylight) {
            return false;
        }
        BlockPos below = pos.m_7495_();
        return reason == MobSpawnType.SPAWNER || level.m_8055_(below).m_60643_(level, below, type);
    }
}
