/*
 * Draws a projectile as procedural lightning in three timed phases: a charging glyph held ahead of
 * and above its owner, a bolt running from the start point to the end point, and a spreading
 * shockwave at the end point. m_7392_ picks the phase from the arrow's age against its charge,
 * flight and shock tick counts, builds a forward/right/up frame from the path, and passes it to
 * one phase renderer. Every phase breaks down into renderJaggedBolt and renderShockRing, which
 * split shapes into segments jittered by hash01, then into coloured quads via renderLightningLine,
 * quad and vertex. The jitter is seeded from arrow.m_19879_() and a truncated age, so each arrow's
 * pattern holds steady within a tick step and then jumps.
 */
package com.example.examplemod.client;

import com.example.examplemod.IndrasArrowEntity;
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

public class IndrasArrowRenderer extends EntityRenderer<IndrasArrowEntity> {
    /**
     * One texture serves two roles: it is handed to the render type for every quad, and m_5478_
     * returns it.
     */
    private static final ResourceLocation LIGHTNING_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public IndrasArrowRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(IndrasArrowEntity arrow, float yaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource buffer, int packedLight) {
        // The start point is looked up again on every frame because, while charging, it follows
        // the owner instead of staying fixed.
        Vec3 start = getLiveStart(arrow, partialTick);
        Vec3 end = arrow.getEndPosition();
        Vec3 path = end.m_82546_(start);
        double pathLength = path.m_82553_();
        // Paths shorter than one block draw nothing, and returning here happens before the pose
        // push, so the stack stays balanced.
        if (pathLength < 1.0) {
            return;
        }

        // Age includes the partial tick, so phase progress moves smoothly between ticks rather
        // than in whole-tick steps.
        float age = arrow.f_19797_ + partialTick;
        int chargeTicks = arrow.getChargeTicks();
        int flightTicks = arrow.getFlightTicks();
        // World points are made relative to this interpolated arrow position before drawing, which
        // is why each phase receives start, end and centre with localOrigin taken off.
        Vec3 localOrigin = interpolated(arrow, partialTick);
        Vec3 forward = path.m_82541_();
        // right comes from horizontalRight, and up is then derived from right and forward, giving
        // a frame tied to the path direction that every phase uses.
        Vec3 right = horizontalRight(forward);
        Vec3 up = right.m_82537_(forward).m_82541_();

        poseStack.m_85836_();
        VertexConsumer lightning = buffer.m_6299_(RenderType.m_234338_(LIGHTNING_TEXTURE));
        // Three phases: charging above the owner, flying to the target, then the impact shockwave
        if (age < chargeTicks) {
            // Each progress value is clamped to 0..1, so per-phase sizes stay within their ranges;
            // for example, an age of 15 with chargeTicks 20 gives a charge of 0.75.
            float charge = Mth.m_14036_(age / chargeTicks, 0.0F, 1.0F);
            renderChargingArrow(poseStack, lightning, start.m_82546_(localOrigin), forward, right, up, charge, age, arrow.m_19879_());
        } else if (age < chargeTicks + flightTicks) {
            float flight = Mth.m_14036_((age - chargeTicks) / flightTicks, 0.0F, 1.0F);
            renderFlyingArrow(poseStack, lightning, start.m_82546_(localOrigin), end.m_82546_(localOrigin), forward, right, up, pathLength, flight, age, arrow.m_19879_());
        } else {
            float impact = Mth.m_14036_((age - chargeTicks - flightTicks) / arrow.getShockTicks(), 0.0F, 1.0F);
            renderLightningShockwave(poseStack, lightning, end.m_82546_(localOrigin), right, up, impact, age, arrow.m_19879_());
        }
        // The pop matches the push above, and the superclass render runs only after the lightning
        // pose has been restored.
        poseStack.m_85849_();
        super.m_7392_(arrow, yaw, partialTick, poseStack, buffer, packedLight);
    }

