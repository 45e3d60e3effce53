/*
 * Draws a water dragon built entirely from tinted translucent boxes. The render method orients the
 * pose stack along the travel direction, lifts it by 0.65, and scales it by power and a charge-up
 * factor. It then draws the ground column (only while charging), the head, the body and the fins.
 * Each part method pushes its own offsets and rotations and pops them, so the parts share only the
 * outer orientation and scale. renderBox reads the current pose when it is called, so transforms
 * must be applied before it.
 */
package com.example.examplemod.client;

import com.example.examplemod.WaterDragonEntity;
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

public class WaterDragonRenderer extends EntityRenderer<WaterDragonEntity> {
    private static final ResourceLocation WATER_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/water_still.png");

    public WaterDragonRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(WaterDragonEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 direction = entity.getTravelDirection();
        float power = entity.getPower();
        // For example, power 2 gives a scale of 3.9.
        float scale = 2.0F + power * 0.95F;
        float age = entity.f_19797_ + partialTick;
        boolean charging = age < 40.0F;
        // During the first 40 ticks the size grows with age/40, with a floor of 0.15. At age 20
        // the factor is 0.5, and before age 6 it stays at 0.15.
        float chargeGrow = charging ? Mth.m_14036_(age / 40.0F, 0.15F, 1.0F) : 1.0F;

        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.65F, 0.0F);
        // Radians to degrees, using the float-precision conversion factor
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875D)));
        // This rotation is applied after the yaw, so it tilts within the yawed frame, using the
        // vertical component against the horizontal length.
        poseStack.m_252781_(Axis.f_252529_.m_252977_((float) (-Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * 57.2957763671875D)));
        // The scale is uniform and applies to every part, including the ground column.
        poseStack.m_85841_(scale * chargeGrow, scale * chargeGrow, scale * chargeGrow);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WATER_TEXTURE));
        // Light has the same floor as in VacuumSphereRenderer, so the water never renders darker
        // than this level.
        int light = Math.max(packedLight, 0xF000F0);

        // The column appears only while charging, which is also when renderBody draws the shorter
        // 8-segment body.
        if (charging) {
            renderGroundColumn(poseStack, consumer, light, age, power);
        }

        renderHead(poseStack, consumer, light, age);
        renderBody(poseStack, consumer, light, age, charging);
        renderFins(poseStack, consumer, light, age);

        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderHead(PoseStack poseStack, VertexConsumer consumer, int light, float age) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.0F, 1.0F);
        // The head rocks by up to 5 degrees with a sine of age, around the head's offset at z=1.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(age * 0.22F) * 5.0F));
        // The boxes are a main block, a snout reaching forward to z 0.95, two top ridges mirrored
        // in x, and two side boxes mirrored in x.
        renderBox(poseStack, consumer, light, -0.55F, -0.35F, -0.55F, 0.55F, 0.35F, 0.55F, 75, 190, 255, 190);
        renderBox(poseStack, consumer, light, -0.35F, -0.22F, 0.42F, 0.35F, 0.18F, 0.95F, 120, 225, 255, 210);
        renderBox(poseStack, consumer, light, -0.48F, 0.18F, -0.18F, -0.16F, 0.55F, 0.20F, 160, 240, 255, 170);
        renderBox(poseStack, consumer, light, 0.16F, 0.18F, -0.18F, 0.48F, 0.55F, 0.20F, 160, 240, 255, 170);
        renderBox(poseStack, consumer, light, -0.72F, -0.08F, -0.15F, -0.46F, 0.12F, 0.45F, 120, 220, 255, 160);
        renderBox(poseStack, consumer, light, 0.46F, -0.08F, -0.15F, 0.72F, 0.12F, 0.45F, 120, 220, 255, 160);
        poseStack.m_85849_();
    }

    private static void renderGroundColumn(PoseStack poseStack, VertexConsumer consumer, int light, float age, float power) {
        poseStack.m_85836_();
        // There are 14 rings, and progress is i/13, so the last ring reaches 1. The quadratic
        // curve lowers y from -0.2 by up to columnHeight and moves z from -2.45 to -0.9. For
        // example, power 10 gives a height of 5.8, which puts the first ring, at progress 0, at y
        // -0.2 and the last ring at y -6.0.
        float columnHeight = 3.0F + power * 0.28F;
        for (int i = 0; i < 14; i++) {
            float progress = i / 13.0F;
            float curve = progress * progress;
            float y = -0.2F - curve * columnHeight;
            float z = -2.45F + curve * 1.55F;
            // Sideways sway shrinks to zero at the last ring, and the tilt below eases from -38
            // degrees to 0 along the column.
            float x = Mth.m_14031_(age * 0.12F + i * 0.55F) * 0.12F * (1.0F - progress);
            float radius = 0.26F + progress * 0.22F + Mth.m_14031_(age * 0.2F + i * 0.7F) * 0.025F;
            poseStack.m_85836_();
            poseStack.m_252880_(x, y, z);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(-38.0F * (1.0F - progress)));
            // Each ring spins with age, and the 16-degree offsets stagger neighbouring rings.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 2.0F + i * 16.0F));
            renderBox(poseStack, consumer, light, -radius, -0.16F, -radius * 0.75F, radius, 0.16F, radius * 0.75F, 70, 190, 255, 118);
            renderBox(poseStack, consumer, light, -radius * 0.55F, -0.20F, -radius * 0.42F, radius * 0.55F, 0.20F, radius * 0.42F, 175, 245, 255, 92);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    private static void renderBody(PoseStack poseStack, VertexConsumer consumer, int light, float age, boolean charging) {
        int segments = charging ? 8 : 13;
        for (int i = 0; i < segments; i++) {
            // Dividing by segments-1 makes the last segment reach progress 1, while the max guard
            // prevents division by zero for a single segment. The radius tapers from 0.48 to 0.26.
            float progress = (float) i / Math.max(1, segments - 1);
            float radius = 0.48F - progress * 0.22F;
            // The 13-segment body ends at z -5.61, and the 8-segment charging body ends at -3.21.
            float z = 0.15F - i * 0.48F;
            // The per-segment phase offset makes the sway travel down the body. Its amplitude is
            // smaller while charging.
            float wave = Mth.m_14031_(age * 0.32F - i * 0.62F) * (charging ? 0.12F : 0.28F);
            float rise = Mth.m_14089_(age * 0.22F - i * 0.50F) * 0.12F;
            poseStack.m_85836_();
            poseStack.m_252880_(wave, rise, z);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(Mth.m_14031_(age * 0.25F - i) * 10.0F));
            renderBox(poseStack, consumer, light, -radius, -radius * 0.62F, -0.28F, radius, radius * 0.62F, 0.28F, 70, 185, 255, 150);
            // The paler inner box is slightly longer in z (0.34 against 0.28), so it shows at both
            // ends of each segment.
            renderBox(poseStack, consumer, light, -radius * 0.55F, -radius * 0.36F, -0.34F, radius * 0.55F, radius * 0.36F, 0.34F, 175, 245, 255, 120);
            poseStack.m_85849_();
        }
    }

    private static void renderFins(PoseStack poseStack, VertexConsumer consumer, int light, float age) {
        // Five fin pairs are spaced 0.8 apart from z -0.40 to -3.60. In each pair, the upper fin
        // rolls +35 degrees and the lower fin -35 degrees, and both share the same sideways wave.
        for (int i = 0; i < 5; i++) {
            float z = -0.40F - i * 0.80F;
            float wave = Mth.m_14031_(age * 0.35F - i * 0.8F) * 0.25F;
            poseStack.m_85836_();
            poseStack.m_252880_(wave, 0.16F, z);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(35.0F));
            renderBox(poseStack, consumer, light, -0.08F, 0.0F, -0.18F, 0.08F, 0.75F, 0.18F, 125, 225, 255, 115);
            poseStack.m_85849_();

            poseStack.m_85836_();
            poseStack.m_252880_(wave, -0.16F, z);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(-35.0F));
            renderBox(poseStack, consumer, light, -0.08F, -0.75F, -0.18F, 0.08F, 0.0F, 0.18F, 125, 225, 255, 105);
            poseStack.m_85849_();
        }
    }

    @Override
    public ResourceLocation m_5478_(WaterDragonEntity entity) {
        return WATER_TEXTURE;
    }

    /**
     * Emits six faces in the order +z, -z, +y, -y, +x, -x. Each face carries its own axis normal,
     * transformed by the pose's normal matrix.
     */
    private static void renderBox(PoseStack poseStack, VertexConsumer consumer, int light, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        face(consumer, matrix, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 0.0F, 1.0F, light, red, green, blue, alpha);
        face(consumer, matrix, normal, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0.0F, 0.0F, -1.0F, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 1.0F, 0.0F, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0.0F, -1.0F, 0.0F, light, red, green, blue, alpha);
        face(consumer, matrix, normal, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1.0F, 0.0F, 0.0F, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1.0F, 0.0F, 0.0F, light, red, green, blue, alpha);
    }

    private static void face(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float normalX, float normalY, float normalZ, int light, int red, int green, int blue, int alpha) {
        // Each face maps the full texture onto its four corners in the order (0,1), (1,1), (1,0),
        // (0,0).
        vertex(consumer, matrix, normal, x1, y1, z1, 0.0F, 1.0F, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x2, y2, z2, 1.0F, 1.0F, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x3, y3, z3, 1.0F, 0.0F, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x4, y4, z4, 0.0F, 0.0F, normalX, normalY, normalZ, light, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ, int light, int red, int green, int blue, int alpha) {
        // Alpha is passed through unclamped. Every caller here uses constants between 92 and 210.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
