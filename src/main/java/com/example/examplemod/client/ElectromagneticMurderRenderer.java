/*
 * Draws a lightning beam from a point beside the owner's hand to a target entity or, with no
 * target, to a stored end point. The render override fixes both ends for the frame, builds right
 * and up vectors across the beam, then has renderBranch draw each branch as jagged segments, each
 * stacked from two tinted ribbons and a bright core that renderLightningRibbon and
 * renderLightningCore emit as flat quads. The beam grows over 18 units of age, fades over the last
 * 8 of its life, and once nearly grown adds loops around the target (renderWrap) or around the end
 * point (renderAimWrap). All points are made relative to the entity's own interpolated position
 * before drawing.
 */
package com.example.examplemod.client;

import com.example.examplemod.ElectromagneticMurderEntity;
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

public class ElectromagneticMurderRenderer extends EntityRenderer<ElectromagneticMurderEntity> {
    /**
     * The texture is plain white, so every quad's colour comes from its vertex tint.
     */
    private static final ResourceLocation LIGHTNING_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public ElectromagneticMurderRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ElectromagneticMurderEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Without an owner there is no start point, so nothing is drawn.
        Entity owner = entity.getOwnerEntity();
        if (owner == null) {
            return;
        }
        Vec3 look = owner.m_20154_().m_82541_();
        Vec3 start = handPosition(owner, look, partialTick);
        Entity target = entity.getTargetEntity();
        // A target is aimed at 52% of its height above its interpolated position; otherwise the
        // stored end position is used.
        Vec3 end = target == null
                ? entity.getEndPosition()
                : interpolated(target, partialTick).m_82520_(0.0, target.m_20206_() * 0.52, 0.0);
        // Start and end are turned into offsets from this position (localStart, end − origin)
        // before any geometry is built.
        Vec3 origin = interpolated(entity, partialTick);
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        // Beams shorter than 0.2 are skipped, which also keeps the normalised direction below away
        // from near-zero lengths.
        if (length < 0.2) {
            return;
        }

        float age = entity.f_19797_ + partialTick;
        // The beam reaches full length at age 18; at age 9 progress is 0.5 and only half the
        // length is drawn.
        float progress = Mth.m_14036_(age / 18.0F, 0.0F, 1.0F);
        double visibleLength = length * progress;
        Vec3 direction = path.m_82541_();
        Vec3 initialDirection = entity.getInitialDirection();
        // With no usable initial direction the branches head straight for the end instead of
        // bending from an earlier heading.
        if (initialDirection.m_82556_() < 0.0001) {
            initialDirection = direction;
        }
        // right is horizontal and perpendicular to the beam, and up is their cross product, so
        // together they span the plane across the beam used for all jag and loop offsets.
        Vec3 right = horizontalRight(direction);
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 localStart = start.m_82546_(origin);