    // While charging, the arrow follows a point above and in front of its owner
    private static Vec3 getLiveStart(IndrasArrowEntity arrow, float partialTick) {
        Entity owner = arrow.getOwnerEntity();
        // This check uses the whole tick count f_19797_, not the partial age, so the switch to the
        // stored start position happens on a tick boundary.
        if (owner != null && arrow.f_19797_ < arrow.getChargeTicks()) {
            return interpolated(owner, partialTick)
                    .m_82520_(0.0D, owner.m_20206_() + 4.1D, 0.0D)
                    .m_82549_(owner.m_20154_().m_82541_().m_82490_(2.5D));
        }
        return arrow.getStartPosition();
    }

    private static void renderChargingArrow(PoseStack poseStack, VertexConsumer lightning, Vec3 localStart,
                                            Vec3 forward, Vec3 right, Vec3 up, float chargeProgress,
                                            float age, int seed) {
        // Growth is linear in charge: at 0 the glyph is 22 long and 2.2 wide with alpha 175, and
        // at 1 it is 50 long and 6.0 wide with alpha 245.
        double glyphLength = 22.0D + chargeProgress * 28.0D;
        double glyphWidth = 2.2D + chargeProgress * 3.8D;
        Vec3 localTip = localStart.m_82549_(forward.m_82490_(glyphLength));
        // The tail sits 4 units behind the start, so the glyph body runs from -4 to glyphLength
        // along forward.
        Vec3 localTail = localStart.m_82549_(forward.m_82490_(-4.0D));
        int baseAlpha = (int) (175.0F + chargeProgress * 70.0F);

        for (int fiber = 0; fiber < 18; fiber++) {
            // spread runs from -1 for fiber 0 to +1 for fiber 17, so the 18 fibers fan out
            // symmetrically, wider at the tail (0.35 of the width) than at the tip (0.12).
            double spread = (fiber - 8.5D) / 8.5D;
            Vec3 base = localTail
                    .m_82549_(right.m_82490_(spread * glyphWidth * 0.35D))
                    .m_82549_(up.m_82490_(Math.sin(fiber * 1.3D + age) * 0.7D));
            Vec3 tip = localTip
                    .m_82549_(right.m_82490_(spread * glyphWidth * 0.12D))
                    .m_82549_(up.m_82490_(Math.cos(fiber * 1.1D + age) * 0.45D));
            // Each fiber gets its own seed, 17 apart, so neighbouring fibers jag differently.
            renderJaggedBolt(poseStack, lightning, base, tip, age * 3.4F, seed + fiber * 17,
                    0.18F + chargeProgress * 0.08F, baseAlpha);
        }

        renderArrowHead(poseStack, lightning, localTip, forward, right, up, glyphWidth, age, seed, baseAlpha);

        for (int spark = 0; spark < 26; spark++) {
            // Because age is multiplied by 8 before truncation, the position along the body where
            // each spark starts is re-chosen eight times per age unit.
            double body = hash01(seed, spark, (int) (age * 8.0F));
            Vec3 sparkStart = localTail.m_165921_(localTip, body);
            Vec3 sparkDirection = forward
                    .m_82549_(right.m_82490_((hash01(seed + 3, spark, (int) age) - 0.5D) * 2.4D))
                    .m_82549_(up.m_82490_((hash01(seed + 7, spark, (int) (age * 2.0F)) - 0.5D) * 1.8D))
                    .m_82541_();
            // Index 91 is fixed in place of age, so each spark's length (3 to 8.5) stays the same
            // through the whole charge phase.
            double sparkLength = 3.0D + hash01(seed, spark, 91) * 5.5D;
            renderJaggedBolt(poseStack, lightning, sparkStart, sparkStart.m_82549_(sparkDirection.m_82490_(sparkLength)),
                    age * 4.0F, seed + spark * 31, 0.055F, baseAlpha * 72 / 100);
        }
    }

