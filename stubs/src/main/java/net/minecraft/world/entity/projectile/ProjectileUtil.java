// Stand-in for Minecraft 1.20.1's ProjectileUtil (host API, not rebuilt): the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    // Among the entities in the search box that pass the filter, the one whose box (grown by 0.3)
    // the segment from..to enters first; null if none.
    public static EntityHitResult m_37304_(Level level, Entity source, Vec3 from, Vec3 to, AABB searchBox,
                                           Predicate<Entity> filter) { // getEntityHitResult
        double best = Double.MAX_VALUE;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity entity : level.m_6249_(source, searchBox, filter)) {
            Optional<Vec3> hit = entity.m_20191_().m_82400_(0.3).clip(from, to);
            if (hit.isPresent()) {
                double d = from.m_82557_(hit.get());
                if (d < best) {
                    best = d;
                    hitEntity = entity;
                    hitPos = hit.get();
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
