// Stand-in for Minecraft 1.20.1's ItemBlockRenderTypes (host API, not rebuilt): where a block's render layer is chosen.
package net.minecraft.client.renderer;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private ItemBlockRenderTypes() {
    }

    // Nothing here draws blocks, so the layer is not kept.
    public static void setRenderLayer(Block block, RenderType type) {
    }
}