    private static void renderFlyingArrow(PoseStack poseStack, VertexConsumer lightning, Vec3 localStart, Vec3 localEnd,
                                          Vec3 forward, Vec3 right, Vec3 up, double pathLength,
                                          float flightProgress, float age, int seed) {
        Vec3 head = localStart.m_165921_(localEnd, flightProgress);
        // The trail grows from 42 to 70 over the flight but never exceeds the path length, so its
        // start never lands behind the start point.
        double trailLength = Math.min(pathLength, 42.0D + flightProgress * 28.0D);
        Vec3 trailStart = head.m_82546_(forward.m_82490_(trailLength));
        double core = 5.5D;
        // spread runs from -1 to +1 across the 22 fibers; with core 5.5, the tail spans ±4.125
        // sideways and the head ±0.88, so the fibers converge on the head.
        for (int fiber = 0; fiber < 22; fiber++) {
            double spread = (fiber - 10.5D) / 10.5D;
            Vec3 base = trailStart
                    .m_82549_(right.m_82490_(spread * core * 0.75D))
                    .m_82549_(up.m_82490_(Math.sin(age * 0.7D + fiber) * 1.3D));
            Vec3 tip = head
                    .m_82549_(right.m_82490_(spread * core * 0.16D))
                    .m_82549_(up.m_82490_(Math.cos(age * 0.9D + fiber) * 0.8D));
            renderJaggedBolt(poseStack, lightning, base, tip, age * 5.0F, seed + fiber * 41, 0.22F, 245);
        }

        // The seed offset of 400 keeps the arrowhead's jitter apart from the fiber seeds, which go
        // up only to seed+861 in steps of 41 but start at seed.
        renderArrowHead(poseStack, lightning, head, forward, right, up, core * 1.12D, age * 2.0F, seed + 400, 255);
    }

    private static void renderArrowHead(PoseStack poseStack, VertexConsumer lightning, Vec3 tip, Vec3 forward,
                                        Vec3 right, Vec3 up, double length, float age, int seed, int alpha) {
        // The barbs are anchored 2.2 lengths behind the tip, then offset sideways by ±length
        // (upper pair) or ±0.75 length (lower pair).
        Vec3 base = tip.m_82546_(forward.m_82490_(length * 2.2D));
        Vec3 top = base.m_82549_(right.m_82490_(-length)).m_82549_(up.m_82490_(length * 0.55D));
        Vec3 side = base.m_82549_(right.m_82490_(length)).m_82549_(up.m_82490_(length * 0.55D));
        Vec3 lowerTop = base.m_82549_(right.m_82490_(-length * 0.75D)).m_82549_(up.m_82490_(-length * 0.45D));
        Vec3 lowerSide = base.m_82549_(right.m_82490_(length * 0.75D)).m_82549_(up.m_82490_(-length * 0.45D));
        renderJaggedBolt(poseStack, lightning, tip, top, age * 4.0F, seed + 1, 0.20F, alpha);
        renderJaggedBolt(poseStack, lightning, tip, side, age * 4.0F, seed + 2, 0.20F, alpha);
        renderJaggedBolt(poseStack, lightning, tip, lowerTop, age * 4.0F, seed + 3, 0.17F, alpha * 82 / 100);
        renderJaggedBolt(poseStack, lightning, tip, lowerSide, age * 4.0F, seed + 4, 0.17F, alpha * 82 / 100);
        // A fifth bolt joins the two upper barbs, drawn thinnest and dimmest, which closes the top
        // of the head.
        renderJaggedBolt(poseStack, lightning, top, side, age * 4.0F, seed + 5, 0.13F, alpha * 72 / 100);
    }

