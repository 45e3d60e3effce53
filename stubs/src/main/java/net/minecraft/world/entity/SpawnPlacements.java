// Stand-in for Minecraft 1.20.1's SpawnPlacements (host API, not rebuilt): per-type natural spawn rules.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    private static final Map<EntityType<?>, SpawnPredicate<?>> PREDICATES = new HashMap<>();

    public static <T extends Entity> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap,
                                                  SpawnPredicate<T> predicate) { // register
        // The natural spawner here picks the spot itself, so only the predicate is kept.
        if (PREDICATES.containsKey(type)) {
            throw new IllegalStateException("Spawn placement already registered for " + type);
        }
        PREDICATES.put(type, predicate);
    }

    // Host: runs the registered rule for a natural spawn; a type with no rule may spawn.
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level,
                                                             MobSpawnType reason, BlockPos pos, RandomSource random) {
        SpawnPredicate<T> predicate = (SpawnPredicate<T>) PREDICATES.get(type);
        return predicate == null || predicate.test(type, level, reason, pos, random);
    }

    public enum Type {
        ON_GROUND
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos,
                     RandomSource random);
    }
}
