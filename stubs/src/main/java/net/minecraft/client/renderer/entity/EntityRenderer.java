// Stand-in for Minecraft 1.20.1's EntityRenderer (host API, not rebuilt): base of the renderers; the base render draws nothing itself.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) { // render
        // The game would draw the name tag here; name tags are not rebuilt.
    }

    public abstract ResourceLocation m_5478_(T entity); // getTextureLocation
}