    private static void renderLightningShockwave(PoseStack poseStack, VertexConsumer lightning, Vec3 localCenter,
                                                 Vec3 right, Vec3 up, float impactProgress, float age, int seed) {
        // Alpha fades linearly with impact, from 245 down to 134 at progress 1 (245 × 0.55 =
        // 134.75, truncated).
        int alpha = (int) (245.0F * (1.0F - impactProgress * 0.45F));
        for (int ring = 0; ring < 7; ring++) {
            // Rings grow together and stay 2.1 apart; for example, at progress 0.5, ring 0 has
            // radius 15 and ring 6 has radius 27.6. Each outer ring is lifted by 0.16 and dimmed
            // to (7-ring)/7 of the alpha.
            double radius = 3.0D + impactProgress * 24.0D + ring * 2.1D;
            renderShockRing(poseStack, lightning, localCenter.m_82520_(0.0D, ring * 0.16D, 0.0D), radius, age * 3.0F,
                    seed + ring * 19, alpha * (7 - ring) / 7);
        }

        for (int bolt = 0; bolt < 36; bolt++) {
            // The 36 bolts sit 10 degrees apart, and the whole star turns 0.06 radians per unit of
            // age.
            double angle = Math.PI * 2.0D * bolt / 36.0D + age * 0.06D;
            Vec3 horizontal = right.m_82490_(Math.cos(angle))
                    .m_82549_(up.m_82490_((hash01(seed, bolt, 12) - 0.5D) * 0.35D))
                    .m_82549_(right.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82490_(Math.sin(angle)));
            // Bolt length is 8 plus 24 × progress plus up to 10 more from hash01, and that extra
            // part is re-rolled on each whole age step.
            double length = 8.0D + impactProgress * 24.0D + hash01(seed, bolt, (int) age) * 10.0D;
            renderJaggedBolt(poseStack, lightning, localCenter,
                    localCenter.m_82549_(horizontal.m_82541_().m_82490_(length)),
                    age * 5.0F, seed + bolt * 23, 0.08F + impactProgress * 0.08F, alpha);
        }
    }

    private static void renderShockRing(PoseStack poseStack, VertexConsumer lightning, Vec3 center, double radius,
                                        float age, int seed, int alpha) {
        Vec3 previous = null;
        // The loop covers 73 points, 0 through 72; point 72 lands at angle 2π, so the final
        // segment closes the ring back onto point 0.
        for (int point = 0; point <= 72; point++) {
            double angle = Math.PI * 2.0D * point / 72.0D;
            // Each point's radius is jittered by up to ±10%, and the vertical wobble follows four
            // waves around the ring.
            double jaggedRadius = radius * (1.0D + (hash01(seed, point, (int) age) - 0.5D) * 0.20D);
            Vec3 localPoint = center.m_82520_(Math.cos(angle) * jaggedRadius,
                    Math.sin(angle * 4.0D + age * 0.2D) * 0.22D,
                    Math.sin(angle) * jaggedRadius);
            // The first point has no previous point, so only 72 segments are drawn, each as a wide
            // blue line under a narrow bright line.
            if (previous != null) {
                renderLightningLine(poseStack, lightning, previous, localPoint, 0.09F, alpha, 40, 115, 230);
                renderLightningLine(poseStack, lightning, previous, localPoint, 0.028F, Math.min(255, alpha + 30), 175, 230, 255);
            }
            previous = localPoint;
        }
    }

