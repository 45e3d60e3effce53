// Stand-in for Minecraft 1.20.1's LevelReader (host API, not rebuilt): heightmap and emptiness queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    BlockPos m_5452_(Heightmap.Types type, BlockPos pos); // getHeightmapPos

    default boolean m_46859_(BlockPos pos) { // isEmptyBlock
        return m_8055_(pos).m_60795_();
    }
}
