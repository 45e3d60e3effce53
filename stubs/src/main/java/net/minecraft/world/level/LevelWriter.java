// Stand-in for Minecraft 1.20.1's LevelWriter (host API, not rebuilt): block writes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags); // setBlock

    default boolean m_46961_(BlockPos pos, boolean dropBlock) { // destroyBlock
        return m_46953_(pos, dropBlock, null);
    }

    boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker); // destroyBlock
}
