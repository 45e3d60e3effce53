// Stand-in for Minecraft 1.20.1's LevelReader (host API, not rebuilt): biome, heightmap and emptiness queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter, CollisionGetter {
    Holder<Biome> m_204166_(BlockPos pos); // getBiome

    BlockPos m_5452_(Heightmap.Types type, BlockPos pos); // getHeightmapPos

    boolean m_5776_(); // isClientSide

    default boolean m_46859_(BlockPos pos) { // isEmptyBlock
        return m_8055_(pos).m_60795_();
    }
}
