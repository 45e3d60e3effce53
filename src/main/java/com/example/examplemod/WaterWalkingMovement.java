/*
 * Helpers let a living entity stand on water by finding the highest water surface near its feet
 * and, if the feet lie within a band around it, adjusting entity state and bending vertical
 * velocity toward a point just above that surface. apply is the player entry, which skips two
 * player states first and lets sneaking sink through; applyMob has no sneak handling. findSurface
 * hands its result to applyLiving through WaterSurface, and applyLiving reports back through
 * WaterWalkResult. The class keeps no state between calls.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 水面を地面として扱うための共通 tick 処理。
 * 足元付近の水面を探し、目標高さとのズレを小さく補正する。
 */
public final class WaterWalkingMovement {
    /**
     * The feet are meant to rest this far above the water's top face.
     */
    private static final double TARGET_OFFSET = 0.035D;
    /**
     * The scan runs from the block 0.62 above the box bottom down to the block 1.20 below it; feet
     * at y 64.5 check blocks 65 down to 63.
     */
    private static final double SUPPORT_SCAN_ABOVE_FEET = 0.62D;
    private static final double SUPPORT_SCAN_BELOW_FEET = 1.20D;
    /**
     * The band around the target height where support applies; outside it the call returns NONE
     * unchanged.
     */
    private static final double MAX_ABOVE_SURFACE = 0.98D;
    private static final double MAX_BELOW_SURFACE = 0.72D;

    private WaterWalkingMovement() {
    }

    public static WaterWalkResult apply(Player player, boolean correctPosition) {
        // 観戦モード中やエリトラ滑空中は水上補正を適用しない。
        if (player.m_5833_() || player.m_21255_()) {
            return WaterWalkResult.NONE;
        }
        return applyLiving(player, correctPosition, true);
    }

    public static WaterWalkResult applyMob(LivingEntity mob, boolean correctPosition) {
        return applyLiving(mob, correctPosition, false);
    }

    private static WaterWalkResult applyLiving(LivingEntity living, boolean correctPosition, boolean allowSneakDescend) {
        WaterSurface surface = findSurface(living);
        if (!surface.valid()) {
            return WaterWalkResult.NONE;
        }

        double targetY = surface.y() + TARGET_OFFSET;
        double dy = living.m_20186_() - targetY;
        // E.g. a surface at 64 gives targetY 64.035, and feet at 65.1 give dy 1.065, which is
        // above 0.98, so there is no support.
        if (dy > MAX_ABOVE_SURFACE || dy < -MAX_BELOW_SURFACE) {
            return WaterWalkResult.NONE;
        }

        living.m_20282_(false);
        living.f_19789_ = 0.0F;
        living.m_20301_(living.m_6062_());

        Vec3 motion = living.m_20184_();
        // Sneaking players sink at least 0.12 per tick and are reported as supported but not
        // grounded.
        if (allowSneakDescend && living.m_6144_()) {
            living.m_20334_(motion.f_82479_, Math.min(motion.f_82480_, -0.12D), motion.f_82481_);
            return new WaterWalkResult(true, false, surface.y());
        }

        // 上向きの速度はそのまま維持し、ジャンプなどを妨げない。
        if (motion.f_82480_ > 0.035D && dy > -0.08D) {
            return new WaterWalkResult(true, false, surface.y());
        }

        double newYMotion = motion.f_82480_;
        // Velocity bands by depth. More than 0.38 below, rise up to 0.085, so dy -0.5 gives
        // min(0.085, 0.09). Moderately below, motion is damped but kept at least 0.010 upward.
        // Within ±0.12, only falling is cut to 12%, floored at -0.012. Slightly above, only fast
        // falls are slowed.
        if (dy < -0.38D) {
            newYMotion = Math.max(newYMotion, Math.min(0.085D, -dy * 0.18D));
        } else if (dy < -0.12D) {
            newYMotion = Math.max(newYMotion * 0.45D, 0.010D);
        } else if (dy <= 0.12D) {
            if (newYMotion < 0.0D) {
                newYMotion = Math.max(newYMotion * 0.12D, -0.012D);
            }
        } else if (dy <= 0.36D && newYMotion < -0.05D) {
            newYMotion = Math.max(newYMotion * 0.38D, -0.036D);
        }

        living.m_20334_(motion.f_82479_, newYMotion, motion.f_82481_);

        // Deeper than 0.42, the position is also lifted by at most 0.055 per call toward 0.32
        // below target; dy -0.5 gives min(0.055, 0.18), which is 0.055.
        if (correctPosition && dy < -0.42D) {
            double nudge = Math.min(0.055D, (targetY - 0.32D) - living.m_20186_());
            if (nudge > 0.0D) {
                living.m_6034_(living.m_20185_(), living.m_20186_() + nudge, living.m_20189_());
            }
        }

        // Grounded covers anything from the bottom of the band up to 0.18 above the target.
        boolean grounded = dy <= 0.18D;
        if (grounded) {
            living.m_6853_(true);
        }
        return new WaterWalkResult(true, grounded, surface.y());
    }

