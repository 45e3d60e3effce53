/*
 * Draws a crackling lightning shell around the owner of a LightningArmorEntity, centered at the
 * owner's mid-height and expressed relative to the armor entity's interpolated position. Spiral
 * strands climb the body (more of them with higher mastery), three rings circle it at set heights,
 * and bolts run from shoulders to hands and from head to chest along the owner's look direction.
 * All randomness comes from hash01, keyed on a seed, an index and a frame number taken from age.
 * Shapes therefore hold still within a frame step and jump between steps.
 */
package com.example.examplemod.client;

import com.example.examplemod.LightningArmorEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class LightningArmorRenderer extends EntityRenderer<LightningArmorEntity> {
    private static final ResourceLocation LIGHTNING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public LightningArmorRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(LightningArmorEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // With no owner, nothing is drawn and the super call is skipped as well.
        Entity owner = entity.getOwnerEntity();
        if (owner == null) {
            return;
        }
        Vec3 origin = interpolated(entity, partialTick);
        Vec3 ownerPos = interpolated(owner, partialTick);
        // Owner's mid-height point, made relative to this entity's drawn position.
        Vec3 center = ownerPos.m_82520_(0.0, owner.m_20206_() * 0.5, 0.0).m_82546_(origin);
        float age = entity.f_19797_ + partialTick;
        int mastery = entity.getMastery();
        int alpha = 215;

        poseStack.m_85836_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(LIGHTNING_TEXTURE));
        double height = owner.m_20206_();
        // Radius tracks owner width; for example, width 0.6 gives 0.6*0.75+0.32 = 0.77.
        double radius = owner.m_20205_() * 0.75 + 0.32;
        // Mastery 0 gives 7 strands and mastery 3 gives 13. Phases are spaced 2π/strands apart,
        // and each strand turns 0.004 faster than the last, so the strands drift apart over time.
        int strands = 7 + mastery * 2;
        for (int strand = 0; strand < strands; strand++) {
            double phase = age * (0.18 + strand * 0.004) + strand * (Math.PI * 2.0 / strands);
            renderBodyArc(poseStack, consumer, center, height, radius, phase, strand, age, alpha);
        }
        // Rings at +0.28, -0.08 and -0.42 of the height, each lower ring narrower and dimmer.
        renderArmorRing(poseStack, consumer, center.m_82520_(0.0, height * 0.28, 0.0), radius * 1.08, age, 30, alpha * 70 / 100);
        renderArmorRing(poseStack, consumer, center.m_82520_(0.0, -height * 0.08, 0.0), radius * 0.95, age, 50, alpha * 64 / 100);
        renderArmorRing(poseStack, consumer, center.m_82520_(0.0, -height * 0.42, 0.0), radius * 0.74, age, 70, alpha * 58 / 100);

        // right is horizontal and perpendicular to the look vector. Hands sit 0.72 to the side,
        // 0.28 forward and 0.22 of the height below center.
        Vec3 right = horizontalRight(owner.m_20154_());
        Vec3 forward = owner.m_20154_().m_82541_();
        Vec3 chest = center.m_82520_(0.0, height * 0.18, 0.0);
        Vec3 leftShoulder = chest.m_82549_(right.m_82490_(-0.62));
        Vec3 rightShoulder = chest.m_82549_(right.m_82490_(0.62));
        Vec3 leftHand = center.m_82549_(right.m_82490_(-0.72)).m_82549_(forward.m_82490_(0.28)).m_82520_(0.0, -height * 0.22, 0.0);
        Vec3 rightHand = center.m_82549_(right.m_82490_(0.72)).m_82549_(forward.m_82490_(0.28)).m_82520_(0.0, -height * 0.22, 0.0);

        renderJaggedBolt(poseStack, consumer, leftShoulder, leftHand, age, 90, 0.055f, alpha);
        renderJaggedBolt(poseStack, consumer, rightShoulder, rightHand, age, 110, 0.055f, alpha);
        Vec3 head = center.m_82520_(0.0, height * 0.52, 0.0);
        // Crossed bolts run from each side of the head to the opposite side of the chest.
        renderJaggedBolt(poseStack, consumer, head.m_82549_(right.m_82490_(-0.28)), chest.m_82549_(right.m_82490_(0.34)), age, 130, 0.05f, alpha * 82 / 100);
        renderJaggedBolt(poseStack, consumer, head.m_82549_(right.m_82490_(0.28)), chest.m_82549_(right.m_82490_(-0.34)), age, 150, 0.05f, alpha * 82 / 100);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * 13 points rise from -0.46 to +0.50 of the height while twisting 2.7π (1.35 turns). Each
     * point gets a radius jag of ±0.11 from hash01, keyed on the whole tick.
     */
    private static void renderBodyArc(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double height, double radius, double phase, int seed, float age, int alpha) {
        Vec3 previous = null;
        for (int i = 0; i <= 12; i++) {
            double t = i / 12.0;
            double y = -height * 0.46 + height * 0.96 * t;
            double twist = phase + t * Math.PI * 2.7;
            double jag = (hash01(seed, i, (int) age) - 0.5) * 0.22;
            double currentRadius = radius + Math.sin(age * 0.16 + seed + t * 4.0) * 0.08 + jag;
            Vec3 point = center.m_82520_(Math.cos(twist) * currentRadius, y, Math.sin(twist) * currentRadius);
            if (previous != null) {
                // Three layers per segment, widest and darkest first, ending in a near-white core.
                renderLightningLine(poseStack, consumer, previous, point, 0.05f, alpha * 72 / 100, 18, 58, 160);
                renderLightningLine(poseStack, consumer, previous, point, 0.027f, alpha, 62, 145, 235);
                renderLightningLine(poseStack, consumer, previous, point, 0.01f, 235, 170, 225, 255);
            }
            previous = point;
        }
    }

    /**
     * 37 points around the ring. The whole ring rotates by 0.08 rad per tick, the radius wobbles
     * ±9% with a new hash every half tick, and y ripples ±0.04.
     */
    private static void renderArmorRing(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, float age, int seed, int alpha) {
        Vec3 previous = null;
        for (int i = 0; i <= 36; i++) {
            double angle = Math.PI * 2.0 * i / 36.0 + age * 0.08;
            double wobble = 1.0 + (hash01(seed, i, (int) (age * 2.0f)) - 0.5) * 0.18;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius * wobble, Math.sin(angle * 3.0 + age * 0.1) * 0.04, Math.sin(angle) * radius * wobble);
            if (previous != null) {
                renderLightningLine(poseStack, consumer, previous, point, 0.04f, alpha, 38, 110, 220);
                renderLightningLine(poseStack, consumer, previous, point, 0.012f, 220, 165, 220, 255);
            }
            previous = point;
        }
    }

    /**
     * Roughly one segment per 0.22 units, with at least 3: length 1 gives 4. Sideways jitter of
     * ±0.17 changes three times per tick, and vertical jitter of ±0.11 once per tick. Bolts
     * shorter than 0.05 are skipped.
     */
    private static void renderJaggedBolt(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float age, int seed, float width, int alpha) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        if (length < 0.05) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 previous = start;
        int segments = Math.max(3, (int) (length / 0.22));
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            double jitter = (hash01(seed, i, (int) (age * 3.0f)) - 0.5) * 0.34;
            Vec3 point = start.m_82549_(direction.m_82490_(length * t))
                    .m_82549_(right.m_82490_(jitter))
                    .m_82549_(up.m_82490_((hash01(seed + 7, i, (int) age) - 0.5) * 0.22));
            if (i == segments) {
                // Snapping to end keeps bolt ends attached to the body points they connect.
                point = end;
            }
            renderLightningLine(poseStack, consumer, previous, point, width, alpha * 68 / 100, 20, 70, 175);
            renderLightningLine(poseStack, consumer, previous, point, width * 0.48f, alpha, 75, 165, 245);
            renderLightningLine(poseStack, consumer, previous, point, width * 0.16f, 235, 175, 230, 255);
            previous = point;
        }
    }

    /**
     * Widens a line into a flat ribbon along the direction perpendicular to it and world up.
     */
    private static void renderLightningLine(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha, int red, int green, int blue) {
        Vec3 direction = end.m_82546_(start);
        if (direction.m_82556_() < 0.00001) {
            return;
        }
        Vec3 side = direction.m_82541_().m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }
        Vec3 offset = side.m_82490_(width);
        quad(poseStack, consumer, start.m_82549_(offset), start.m_82546_(offset), end.m_82546_(offset), end.m_82549_(offset), red, green, blue, alpha);
    }

    /**
     * Four corners with UVs spanning the texture once, transformed by the current pose.
     */
    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, p1, 0.0f, 0.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p2, 1.0f, 0.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p3, 1.0f, 1.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p4, 0.0f, 1.0f, red, green, blue, alpha);
    }

    /**
     * Every vertex uses an up normal, a fixed overlay and a fixed light value instead of the
     * incoming packedLight.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    /**
     * Position blended between the previous and current tick by partialTick.
     */
    private static Vec3 interpolated(Entity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    /**
     * Falls back to the x axis when direction is nearly vertical and the cross product with up is
     * near zero.
     */
    private static Vec3 horizontalRight(Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (right.m_82556_() < 0.0001) {
            return new Vec3(1.0, 0.0, 0.0);
        }
        return right.m_82541_();
    }

    /**
     * Mixes the three inputs by multiplying and XOR, then applies three shift-XOR steps. Masking
     * the sign bit and dividing by MAX_VALUE gives a value in [0, 1]. The same inputs always give
     * the same value, so the output only changes when frame changes.
     */
    private static double hash01(int base, int index, int frame) {
        int seed = base * 73428767 ^ index * 912931 ^ frame * 423179;
        seed ^= seed << 13;
        seed ^= seed >>> 17;
        seed ^= seed << 5;
        return (seed & 0x7fffffff) / (double) Integer.MAX_VALUE;
    }

    @Override
    public ResourceLocation m_5478_(LightningArmorEntity entity) {
        return LIGHTNING_TEXTURE;
    }
}
