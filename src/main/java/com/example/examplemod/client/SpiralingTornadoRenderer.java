/*
 * Draws a translucent, twisting tornado for a SpiralingTornadoEntity out of many small quads.
 * m_7392_ computes a fade factor from the entity's age and getLifeTicks(). renderFunnel then draws
 * seven spiral sheets whose radius widens with height via tornadoPoint, and renderInnerCore adds
 * four thin strands near the axis. Both feed vertex, which writes tinted vertices with bounded
 * alpha into one shared consumer. Rotation angles include partialTick, so the shape turns smoothly
 * between ticks.
 */
package com.example.examplemod.client;

import com.example.examplemod.SpiralingTornadoEntity;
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

public class SpiralingTornadoRenderer extends EntityRenderer<SpiralingTornadoEntity> {

    private static final ResourceLocation WIND_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "minecraft", "textures/block/white_stained_glass.png");

    public SpiralingTornadoRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(SpiralingTornadoEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float ageTicks = entity.f_19797_ + partialTick;
        // The tornado fades in over the first 10 ticks and out over the last 24 ticks of
        // getLifeTicks(), each factor bounded to 0..1 by Mth.m_14036_. For example, with lifeTicks
        // 100 at age 88, dissipate is (100-88)/24 = 0.5. At age 5, appear is 0.5, and alpha is the
        // product of the two.
        float appear = Mth.m_14036_(ageTicks / 10.0F, 0.0F, 1.0F);
        float dissipate = Mth.m_14036_((entity.getLifeTicks() - ageTicks) / 24.0F, 0.0F, 1.0F);
        float alpha = appear * dissipate;
        // Frames with alpha at or below 0.02 are skipped entirely, including the superclass call.
        if (alpha <= 0.02F) {
            return;
        }

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
        // Every vertex gets the larger of packedLight and 15728880 as its light value.
        int lightClamp = Math.max(packedLight, 15728880);
        double height = entity.getTornadoHeight();
        double radius = entity.getTornadoRadius();

        poseStack.m_85836_();
        renderFunnel(poseStack, consumer, height, radius, ageTicks, alpha, lightClamp);
        renderInnerCore(poseStack, consumer, height, radius, ageTicks, alpha, lightClamp);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderFunnel(PoseStack poseStack, VertexConsumer consumer,
                                   double height, double radius, float time,
                                   float alpha, int light) {
        // 7 arms × 18 segments gives 126 quads. Each arm starts at 2π·arm/7 and spans 0.28 radians
        // of twist, so the sheets stay separate instead of closing into a cone (2π/7 ≈ 0.898 >
        // 0.28).
        int arms = 7;
        int segments = 18;
        for (int arm = 0; arm < arms; arm++) {
            double baseAngle = Math.PI * 2.0D * arm / arms;
            for (int segment = 0; segment < segments; segment++) {
                double t0 = segment / (double) segments;
                double t1 = (segment + 1) / (double) segments;
                Vec3 a = tornadoPoint(t0, radius, height, time, baseAngle, 0.0D);
                Vec3 b = tornadoPoint(t1, radius, height, time, baseAngle, 0.0D);
                Vec3 c = tornadoPoint(t1, radius, height, time, baseAngle + 0.28D, 0.0D);
                Vec3 d = tornadoPoint(t0, radius, height, time, baseAngle + 0.28D, 0.0D);
                // Opacity rises with height, from 92 at the bottom segment to 92 + 38·17/18 ≈
                // 127.9 at the top one, scaled by alpha. The c and d edge uses 62% of that value.
                int sheetAlpha = (int) ((92.0D + t0 * 38.0D) * alpha);
                vertex(poseStack, consumer, a, 225, 250, 255, sheetAlpha, light, 0.0F, 0.0F);
                vertex(poseStack, consumer, b, 245, 255, 255, sheetAlpha, light, 1.0F, 0.0F);
                vertex(poseStack, consumer, c, 175, 226, 255, (int) (sheetAlpha * 0.62F), light, 1.0F, 1.0F);
                vertex(poseStack, consumer, d, 175, 226, 255, (int) (sheetAlpha * 0.62F), light, 0.0F, 1.0F);
            }
        }
    }

    private static void renderInnerCore(PoseStack poseStack, VertexConsumer consumer,
                                      double height, double radius, float time,
                                      float alpha, int light) {
        // Four strands offset by π/2, with 20 segments each, give 80 quads.
        int segments = 20;
        for (int strand = 0; strand < 4; strand++) {
            double offset = strand * Math.PI * 0.5D;
            for (int segment = 0; segment < segments; segment++) {
                double t0 = segment / (double) segments;
                double t1 = (segment + 1) / (double) segments;
                // The core radius grows from 0.18 at the base to 0.18 + 0.18·radius at the top. It
                // is multiplied by 0.8 + 0.2·sin(...), which ranges from 0.6 to 1.0 and differs
                // per strand through the +strand phase.
                double r0 = (0.18D + radius * 0.18D * t0) * (0.8D + 0.2D * Math.sin(time * 0.14D + strand));
                double r1 = (0.18D + radius * 0.18D * t1) * (0.8D + 0.2D * Math.sin(time * 0.14D + strand));
                // 9.5 radians over the full height is about 1.5 turns, and the whole strand
                // rotates at 0.22 rad per tick.
                double a0 = time * 0.22D + t0 * 9.5D + offset;
                double a1 = time * 0.22D + t1 * 9.5D + offset;
                Vec3 p0 = new Vec3(Math.cos(a0) * r0, t0 * height, Math.sin(a0) * r0);
                Vec3 p1 = new Vec3(Math.cos(a1) * r1, t1 * height, Math.sin(a1) * r1);
                // Each strip is the segment edge p0–p1 plus the same edge raised by 0.08, forming
                // a thin ribbon whose top edge is drawn at 55% of strandAlpha.
                Vec3 p2 = p1.m_82520_(0.0D, 0.08D, 0.0D);
                Vec3 p3 = p0.m_82520_(0.0D, 0.08D, 0.0D);
                int strandAlpha = (int) (118.0F * alpha);
                vertex(poseStack, consumer, p0, 245, 255, 255, strandAlpha, light, 0.0F, 0.0F);
                vertex(poseStack, consumer, p1, 215, 244, 255, strandAlpha, light, 1.0F, 0.0F);
                vertex(poseStack, consumer, p2, 185, 230, 255, (int) (strandAlpha * 0.55F), light, 1.0F, 1.0F);
                vertex(poseStack, consumer, p3, 185, 230, 255, (int) (strandAlpha * 0.55F), light, 0.0F, 1.0F);
            }
        }
    }

    /**
     * Maps a height fraction t in 0..1 to a spiral point. The angle is time·0.24 + t·12.5 (about
     * two turns over the height) + armOffset + extra. The radius is 0.35 + maxRadius·t^0.72,
     * widening fastest near the base, plus a sine wobble of at most ±0.12. At t = 0 the radius is
     * 0.35 ± 0.12 whatever maxRadius is; at t = 1 it is 0.35 + maxRadius. The callers here always
     * pass extra = 0.
     */
    private static Vec3 tornadoPoint(double t, double maxRadius, double height,
                                   float time, double armOffset, double extra) {
        double twist = time * 0.24D + t * 12.5D + armOffset + extra;
        double shapedRadius = 0.35D + maxRadius * Math.pow(t, 0.72D);
        double wobble = Math.sin(time * 0.11D + t * 7.0D + armOffset) * 0.12D;
        return new Vec3(Math.cos(twist) * (shapedRadius + wobble),
            t * height,
            Math.sin(twist) * (shapedRadius + wobble));
    }

    /**
     * Alpha passes through Mth.m_14045_ with bounds 0 and 255 before it is written, since callers
     * compute it from float products. Normals are fixed at (0,1,0).
     */
    private static void vertex(PoseStack poseStack, VertexConsumer consumer, Vec3 point,
                             int red, int green, int blue, int alpha,
                             int light, float u, float v) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
            .m_6122_(red, green, blue, Mth.m_14045_(alpha, 0, 255))
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normal, 0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    /**
     * Returns the same glass texture the funnel and core are drawn with.
     */
    @Override
    public ResourceLocation m_5478_(SpiralingTornadoEntity entity) {
        return WIND_TEXTURE;
    }
}
