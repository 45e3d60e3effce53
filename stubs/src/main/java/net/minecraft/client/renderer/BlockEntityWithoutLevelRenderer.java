// Stand-in for Minecraft 1.20.1's BlockEntityWithoutLevelRenderer (host API, not rebuilt): the custom item renderer hook.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class BlockEntityWithoutLevelRenderer {
    // The game's block-entity models are not rebuilt, so neither argument is kept.
    public BlockEntityWithoutLevelRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet models) {
    }

    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) { // renderByItem
        // The game's own block items (chests, skulls...) are not rebuilt: nothing is drawn.
    }
}