        poseStack.m_85836_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(LIGHTNING_TEXTURE));
        // Alpha stays 235 until the last 8 of life, then falls linearly: with life 30, age 26
        // gives 235 × 0.5 = 117, and age 30 or more gives 0.
        int alpha = (int) (235.0F * (1.0F - Mth.m_14036_((age - entity.getLifeTicks() + 8.0F) / 8.0F, 0.0F, 1.0F)));
        int branches = entity.getBranches();
        for (int branch = 0; branch < branches; branch++) {
            renderBranch(poseStack, consumer, localStart, initialDirection, direction, right, up, visibleLength, length, branch, branches, age, entity.m_19879_(), alpha);
        }
        // Loops appear only once progress reaches 0.95, i.e. from age 17.1, when the beam has
        // nearly arrived.
        if (target != null && progress >= 0.95F) {
            renderWrap(poseStack, consumer, end.m_82546_(origin), right, up, target.m_20205_(), target.m_20206_(), branches, age, alpha);
        } else if (target == null && progress >= 0.95F) {
            renderAimWrap(poseStack, consumer, end.m_82546_(origin), right, up, branches, age, alpha);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Walks the visible length in steps of 0.42, placing one jittered point per step and drawing
     * from the previous point to it; the path starts along initialDirection and bends onto the
     * straight start-to-end line over the last 58% of the full length.
     */
    private static void renderBranch(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 initialDirection, Vec3 direction, Vec3 right, Vec3 up, double visibleLength, double fullLength, int branch, int branches, float age, int entityId, int alpha) {
        // side centres branch indices on zero: 5 branches get −2 to 2, and the outer ones get a
        // wider spread, up to 0.70 for |side| 2.
        double side = branch - (branches - 1.0) * 0.5;
        double branchSpread = 0.34 + Math.abs(side) * 0.18;
        // flicker is rekeyed whenever age × 3 crosses a whole number, so branch brightness changes
        // several times per unit of age.
        double flicker = 0.78 + hash01(entityId, branch, (int) (age * 3.0F)) * 0.34;
        Vec3 previous = start;
        double step = 0.42;
        // The extra half step lets one final point be clamped to the visible end: with
        // visibleLength 1.1 the points fall at 0.42, 0.84 and 1.1.
        for (double distance = step; distance <= visibleLength + step * 0.5; distance += step) {
            double clampedDistance = Math.min(distance, visibleLength);
            double progress = Mth.m_14036_((float) (clampedDistance / Math.max(0.1, fullLength)), 0.0F, 1.0F);
            // Jag strength falls from full at the start to 28% at full length, so branches draw
            // together near the end.
            double aimFocus = 1.0 - progress * 0.72;
            int segment = (int) Math.floor(distance / step);
            // The large jag offsets are keyed only by branch and segment, so they hold still
            // between frames; the micro offsets also use the whole part of age and jitter each
            // time it changes.
            double jagX = (hash01(entityId, branch * 31 + segment, 11) - 0.5) * 2.0;
            double jagY = (hash01(entityId, branch * 31 + segment, 29) - 0.5) * 2.0;
            double microX = (hash01(entityId, branch * 47 + segment, (int) age + 7) - 0.5) * 0.32;
            double microY = (hash01(entityId, branch * 47 + segment, (int) age + 19) - 0.5) * 0.26;
            // Branches arc by branch % 3 (0.88, −0.2 or 0.42), peaking halfway and returning to
            // zero at both ends.
            double splitLift = Math.sin(progress * Math.PI) * (branch % 3 == 0 ? 0.88 : branch % 3 == 1 ? -0.2 : 0.42);
            double xWave = (jagX * branchSpread + microX) * aimFocus + side * 0.08 * Math.sin(progress * Math.PI);
            double yWave = (jagY * branchSpread * 0.7 + microY) * aimFocus + splitLift;
            // bend is 0 until progress 0.42 and 1 at the end; fanOut starts at 0.64 and raises the
            // right scale from 0.65 to 1.2 and the up scale from 0.7 to 1.2.
            double bend = smoothStep(Mth.m_14036_((float) ((progress - 0.42) / 0.58), 0.0F, 1.0F));
            double fanOut = smoothStep(Mth.m_14036_((float) ((progress - 0.64) / 0.36), 0.0F, 1.0F));
            Vec3 anchoredBase = start.m_82549_(initialDirection.m_82490_(clampedDistance));
            Vec3 aimedBase = start.m_82549_(direction.m_82490_(clampedDistance));
            Vec3 current = anchoredBase.m_165921_(aimedBase, bend)
                    .m_82549_(right.m_82490_(xWave * (0.65 + fanOut * 0.55)))
                    .m_82549_(up.m_82490_(yWave * (0.7 + fanOut * 0.5)));
            // Once the beam is fully extended, any point within one step of the visible end is
            // pinned to the exact end so every branch meets there; zero-length segments this
            // leaves are dropped by the ribbon and core methods.
            if (visibleLength >= fullLength - 0.05 && distance + step >= visibleLength) {
                current = start.m_82549_(direction.m_82490_(fullLength));
            }
            // pulse scales the widths, and segmentAlpha keeps 78–100% of the faded alpha for this
            // segment.
            float pulse = (float) (flicker * (0.86 + hash01(entityId, segment, branch + (int) age) * 0.24));
            int segmentAlpha = (int) (alpha * (0.78 + hash01(entityId, branch + segment, (int) age) * 0.22));
            // Each segment is a wide dark-blue ribbon at 52% alpha, a narrower lighter one at 86%,
            // and a thin core at a fixed alpha of 235 that does not follow the fade.
            renderLightningRibbon(poseStack, consumer, previous, current, (0.095F + branch * 0.003F) * pulse, segmentAlpha * 52 / 100, 18, 54, 150);
            renderLightningRibbon(poseStack, consumer, previous, current, (0.052F + branch * 0.002F) * pulse, segmentAlpha * 86 / 100, 48, 118, 225);
            renderLightningCore(poseStack, consumer, previous, current, 0.016F * pulse, 235);
            // Forks grow only between 1.4 from the start and 0.8 before the visible end, and only
            // where this segment's hash exceeds 0.72.
            if (distance > 1.4 && distance < visibleLength - 0.8 && hash01(entityId, branch * 17 + segment, 91) > 0.72) {
                double forkSide = hash01(entityId, branch * 19 + segment, 3) > 0.5 ? 1.0 : -1.0;
                // The fork heads mostly sideways with some up or down and a small forward share,
                // then is normalised so the lengths below are in world units.
                Vec3 forkDirection = right.m_82490_(forkSide * (0.50 + hash01(entityId, branch, segment) * 0.45))
                        .m_82549_(up.m_82490_((hash01(entityId, segment, branch) - 0.35) * 0.8))
                        .m_82549_(direction.m_82490_(0.20 + hash01(entityId, segment, 5) * 0.35))
                        .m_82541_();
                Vec3 forkMid = current.m_82549_(forkDirection.m_82490_(0.38 + Math.abs(side) * 0.07));
                // The second fork piece turns further toward forkSide, and both pieces lengthen
                // with |side| so outer branches fork longer.
                Vec3 forkEnd = forkMid.m_82549_(forkDirection.m_82549_(right.m_82490_(forkSide * 0.35)).m_82541_().m_82490_(0.42 + Math.abs(side) * 0.12));
                renderLightningRibbon(poseStack, consumer, current, forkMid, 0.038F, segmentAlpha * 74 / 100, 38, 105, 210);
                renderLightningRibbon(poseStack, consumer, forkMid, forkEnd, 0.026F, segmentAlpha * 60 / 100, 62, 145, 235);
                renderLightningCore(poseStack, consumer, current, forkEnd, 0.011F, 220);
            }
            previous = current;
        }
    }

    /**
     * Wraps the target in stacked loops plus slanted strands; the loop radius is 0.58 × the
     * target's width but never below 0.34.
     */
    private static void renderWrap(PoseStack poseStack, VertexConsumer consumer, Vec3 center, Vec3 right, Vec3 up, float width, float height, int branches, float age, int alpha) {
        double radius = Math.max(0.34, width * 0.58);
        // Loop count grows with branches up to 9: 5 branches give 5 + 2 = 7 loops.
        int rings = 5 + Math.min(4, branches / 2);
        for (int ring = 0; ring < rings; ring++) {
            // Loops are spaced evenly from −0.42 to +0.42 of the target height; max(1, rings − 1)
            // keeps the divisor at least 1.
            double y = -height * 0.42 + height * 0.84 * ring / Math.max(1.0, rings - 1.0);
            // phase turns each loop over time and staggers neighbouring loops by 1.18 rad.
            double phase = age * 0.34 + ring * 1.18;
            Vec3 previous = null;
            // i runs to 44 inclusive so the last point lands on the first point's angle and closes
            // the loop; previous is null for the first point, so no segment starts from nothing.
            for (int i = 0; i <= 44; i++) {
                double angle = Math.PI * 2.0 * i / 44.0 + phase;
                // squeeze adds a five-lobed ±8% ripple to the radius that drifts with age.
                double squeeze = 1.0 + Math.sin(angle * 5.0 + age * 0.4) * 0.08;
                Vec3 pos = center.m_82549_(right.m_82490_(Math.cos(angle) * radius * squeeze))
                        .m_82549_(up.m_82490_(y + Math.sin(angle * 2.0 + phase) * 0.09))
                        .m_82549_(new Vec3(0.0, Math.sin(angle + phase) * 0.05, 0.0));
                if (previous != null) {
                    float pulse = 0.85F + Mth.m_14031_(age * 0.8F + ring * 0.6F + i * 0.2F) * 0.15F;
                    renderLightningRibbon(poseStack, consumer, previous, pos, 0.055F * pulse, alpha * 78 / 100, 38, 110, 220);
                    renderLightningCore(poseStack, consumer, previous, pos, 0.016F * pulse, 230);
                }
                previous = pos;
            }
        }
        // Up to 8 strands, spaced evenly in angle and turning with age, run from 42% of the height
        // below the centre to 38% above it.
        for (int strand = 0; strand < Math.min(8, branches + 2); strand++) {
            double angle = age * 0.22 + strand * (Math.PI * 2.0 / Math.min(8, branches + 2));
            Vec3 bottom = center.m_82549_(right.m_82490_(Math.cos(angle) * radius * 0.88)).m_82549_(up.m_82490_(-height * 0.42));
            Vec3 top = center.m_82549_(right.m_82490_(Math.cos(angle + 0.9) * radius * 0.62)).m_82549_(up.m_82490_(height * 0.38));
            renderLightningRibbon(poseStack, consumer, bottom, top, 0.032F, alpha * 74 / 100, 32, 95, 205);
        }
    }

    /**
     * Used when there is no target: four loops around the end point, 0.42 + 0.035 per branch
     * across (0.56 for 4 branches) and 70% of that along up, stacked at −0.16, 0, 0.16 and 0.32.
     */
    private static void renderAimWrap(PoseStack poseStack, VertexConsumer consumer, Vec3 center, Vec3 right, Vec3 up, int branches, float age, int alpha) {
        double radius = 0.42 + branches * 0.035;
        for (int ring = 0; ring < 4; ring++) {
            double phase = age * 0.34 + ring * 1.6;
            Vec3 previous = null;
            for (int i = 0; i <= 36; i++) {
                double angle = Math.PI * 2.0 * i / 36.0 + phase;
                Vec3 pos = center.m_82549_(right.m_82490_(Math.cos(angle) * radius))
                        .m_82549_(up.m_82490_(Math.sin(angle) * radius * 0.7 + ring * 0.16 - 0.16));
                if (previous != null) {
                    renderLightningRibbon(poseStack, consumer, previous, pos, 0.045F, alpha, 36, 104, 215);
                    renderLightningCore(poseStack, consumer, previous, pos, 0.014F, 230);
                }
                previous = pos;
            }
        }
    }

    private static void renderLightningRibbon(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha) {
        renderLightningRibbon(poseStack, consumer, start, end, width, alpha, 80, 170, 255);
    }

    /**
     * Draws a flat strip from start to end whose edges are offset by width on each side,
     * horizontally and perpendicular to the segment.
     */
    private static void renderLightningRibbon(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha, int red, int green, int blue) {
        Vec3 direction = end.m_82546_(start);
        // Near-zero-length segments have no direction to build a strip from, so they are skipped.
        if (direction.m_82556_() < 0.00001) {
            return;
        }
        Vec3 side = direction.m_82541_().m_82537_(new Vec3(0.0, 1.0, 0.0));
        // A vertical segment gives a zero cross product with world up, so the strip spreads along
        // X instead.
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }
        Vec3 offset = side.m_82490_(width);
        quad(poseStack, consumer, start.m_82549_(offset), start.m_82546_(offset), end.m_82546_(offset), end.m_82549_(offset), red, green, blue, alpha);
    }

    /**
     * Builds the same strip as the ribbon but always in a pale-blue tint, drawn as the bright
     * centre line.
     */
    private static void renderLightningCore(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha) {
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
        quad(poseStack, consumer, start.m_82549_(offset), start.m_82546_(offset), end.m_82546_(offset), end.m_82549_(offset), 165, 220, 255, alpha);
    }

    /**
     * Emits the four corners in order with UVs covering the whole texture, passing the given alpha
     * to every vertex.
     */
    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, p1, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p2, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p3, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, matrix, normal, p4, 0.0F, 1.0F, red, green, blue, alpha);
    }

    /**
     * Every vertex gets the same upward normal, whatever the strip's orientation.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                // full-bright packed light
                .m_85969_(15728880)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * The start sits at 62% of the owner's height, 0.38 ahead along its look direction and 0.34 to
     * its horizontal right.
     */
    private static Vec3 handPosition(Entity owner, Vec3 look, float partialTick) {
        Vec3 right = horizontalRight(look);
        return interpolated(owner, partialTick).m_82520_(0.0, owner.m_20206_() * 0.62, 0.0)
                .m_82549_(look.m_82490_(0.38))
                .m_82549_(right.m_82490_(0.34));
    }

    /**
     * Each axis is interpolated by partialTick between two stored coordinates of the entity, so
     * moving ends follow smoothly between ticks.
     */
    private static Vec3 interpolated(Entity entity, float partialTick) {
        return new Vec3(Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    /**
     * For straight-up or straight-down directions the cross product vanishes, so +X is returned
     * instead.
     */
    private static Vec3 horizontalRight(Vec3 direction) {
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (right.m_82556_() < 0.0001) {
            return new Vec3(1.0, 0.0, 0.0);
        }
        return right.m_82541_();
    }

    /**
     * Clamps to [0, 1] itself, then applies 3x² − 2x³.
     */
    private static double smoothStep(double value) {
        double clamped = Mth.m_14008_(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * Identical inputs give identical values in [0, 1]; callers vary the salt or index to get
     * separate values for one entity.
     */
    private static double hash01(int key, int index, int salt) {
        int seed = key * 73428767 ^ index * 912931 ^ salt * 423179;
        seed ^= seed << 13;
        seed ^= seed >>> 17;
        seed ^= seed << 5;
        return (seed & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    @Override
    public ResourceLocation m_5478_(ElectromagneticMurderEntity entity) {
        return LIGHTNING_TEXTURE;
    }
}
