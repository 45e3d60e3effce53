/*
 * Draws a short-lived lightning beast that comes down from high above a stored impact point and
 * strikes it. The figure is built only from flat colored ribbons whose width is set from world up,
 * not from the camera. The render entry turns the entity's age and lifetime into a progress value
 * and places the head relative to the entity's interpolated position. It then calls the silhouette
 * builder, which chains paths into jagged bolts and bolts into single ribbon quads. Near the end
 * of the life it adds widening ground rings and fades everything out.
 */
package com.example.examplemod.client;

import com.example.examplemod.KirinBeastEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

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

public class KirinBeastRenderer extends EntityRenderer<KirinBeastEntity> {
    /**
     * Used for the quads and also returned as this renderer's texture; every ribbon takes its
     * color from per-vertex RGBA, so one texture serves all of them.
     */
    private static final ResourceLocation LIGHTNING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public KirinBeastRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(KirinBeastEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Fractional age in ticks, so the animation moves between ticks; lifetime is floored at 1,
        // so a zero or negative lifetime cannot cause a division by zero.
        float age = entity.f_19797_ + partialTick;
        float life = Math.max(1.0f, entity.getLifeTicks());
        float progress = Mth.m_14036_(age / life, 0.0f, 1.0f);
        float descent = smoothStep(progress);
        // fade stays 1 until progress 0.82, then falls linearly over the last 0.18; for example,
        // progress 0.91 gives (0.91-0.82)/0.18 = 0.5, fade 0.5 and alpha (int)(245*0.5) = 122.
        float fade = progress > 0.82f ? 1.0f - Mth.m_14036_((progress - 0.82f) / 0.18f, 0.0f, 1.0f) : 1.0f;
        Vec3 impact = entity.getImpactPosition();
        // Interpolated between last and current tick coordinates; subtracting it from the impact
        // point turns every figure point into an offset from where the entity is drawn.
        Vec3 origin = new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
        Vec3 localImpact = impact.m_82546_(origin);
        // Head height above the impact is 34*(1-descent)+2: 36 at the start (level with the tail),
        // 19 at descent 0.5 and 2 at the end. The tail stays 36 up, so the trailing bolts stretch
        // as the head drops.
        Vec3 beastHead = localImpact.m_82520_(0.0, 34.0 * (1.0 - descent) + 2.0, 0.0);
        Vec3 tail = localImpact.m_82520_(0.0, 36.0, 0.0);

        poseStack.m_85836_();
        // Fetched once and shared by every quad drawn this frame.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(LIGHTNING_TEXTURE));
        int alpha = (int) (245.0f * fade);
        Vec3 right = new Vec3(1.0, 0.0, 0.0);
        Vec3 up = new Vec3(0.0, 1.0, 0.0);
        renderKirinBeastSilhouette(poseStack, consumer, beastHead, tail, right, up, age, alpha);
        // Shock rings appear only in the last 28% of the life; the radius grows from 1.5 at
        // progress 0.72 to 1.5+0.28*30 = 9.9 at progress 1.
        if (progress > 0.72f) {
            double ringRadius = 1.5 + (progress - 0.72f) * 30.0;
            for (int ring = 0; ring < 3; ring++) {
                // Three stacked rings, each 0.18 higher and 1.4 wider than the last, with alpha
                // scaled by 3/3, 2/3 and 1/3 in integer math (245 gives 245, 163, 81).
                renderShockRing(poseStack, consumer, localImpact.m_82520_(0.0, 0.18 + ring * 0.18, 0.0), ringRadius + ring * 1.4, age, alpha * (3 - ring) / 3);
            }
        }
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Every feature point is a fixed offset from head, with mirrored x values for the two sides,
     * so moving head moves the whole figure while tail anchors the trailing bolts. Each call gets
     * its own seed so the bolts jitter differently.
     */
    private static void renderKirinBeastSilhouette(PoseStack poseStack, VertexConsumer consumer, Vec3 head, Vec3 tail, Vec3 right, Vec3 up, float age, int alpha) {
        Vec3 muzzle = head.m_82520_(0.0, -2.15, 0.0);
        Vec3 brow = head.m_82520_(0.0, 0.55, 0.0);
        Vec3 jaw = head.m_82520_(0.0, -3.15, 0.0);
        // Scales the cheek and horn spread only, so those points breathe over time while the rest
        // stay fixed.
        double pulse = 0.9 + Mth.m_14031_(age * 0.22f) * 0.1;

        // Long trailing storm tail: it stays above the impact point while the nose slams down.
        renderJaggedBolt(poseStack, consumer, tail, brow, age, 0, 0.34f, alpha);
        // Side streamers start 4.5 off the tail and end 1.7 beside the head, at 82% of the alpha.
        renderJaggedBolt(poseStack, consumer, tail.m_82520_(4.5, -3.5, -2.0), head.m_82520_(1.7, 0.2, 0.0), age, 2, 0.22f, alpha * 82 / 100);
        renderJaggedBolt(poseStack, consumer, tail.m_82520_(-4.5, -3.5, 2.0), head.m_82520_(-1.7, 0.2, 0.0), age, 4, 0.22f, alpha * 82 / 100);

        Vec3 leftCheek = head.m_82520_(-3.7 * pulse, -0.5, 0.0);
        Vec3 rightCheek = head.m_82520_(3.7 * pulse, -0.5, 0.0);
        Vec3 leftHorn = head.m_82520_(-5.8 * pulse, 2.8, -0.5);
        Vec3 rightHorn = head.m_82520_(5.8 * pulse, 2.8, 0.5);
        Vec3 leftFang = muzzle.m_82520_(-1.7, -2.0, 0.0);
        Vec3 rightFang = muzzle.m_82520_(1.7, -2.0, 0.0);

        // Head outline: horns, cheeks, muzzle, jaw, fangs and eyes.
        renderHeavyLightningPath(poseStack, consumer, new Vec3[]{leftHorn, head.m_82520_(-3.7, 1.2, 0.0), leftCheek, muzzle, rightCheek, head.m_82520_(3.7, 1.2, 0.0), rightHorn}, age, 20, 0.18f, alpha);
        renderHeavyLightningPath(poseStack, consumer, new Vec3[]{leftCheek, jaw, rightCheek}, age, 31, 0.15f, alpha * 92 / 100);
        renderHeavyLightningPath(poseStack, consumer, new Vec3[]{muzzle, leftFang, jaw, rightFang, muzzle}, age, 38, 0.105f, alpha * 88 / 100);
        renderLightningLine(poseStack, consumer, head.m_82520_(-1.35, -0.25, 0.0), head.m_82520_(-0.45, -0.75, 0.0), 0.09f, alpha, 210, 245, 255);
        renderLightningLine(poseStack, consumer, head.m_82520_(1.35, -0.25, 0.0), head.m_82520_(0.45, -0.75, 0.0), 0.09f, alpha, 210, 245, 255);

        // Mane spikes fanning upward above the head.
        for (int mane = 0; mane < 9; mane++) {
            // side runs from -4 to 4, so the nine spikes fan out evenly. The center root sits 1.05
            // above the head and rises 2.3. The outer roots (side ±4) sit at 1.93, rise 3.58 and
            // lean 2.0 outward. z alternates ±0.35 for depth.
            double side = mane - 4.0;
            Vec3 root = head.m_82520_(side * 0.75, 1.05 + Math.abs(side) * 0.22, 0.0);
            Vec3 spike = root.m_82520_(side * 0.5, 2.3 + Math.abs(side) * 0.32, (mane % 2 == 0 ? -1.0 : 1.0) * 0.35);
            renderJaggedBolt(poseStack, consumer, root, spike, age, 50 + mane, 0.09f, alpha * 75 / 100);
        }

        // Wing and claw arcs on each side.
        for (int side = -1; side <= 1; side += 2) {
            // side is -1 and then +1, mirroring each wing. The seeds 70+side, 80+side and 90+side
            // give different seeds per side.
            Vec3 shoulder = head.m_82520_(side * 2.0, -1.0, 0.0);
            Vec3 wingA = head.m_82520_(side * 8.5, 1.6, side * -1.4);
            Vec3 wingB = head.m_82520_(side * 10.8, -2.8, side * -2.2);
            Vec3 claw = head.m_82520_(side * 5.3, -5.2, side * -1.1);
            renderHeavyLightningPath(poseStack, consumer, new Vec3[]{shoulder, wingA, wingB, claw}, age, 70 + side, 0.13f, alpha * 78 / 100);
            renderJaggedBolt(poseStack, consumer, wingA, head.m_82520_(side * 3.4, -0.4, 0.0), age, 80 + side, 0.08f, alpha * 62 / 100);
            renderJaggedBolt(poseStack, consumer, wingB, muzzle.m_82520_(side * 1.9, -0.5, 0.0), age, 90 + side, 0.08f, alpha * 62 / 100);
        }

        // Chest bolts and a long bolt striking down from the muzzle.
        Vec3 chest = head.m_82520_(0.0, -4.4, 0.0);
        renderJaggedBolt(poseStack, consumer, chest, chest.m_82520_(3.6, -3.1, -1.0), age, 101, 0.12f, alpha * 84 / 100);
        renderJaggedBolt(poseStack, consumer, chest, chest.m_82520_(-3.6, -3.1, 1.0), age, 102, 0.12f, alpha * 84 / 100);
        // The main strike runs 5.2 straight down from the muzzle at full alpha and the widest
        // width.
        renderJaggedBolt(poseStack, consumer, muzzle, muzzle.m_82520_(0.0, -5.2, 0.0), age, 110, 0.2f, alpha);
    }

    /**
     * Each consecutive pair of points is drawn as a wide bolt plus a thinner core with alpha +25,
     * capped at 255. Seeds step by 3 per segment, so neighbouring segments and the two layers all
     * differ. n points give n-1 segments; fewer than two draw nothing.
     */
    private static void renderHeavyLightningPath(PoseStack poseStack, VertexConsumer consumer, Vec3[] points, float age, int seed, float width, int alpha) {
        for (int i = 0; i < points.length - 1; i++) {
            renderJaggedBolt(poseStack, consumer, points[i], points[i + 1], age, seed + i * 3, width, alpha);
            renderJaggedBolt(poseStack, consumer, points[i], points[i + 1], age, seed + i * 3 + 1, width * 0.45f, Math.min(255, alpha + 25));
        }
    }

    private static void renderJaggedBolt(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float age, int seed, float width, int alpha) {
        Vec3 delta = end.m_82546_(start);
        double length = delta.m_82553_();
        // Bolts shorter than 0.1 are skipped, which also avoids normalizing a zero-length vector.
        if (length < 0.1) {
            return;
        }
        Vec3 direction = delta.m_82541_();
        // A sideways axis perpendicular to the bolt and world up. A vertical bolt gives a
        // near-zero cross product, so x is used instead; up then completes the frame.
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (right.m_82556_() < 0.0001) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 previous = start;
        // Roughly one segment per 1.2 units, but never fewer than 6: length 36 gives 30 segments,
        // length 3 gives 6.
        int segments = Math.max(6, (int) (length / 1.2));
        for (int i = 1; i <= segments; i++) {
            double t = (double) i / segments;
            // Jitter amplitude is up to 0.55 and changes with age, index and seed. The sideways
            // offset tapers to 75% at the end; the vertical offset uses 70%.
            double jitter = Math.sin(age * 0.5 + i * 2.1 + seed) * 0.55;
            Vec3 point = start
                    .m_82549_(direction.m_82490_(length * t))
                    .m_82549_(right.m_82490_(Math.sin(i * 1.7 + seed) * jitter * (1.0 - t * 0.25)))
                    .m_82549_(up.m_82490_(Math.cos(i * 1.35 + seed) * jitter * 0.7));
            // The last point is snapped to end, so chained bolts meet exactly at shared points.
            if (i == segments) {
                point = end;
            }
            // Each segment gets two ribbons: a blue outer layer at the given width and alpha, and
            // a pale core at 0.38 of the width, fully opaque.
            renderLightningLine(poseStack, consumer, previous, point, width, alpha, 55, 135, 255);
            renderLightningLine(poseStack, consumer, previous, point, width * 0.38f, 255, 180, 230, 255);
            previous = point;
        }
    }

    private static void renderShockRing(PoseStack poseStack, VertexConsumer consumer, Vec3 center, double radius, float age, int alpha) {
        Vec3 previous = null;
        // 65 points make 64 segments. Point 64 lands at 2π, where the 7-lobe wobble equals its
        // value at point 0, so the ring closes.
        for (int i = 0; i <= 64; i++) {
            double angle = Math.PI * 2.0 * i / 64.0;
            double wobble = 1.0 + Math.sin(angle * 7.0 + age * 0.18) * 0.08;
            Vec3 point = center.m_82520_(Math.cos(angle) * radius * wobble, 0.0, Math.sin(angle) * radius * wobble);
            if (previous != null) {
                renderLightningLine(poseStack, consumer, previous, point, 0.07f, alpha, 70, 150, 255);
            }
            previous = point;
        }
    }

    /**
     * Widens a line into a flat ribbon along the direction perpendicular to the line and world up,
     * giving a total width of 2*width.
     */
    private static void renderLightningLine(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha, int red, int green, int blue) {
        Vec3 direction = end.m_82546_(start);
        // Zero-length segments are skipped before normalizing.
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
     * Writes four corners in order, with UVs covering the texture once, using the current pose and
     * normal matrices.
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
     * packedLight passed to the render entry.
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
     * Returns 3x²-2x³ on the bounded input: 0 at 0, 0.5 at 0.5, 1 at 1; for 0.25 it gives
     * 0.0625*2.5 = 0.15625.
     */
    private static float smoothStep(float value) {
        float clamped = Mth.m_14036_(value, 0.0f, 1.0f);
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }

    @Override
    public ResourceLocation m_5478_(KirinBeastEntity entity) {
        return LIGHTNING_TEXTURE;
    }
}