    private static void renderJaggedBolt(PoseStack poseStack, VertexConsumer lightning, Vec3 start, Vec3 end,
                                         float age, int seed, float width, int alpha) {
        Vec3 path = end.m_82546_(start);
        double length = path.m_82553_();
        if (length < 0.05D) {
            return;
        }

        Vec3 forward = path.m_82541_();
        Vec3 side = horizontalRight(forward);
        Vec3 vertical = side.m_82537_(forward).m_82541_();
        Vec3 previous = start;
        // Segment count scales with length at about one per 0.75 units, with a floor of 4; a
        // length of 30 gives 40 segments, while a length of 2 gives 4.
        int segments = Math.max(4, (int) (length / 0.75D));
        for (int segment = 1; segment <= segments; segment++) {
            double body = segment / (double) segments;
            // Sideways jitter widens with bolt length, for example ±0.89 at length 30, while
            // vertical jitter stays within ±0.7 whatever the length.
            double sideOffset = (hash01(seed, segment, (int) age) - 0.5D) * 2.0D * (0.35D + length * 0.018D);
            double verticalOffset = (hash01(seed + 9, segment, (int) (age * 1.7F)) - 0.5D) * 1.4D;
            Vec3 point = start.m_82549_(forward.m_82490_(length * body))
                    .m_82549_(side.m_82490_(sideOffset))
                    .m_82549_(vertical.m_82490_(verticalOffset));
            // The last point snaps exactly to end, undoing its jitter, so bolts chained end to
            // start (such as arrowhead barbs) meet without gaps.
            if (segment == segments) {
                point = end;
            }
            // Dark outer glow, mid-blue body and bright core
            renderLightningLine(poseStack, lightning, previous, point, width * 1.55F, alpha * 42 / 100, 8, 34, 120);
            renderLightningLine(poseStack, lightning, previous, point, width, alpha * 78 / 100, 34, 115, 235);
            // The core alpha is raised by 35 and capped at 255, which keeps it inside the byte
            // range a colour channel takes.
            renderLightningLine(poseStack, lightning, previous, point, width * 0.28F, Math.min(255, alpha + 35), 190, 238, 255);
            previous = point;
        }
    }

    private static void renderLightningLine(PoseStack poseStack, VertexConsumer lightning, Vec3 start, Vec3 end,
                                            float width, int alpha, int red, int green, int blue) {
        Vec3 line = end.m_82546_(start);
        // Lines that are near zero length are skipped, so they produce no degenerate quads.
        if (line.m_82556_() < 0.00001D) {
            return;
        }
        Vec3 offset = line.m_82541_().m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // For a vertical line, the product with world up vanishes, so a fixed x offset is used in
        // its place to keep a nonzero width.
        if (offset.m_82556_() < 0.0001D) {
            offset = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            offset = offset.m_82541_();
        }
        Vec3 delta = offset.m_82490_(width);
        // The quad's corners run start+delta, start-delta, end-delta, end+delta in order, making a
        // flat ribbon of width 2 × width.
        quad(poseStack, lightning, start.m_82549_(delta), start.m_82546_(delta), end.m_82546_(delta), end.m_82549_(delta),
                red, green, blue, alpha);
    }

    private static void quad(PoseStack poseStack, VertexConsumer lightning, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // The UVs go round the unit square in the same order as the corners.
        vertex(lightning, matrix, normal, a, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(lightning, matrix, normal, b, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(lightning, matrix, normal, c, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(lightning, matrix, normal, d, 0.0F, 1.0F, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer lightning, Matrix4f matrix, Matrix3f normal, Vec3 pos,
                               float u, float v, int red, int green, int blue, int alpha) {
        lightning.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(0xF000F0)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    private static Vec3 interpolated(Entity entity, float partialTick) {
        return new Vec3(
                Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
                Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
                Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    private static Vec3 horizontalRight(Vec3 forward) {
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        // This applies the same vertical fallback as renderLightningLine, so the frame stays
        // defined even when forward points straight up or down.
        if (right.m_82556_() < 0.0001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return right.m_82541_();
    }

    // Deterministic pseudo-random value in [0, 1] from three integers (xorshift mix)
    private static double hash01(int seed, int index, int age) {
        // The multiplications may overflow and wrap, which is harmless here because the result is
        // only used as mixing bits; * binds tighter than ^.
        int value = seed * 73428767 ^ index * 912931 ^ age * 423179;
        value ^= value << 13;
        value ^= value >>> 17;
        value ^= value << 5;
        // Masking off the sign bit leaves a value from 0 to MAX_VALUE, so the result lies in [0,
        // 1].
        return (value & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    @Override
    public ResourceLocation m_5478_(IndrasArrowEntity entity) {
        return LIGHTNING_TEXTURE;
    }
}
