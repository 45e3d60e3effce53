// Stand-in for Minecraft 1.20.1's BlockAndTintGetter (host API, not rebuilt): sky visibility.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface BlockAndTintGetter extends BlockGetter {
    boolean m_45527_(BlockPos pos); // canSeeSky
}
