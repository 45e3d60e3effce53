// Stand-in for Minecraft 1.20.1's BlockEntityRenderDispatcher (host API, not rebuilt): no block entity renderer is rebuilt.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
