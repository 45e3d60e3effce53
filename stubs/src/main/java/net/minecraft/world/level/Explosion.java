// Stand-in for Minecraft 1.20.1's Explosion (host API, not rebuilt): damage with distance falloff, push, broken blocks.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breakBlocks;
    private final List<BlockPos> brokenBlocks = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean breakBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breakBlocks = breakBlocks;
    }

    // Hurts and pushes the entities in reach, then breaks the blocks the blast is strong enough for.
    public void explode() {
        double reach = radius * 2.0;
        Vec3 centre = new Vec3(x, y, z);
        AABB area = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        DamageSource damage = level.m_269111_().m_269036_(source, source);
        for (Entity entity : level.m_6249_(source, area, e -> true)) {
            double distance = entity.m_20182_().m_82554_(centre);
            if (distance > reach) {
                continue;
            }
            // Impact falls from 1 at the centre to 0 at twice the radius.
            double impact = 1.0 - distance / reach;
            float amount = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            entity.m_6469_(damage, amount);
            Vec3 away = entity.m_20182_().m_82546_(centre);
            if (away.m_82556_() > 1.0E-8) {
                Vec3 push = away.m_82541_().m_82490_(impact);
                entity.m_20256_(entity.m_20184_().m_82549_(push));
                entity.f_19864_ = true;
            }
        }
        if (breakBlocks) {
            breakBlocks();
        }
    }

    // A block breaks when what is left of the blast at its distance (radius - distance) beats its explosion resistance.
    private void breakBlocks() {
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    double distance = Math.sqrt(pos.m_123331_(centre));
                    if (distance > radius) {
                        continue;
                    }
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) {
                        continue;
                    }
                    if (radius - distance > (state.getExplosionResistance() + 0.3F) * 0.3F) {
                        brokenBlocks.add(pos);
                    }
                }
            }
        }
        for (BlockPos pos : brokenBlocks) {
            level.m_46953_(pos, false, source);
        }
    }
}
