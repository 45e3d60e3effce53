package com.example.examplemod.client;

import com.example.examplemod.PlanetaryCoreEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws the Planetary Devastation gravity core: a dark sphere that grows while it rises and a
 * faint pulsing shell around it. Size comes from the entity's power; growth from its rise ticks.
 */
public class PlanetaryCoreRenderer extends EntityRenderer<PlanetaryCoreEntity> {
    private static final ResourceLocation CORE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public PlanetaryCoreRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PlanetaryCoreEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        // setup floors rise ticks at 1 but a loaded tag does not, so they are floored again here.
        float rise = Mth.m_14036_(age / Math.max(1.0F, entity.getRiseTicks()), 0.0F, 1.0F);
        // The core starts at 35% size and reaches full size as the rise ends. Power 2 gives a
        // full radius of 0.8 + 2 × 0.6 = 2.0.
        float radius = (0.8F + entity.getPower() * 0.6F) * (0.35F + 0.65F * rise);
        float pulse = 1.0F + Mth.m_14031_(age * 0.2F) * 0.06F;
        int light = 0x00F000F0;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(CORE_TEXTURE));

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 1.6F));
        poseStack.m_85841_(radius, radius, radius);
        renderSphere(poseStack, consumer, light, 1.0F, 24, 16, 34, 235);
        // The shell is 1.45 times the core and breathes by up to ±6%.
        renderSphere(poseStack, consumer, light, 1.45F * pulse, 120, 70, 190, 70);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Unit sphere of 12 latitude bands by 24 longitude slices, scaled by size.
     */
    private static void renderSphere(PoseStack poseStack, VertexConsumer consumer, int light, float size,
                                     int red, int green, int blue, int alpha) {
        int latSteps = 12;
        int lonSteps = 24;
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        for (int lat = 0; lat < latSteps; lat++) {
            double pitch1 = -Math.PI / 2.0D + Math.PI * lat / latSteps;
            double pitch2 = -Math.PI / 2.0D + Math.PI * (lat + 1) / latSteps;
            for (int lon = 0; lon < lonSteps; lon++) {
                double yaw1 = Math.PI * 2.0D * lon / lonSteps;
                double yaw2 = Math.PI * 2.0D * (lon + 1) / lonSteps;
                vertex(consumer, matrix, normal, point(pitch1, yaw1, size), 0.0F, 1.0F, light, red, green, blue, alpha);
                vertex(consumer, matrix, normal, point(pitch1, yaw2, size), 1.0F, 1.0F, light, red, green, blue, alpha);
                vertex(consumer, matrix, normal, point(pitch2, yaw2, size), 1.0F, 0.0F, light, red, green, blue, alpha);
                vertex(consumer, matrix, normal, point(pitch2, yaw1, size), 0.0F, 0.0F, light, red, green, blue, alpha);
            }
        }
    }

    private static float[] point(double pitch, double yaw, float size) {
        float x = (float) (Math.cos(pitch) * Math.cos(yaw)) * size;
        float y = (float) Math.sin(pitch) * size;
        float z = (float) (Math.cos(pitch) * Math.sin(yaw)) * size;
        return new float[]{x, y, z};
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float[] p, float u, float v,
                               int light, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, p[0], p[1], p[2])
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, p[0], p[1], p[2])
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PlanetaryCoreEntity entity) {
        return CORE_TEXTURE;
    }
}
