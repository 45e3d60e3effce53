/*
 * Draws a see-through, spinning, slightly flattened shell for the push-sphere entity, which swells
 * and then fades over the entity's life. The per-frame override turns age into a progress value
 * from 0 to 1 and derives a size pulse and a fade from it. It then rotates and scales the pose
 * stack and hands off to renderWindSphere. That helper walks a latitude/longitude grid: point
 * turns each grid corner into a unit-sphere position, and sphereFace and vertex emit one
 * four-corner face per cell with the current pose matrices.
 */
package com.example.examplemod.client;

import com.example.examplemod.AlmightyPushSphereEntity;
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

public class AlmightyPushSphereRenderer extends EntityRenderer<AlmightyPushSphereEntity> {
    /**
     * One vanilla texture serves both the render type here and m_5478_ below, so the two stay in
     * step.
     */
    private static final ResourceLocation WIND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

    public AlmightyPushSphereRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(AlmightyPushSphereEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Adding partialTick makes age fractional, so motion stays smooth between ticks.
        float age = entity.f_19797_ + partialTick;
        // The floor of 1 keeps the division below from using a zero or negative lifespan.
        float life = Math.max(1.0F, entity.getLifeTicks());
        // Progress is age over life, bounded to 0..1; for example age 30 with life 60 gives 0.5.
        float progress = Mth.m_14036_(age / life, 0.0F, 1.0F);
        // Before 0.62 the pulse follows progress/0.62, bounded between 0.08 and 1.0, so progress
        // 0.31 gives 0.5. After that it keeps creeping up, reaching 1 + 0.38 * 0.18 = 1.0684 at
        // progress 1.
        float releasePulse = progress < 0.62F
                ? Mth.m_14036_(progress / 0.62F, 0.08F, 1.0F)
                : 1.0F + (progress - 0.62F) * 0.18F;
        // Fade holds at 1 until progress 0.72 and then falls linearly over the last 0.28; progress
        // 0.86 gives 0.5.
        float fade = progress > 0.72F ? 1.0F - Mth.m_14036_((progress - 0.72F) / 0.28F, 0.0F, 1.0F) : 1.0F;
        float radius = entity.getRadius() * releasePulse;

        poseStack.m_85836_();
        // The angle grows with age at 2.8 per tick, so the shell spins at a steady rate.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 2.8F));
        // Unit-sphere points from renderWindSphere get their real size here; the 0.86 vertical
        // factor squashes the shell.
        poseStack.m_85841_(radius, radius * 0.86F, radius);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
        // A fixed light value is used in place of packedLight.
        int light = 0x00F000F0;
        // Alpha peaks at 88 while fade is 1, is 44 at fade 0.5 and reaches 0 at the end of life.
        int alpha = (int) (88.0F * fade);
        renderWindSphere(poseStack, consumer, light, alpha, age);
        poseStack.m_85849_();
        // The base call comes after the pose-stack pair, so it does not see the sphere's rotation
        // or scale.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * 14 latitude bands by 32 longitude steps give 448 faces per frame, with pitch running from
     * -π/2 to π/2.
     */
    private static void renderWindSphere(PoseStack poseStack, VertexConsumer consumer, int light, int alpha, float age) {
        int latSteps = 14;
        int lonSteps = 32;
        for (int lat = 0; lat < latSteps; lat++) {
            double pitch1 = -Math.PI / 2.0D + Math.PI * lat / latSteps;
            double pitch2 = -Math.PI / 2.0D + Math.PI * (lat + 1) / latSteps;
            for (int lon = 0; lon < lonSteps; lon++) {
                // The age * 0.018 offset makes the grid itself drift, on top of the pose rotation.
                double yaw1 = Math.PI * 2.0D * lon / lonSteps + age * 0.018D;
                double yaw2 = Math.PI * 2.0D * (lon + 1) / lonSteps + age * 0.018D;
                // The wave factor stays within 1 ± 0.018 and is shared by all four corners of a
                // cell, so each face shifts as one. Neighbouring cells can differ slightly.
                float wave = 1.0F + Mth.m_14031_(age * 0.16F + lat * 0.7F + lon * 0.25F) * 0.018F;
                sphereFace(poseStack, consumer, light,
                        point(pitch1, yaw1, wave),
                        point(pitch1, yaw2, wave),
                        point(pitch2, yaw2, wave),
                        point(pitch2, yaw1, wave),
                        alpha);
            }
        }
    }

    /**
     * Spherical to Cartesian conversion: pitch -π/2 gives (0, -wave, 0), and pitch 0 with yaw 0
     * gives (wave, 0, 0).
     */
    private static float[] point(double pitch, double yaw, float wave) {
        float x = (float) (Math.cos(pitch) * Math.cos(yaw)) * wave;
        float y = (float) Math.sin(pitch) * wave;
        float z = (float) (Math.cos(pitch) * Math.sin(yaw)) * wave;
        return new float[]{x, y, z};
    }

    private static void sphereFace(PoseStack poseStack, VertexConsumer consumer, int light,
                                   float[] p1, float[] p2, float[] p3, float[] p4, int alpha) {
        // The pose matrices are read once per face and shared by its four vertices.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Corners go around the cell in order, and the UVs stretch the whole texture over each
        // face.
        vertex(consumer, matrix, normal, p1, 0.0F, 1.0F, light, alpha);
        vertex(consumer, matrix, normal, p2, 1.0F, 1.0F, light, alpha);
        vertex(consumer, matrix, normal, p3, 1.0F, 0.0F, light, alpha);
        vertex(consumer, matrix, normal, p4, 0.0F, 0.0F, light, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                               float[] p, float u, float v, int light, int alpha) {
        // The position doubles as the normal because on a unit sphere it points outward. Every
        // vertex gets the fixed 210, 235, 255 triple plus the faded alpha.
        consumer.m_252986_(matrix, p[0], p[1], p[2])
                .m_6122_(210, 235, 255, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, p[0], p[1], p[2])
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(AlmightyPushSphereEntity entity) {
        return WIND_TEXTURE;
    }
}
