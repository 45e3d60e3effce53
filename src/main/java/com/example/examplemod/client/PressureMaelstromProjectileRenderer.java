/*
 * Draws a projectile as translucent layered geometry on a glass texture, oriented along the
 * entity's travel direction and scaled up with mastery. After orienting, three spinning crossed
 * discs and one facing disc form a core, and five tilted, rotating partial rings surround it. All
 * geometry goes through vertex, which applies the current pose, a light value held at or above a
 * fixed floor, and a fixed local normal.
 */
package com.example.examplemod.client;

import com.example.examplemod.PressureMaelstromProjectileEntity;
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
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class PressureMaelstromProjectileRenderer extends EntityRenderer<PressureMaelstromProjectileEntity> {
    private static final ResourceLocation WIND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

    public PressureMaelstromProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(PressureMaelstromProjectileEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        Vec3 direction = entity.getTravelDirection();
        // Yaw is derived from the x and z components of the travel direction.
        float yRot = (float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875D);
        // Pitch is derived from the y component against the horizontal length, then negated.
        float xRot = (float) (-Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * 57.2957763671875D);
        float age = entity.f_19797_ + partialTicks;
        // Mastery 2 gives a scale of 1.19.
        float scale = 0.95F + entity.getMastery() * 0.12F;

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
        // The light passed on never drops below this constant, whatever the surroundings supply.
        int light = Math.max(packedLight, 15728880);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(xRot));
        poseStack.m_85841_(scale, scale, scale);
        renderCoreSphere(poseStack, consumer, light, age);
        renderCompressionBands(poseStack, consumer, light, age);
        poseStack.m_85849_();

        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
    }

    private static void renderCoreSphere(PoseStack poseStack, VertexConsumer consumer, int light, float age) {
        // Three discs sit 60 degrees apart and each is turned 90 degrees on the second axis.
        // Together they spin 18 degrees per tick.
        for (int i = 0; i < 3; i++) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(i * 60.0F + age * 18.0F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(90.0F));
            renderDisc(poseStack, consumer, light, 0.92F, 230, 252, 255, 150);
            poseStack.m_85849_();
        }
        // The smaller, more opaque disc is drawn in the base pose, after each spun disc's pose has
        // been undone.
        renderDisc(poseStack, consumer, light, 0.74F, 255, 255, 255, 215);
    }

    private static void renderCompressionBands(PoseStack poseStack, VertexConsumer consumer, int light, float age) {
        // Five bands sit 72 degrees apart, covering a full turn, and spin 22 degrees per tick.
        // Their tilts step from 18 to 50 degrees.
        for (int band = 0; band < 5; band++) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252403_.m_252977_(age * 22.0F + band * 72.0F));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(18.0F + band * 8.0F));
            // Radii step by 0.035 from 1.05 to 1.19.
            renderRingSegment(poseStack, consumer, light, 1.05F + band * 0.035F, 0.08F, 190, 238, 255, 135);
            poseStack.m_85849_();
        }
    }

    private static void renderDisc(PoseStack poseStack, VertexConsumer consumer, int light, float radius,
                                   int red, int green, int blue, int alpha) {
        // Twenty-eight slices, each spanning 2π/28 radians.
        int segments = 28;
        for (int i = 0; i < segments; i++) {
            float a0 = (float) (i * Math.PI * 2.0D / segments);
            float a1 = (float) ((i + 1) * Math.PI * 2.0D / segments);
            // The centre is sent twice so each slice supplies four vertices forming a wedge. The
            // rim alpha is 72%, so 150 becomes 108.
            vertex(poseStack, consumer, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, light, 0.5F, 0.5F);
            vertex(poseStack, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, 0.0F, red, green, blue, (int) (alpha * 0.72F), light, 0.0F, 0.0F);
            vertex(poseStack, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, 0.0F, red, green, blue, (int) (alpha * 0.72F), light, 1.0F, 0.0F);
            vertex(poseStack, consumer, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, light, 0.5F, 0.5F);
        }
    }

    private static void renderRingSegment(PoseStack poseStack, VertexConsumer consumer, int light, float radius,
                                          float width, int red, int green, int blue, int alpha) {
        int segments = 20;
        for (int i = 0; i < segments; i++) {
            float t0 = (float) i / segments;
            float t1 = (float) (i + 1) / segments;
            // Slices with i of 15 or more are skipped, so only 15 of the 20 are drawn and the ring
            // stays open.
            if (t0 > 0.72F) {
                continue;
            }
            float a0 = Mth.m_14179_(t0, -2.443461F, 2.443461F);
            float a1 = Mth.m_14179_(t1, -2.443461F, 2.443461F);
            // For band 0 the inner edge is 0.97. Inner vertices use 42% alpha, so 135 becomes 56.
            float inner = radius - width;
            // The 0.04 z offset lifts the ring slightly off the plane the discs are drawn in.
            vertex(poseStack, consumer, Mth.m_14089_(a0) * radius, Mth.m_14031_(a0) * radius, 0.04F, red, green, blue, alpha, light, 0.0F, 0.0F);
            vertex(poseStack, consumer, Mth.m_14089_(a1) * radius, Mth.m_14031_(a1) * radius, 0.04F, red, green, blue, alpha, light, 1.0F, 0.0F);
            vertex(poseStack, consumer, Mth.m_14089_(a1) * inner, Mth.m_14031_(a1) * inner, 0.04F, red, green, blue, (int) (alpha * 0.42F), light, 1.0F, 1.0F);
            vertex(poseStack, consumer, Mth.m_14089_(a0) * inner, Mth.m_14031_(a0) * inner, 0.04F, red, green, blue, (int) (alpha * 0.42F), light, 0.0F, 1.0F);
        }
    }

    private static void vertex(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z,
                               int red, int green, int blue, int alpha, int light, float u, float v) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // The alpha is passed to m_14045_ with 0 and 255 as bounds. The normal is always (0, 0, 1)
        // in local space, given with the pose's normal matrix.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(red, green, blue, Mth.m_14045_(alpha, 0, 255))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(PressureMaelstromProjectileEntity entity) {
        return WIND_TEXTURE;
    }
}