    /**
     * Ten columns are probed: the centre, four edges and four corners inset from the box
     * half-widths (at least 0.28), plus one ahead along horizontal motion doubled and clamped to
     * ±0.45. Each column is scanned downward, the first water block with no water above it counts,
     * and the highest top face is kept.
     */
    private static WaterSurface findSurface(LivingEntity living) {
        Level level = living.m_9236_();
        AABB box = living.m_20191_();
        Vec3 motion = living.m_20184_();

        double r = Math.max(0.28D, box.m_82362_() * 0.5D - 0.02D);
        double r2 = Math.max(0.28D, box.m_82385_() * 0.5D - 0.02D);
        double ax = Math.max(-0.45D, Math.min(0.45D, motion.f_82479_ * 2.0D));
        double az = Math.max(-0.45D, Math.min(0.45D, motion.f_82481_ * 2.0D));
        double[][] basePoints = new double[][] {
                {0.0D, 0.0D},
                {r, 0.0D}, {-r, 0.0D}, {0.0D, r2}, {0.0D, -r2},
                {r, r2}, {r, -r2}, {-r, r2}, {-r, -r2},
                {ax, az}
        };

        // minBlockY is the upper block, and the loop counts down from it to maxBlockY.
        int minBlockY = (int) Math.floor(box.f_82289_ + SUPPORT_SCAN_ABOVE_FEET);
        int maxBlockY = (int) Math.floor(box.f_82289_ - SUPPORT_SCAN_BELOW_FEET);
        double bestSurface = Double.NaN;
        int waterColumns = 0;

        for (double[] p : basePoints) {
            double x = living.m_20185_() + p[0];
            double z = living.m_20189_() + p[1];
            for (int y = minBlockY; y >= maxBlockY; y--) {
                BlockPos pos = BlockPos.m_274561_(x, y, z);
                if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
                    continue;
                }
                // 少し上にも水がある場合は水面ではないので、さらに下を探す。
                if (level.m_6425_(pos.m_7494_()).m_205070_(FluidTags.f_13131_)) {
                    continue;
                }
                // A block's top face is its y plus one.
                double topY = pos.m_123342_() + 1.0D;
                if (Double.isNaN(bestSurface) || topY > bestSurface) {
                    bestSurface = topY;
                }
                waterColumns++;
                break;
            }
        }

        // One column with a surface is enough for a valid result.
        if (waterColumns == 0) {
            return WaterSurface.NONE;
        }
        return new WaterSurface(true, bestSurface);
    }

    /**
     * When supported is false nothing was changed and surfaceY is NaN.
     */
    public record WaterWalkResult(boolean supported, boolean grounded, double surfaceY) {
        private static final WaterWalkResult NONE = new WaterWalkResult(false, false, Double.NaN);
    }

    private record WaterSurface(boolean valid, double y) {
        private static final WaterSurface NONE = new WaterSurface(false, Double.NaN);
    }
}
