/*
 * Draws a translucent wind vortex for a PressureMaelstromVortexEntity out of three procedural
 * layers: nine twisting sheets that narrow with height, a thin six-strand column at the centre,
 * and a flat rotating ring on the ground. The render override works out a fractional tick, an
 * alpha that fades in over the first 8 ticks and out over the last 12 ticks of getLifeTicks, and a
 * size from getRadius and getMastery, then passes all of these to each layer in turn. Every layer
 * emits quads as groups of four calls to vertex, which applies the current pose and bounds alpha
 * to 0..255.
 */
package com.example.examplemod.client;

import com.example.examplemod.PressureMaelstromVortexEntity;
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

public class PressureMaelstromVortexRenderer extends EntityRenderer<PressureMaelstromVortexEntity> {
  private static final ResourceLocation WIND_TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

  public PressureMaelstromVortexRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void m_7392_(PressureMaelstromVortexEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    // tick moves between whole ticks by partialTick, so every angle and fade below changes
    // smoothly from frame to frame instead of jumping once per tick.
    float tick = entity.f_19797_ + partialTick;
    float fadeIn = Mth.m_14036_(tick / 8.0F, 0.0F, 1.0F);
    // Example: with getLifeTicks 60 at tick 54, (60 - 54) / 12 gives fadeOut 0.5; once tick passes
    // the life value the result sits at the 0 bound.
    float fadeOut = Mth.m_14036_((entity.getLifeTicks() - tick) / 12.0F, 0.0F, 1.0F);
    float alpha = fadeIn * fadeOut;
    // A near-zero alpha skips all drawing, including the super call, and leaves the pose stack
    // untouched.
    if (alpha <= 0.02F) {
      return;
    }

    VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
    // Math.max keeps the larger of the world light and the fixed packed value, so dark
    // surroundings never dim the vortex below that value.
    int light = Math.max(packedLight, 15728880);
    double radius = entity.getRadius();
    // Height grows 0.65 per mastery point from a base of 5, e.g. mastery 4 gives a height of 7.6.
    double height = 5.0D + entity.getMastery() * 0.65D;

    // The push is matched by the pop after the three layers, so the stack is back to its incoming
    // state before super runs.
    poseStack.m_85836_();
    renderVortexSheets(poseStack, vc, radius, height, tick, alpha, light);
    renderCenterColumn(poseStack, vc, radius, height, tick, alpha, light);
    renderGroundRing(poseStack, vc, radius, tick, alpha, light);
    poseStack.m_85849_();
    super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
  }

  private static void renderVortexSheets(PoseStack poseStack, VertexConsumer vc, double radius,
                                         double height, float tick, float alpha, int light) {
    int arms = 9;
    int segments = 18;
    for (int arm = 0; arm < arms; arm++) {
      // The nine arms start 2π/9 rad apart, spreading them evenly around the axis.
      double armOffset = Math.PI * 2.0D * arm / arms;
      for (int i = 0; i < segments; i++) {
        double t0 = i / (double) segments;
        double t1 = (i + 1) / (double) segments;
        Vec3 a = vortexPoint(t0, radius, height, tick, armOffset);
        Vec3 b = vortexPoint(t1, radius, height, tick, armOffset);
        // c and d repeat the heights of b and a but 0.32 rad further round, so each segment is a
        // ribbon stretched between two angles of the same spiral.
        Vec3 c = vortexPoint(t1, radius, height, tick, armOffset + 0.32D);
        Vec3 d = vortexPoint(t0, radius, height, tick, armOffset + 0.32D);
        // Opacity falls with height: at full alpha the bottom segment gets 118 and the top one (t0
        // = 17/18) about 91, while the trailing edge c, d gets half of that.
        int sheetAlpha = (int) ((118.0D - t0 * 28.0D) * alpha);
        vertex(poseStack, vc, a, 238, 254, 255, sheetAlpha, light, 0.0F, 0.0F);
        vertex(poseStack, vc, b, 205, 242, 255, sheetAlpha, light, 1.0F, 0.0F);
        vertex(poseStack, vc, c, 145, 218, 255, (int) (sheetAlpha * 0.50F), light, 1.0F, 1.0F);
        vertex(poseStack, vc, d, 145, 218, 255, (int) (sheetAlpha * 0.50F), light, 0.0F, 1.0F);
      }
    }
  }

  private static void renderCenterColumn(PoseStack poseStack, VertexConsumer vc, double radius,
                                         double height, float tick, float alpha, int light) {
    int strands = 6;
    int segments = 14;
    for (int strand = 0; strand < strands; strand++) {
      double offset = strand * Math.PI * 2.0D / strands;
      for (int i = 0; i < segments; i++) {
        double t0 = i / (double) segments;
        double t1 = (i + 1) / (double) segments;
        // Each strand twists 12 rad over the full height and the whole column spins 0.46 rad per
        // tick, faster than the 0.34 of the sheets.
        double a0 = tick * 0.46D + t0 * 12.0D + offset;
        double a1 = tick * 0.46D + t1 * 12.0D + offset;
        // The strand radius widens from 0.13 to 0.21 of the vortex radius between bottom and top.
        double r0 = radius * (0.13D + t0 * 0.08D);
        double r1 = radius * (0.13D + t1 * 0.08D);
        Vec3 p0 = new Vec3(Math.cos(a0) * r0, t0 * height, Math.sin(a0) * r0);
        Vec3 p1 = new Vec3(Math.cos(a1) * r1, t1 * height, Math.sin(a1) * r1);
        // p2 and p3 lift the segment 0.18 straight up, so each strand is a thin vertical ribbon
        // that follows the helix.
        Vec3 p2 = p1.m_82520_(0.0D, 0.18D, 0.0D);
        Vec3 p3 = p0.m_82520_(0.0D, 0.18D, 0.0D);
        int a = (int) (155.0F * alpha);
        vertex(poseStack, vc, p0, 255, 255, 255, a, light, 0.0F, 0.0F);
        vertex(poseStack, vc, p1, 215, 246, 255, a, light, 1.0F, 0.0F);
        vertex(poseStack, vc, p2, 170, 230, 255, (int) (a * 0.48F), light, 1.0F, 1.0F);
        vertex(poseStack, vc, p3, 170, 230, 255, (int) (a * 0.48F), light, 0.0F, 1.0F);
      }
    }
  }

  private static void renderGroundRing(PoseStack poseStack, VertexConsumer vc, double radius,
                                       float tick, float alpha, int light) {
    int segments = 40;
    // The ring is an annulus from 0.68 of the radius out to the full radius, drawn at height 0.08
    // above the entity origin.
    double inner = radius * 0.68D;
    double outer = radius;
    for (int i = 0; i < segments; i++) {
      // Each of the 40 slices covers 2π/40 rad, and the whole ring turns 0.06 rad per tick.
      double a0 = Math.PI * 2.0D * i / segments + tick * 0.06D;
      double a1 = Math.PI * 2.0D * (i + 1) / segments + tick * 0.06D;
      int a = (int) (82.0F * alpha);
      vertex(poseStack, vc, new Vec3(Math.cos(a0) * outer, 0.08D, Math.sin(a0) * outer),
          215, 245, 255, a, light, 0.0F, 0.0F);
      vertex(poseStack, vc, new Vec3(Math.cos(a1) * outer, 0.08D, Math.sin(a1) * outer),
          215, 245, 255, a, light, 1.0F, 0.0F);
      // The inner edge gets 35% of the outer alpha, so the ring fades toward the centre.
      vertex(poseStack, vc, new Vec3(Math.cos(a1) * inner, 0.08D, Math.sin(a1) * inner),
          155, 220, 255, (int) (a * 0.35F), light, 1.0F, 1.0F);
      vertex(poseStack, vc, new Vec3(Math.cos(a0) * inner, 0.08D, Math.sin(a0) * inner),
          155, 220, 255, (int) (a * 0.35F), light, 0.0F, 1.0F);
    }
  }

  private static Vec3 vortexPoint(double t, double radius, double height, float tick, double offset) {
    // Over t from 0 to 1 the spiral turns 13.5 rad, a little over two full turns, plus 0.34 rad
    // per tick of spin and the arm's own offset.
    double twist = tick * 0.34D + t * 13.5D + offset;
    // Worked: t = 0 gives the full radius; t = 1 gives 0.18 + 0.48^1.35 × 0.82 ≈ 0.48 of it, so
    // the funnel is about half as wide at the top.
    double shapedRadius = radius * (0.18D + Math.pow(1.0D - t * 0.52D, 1.35D) * 0.82D);
    // The wobble is at most 0.16 in absolute units and is not scaled by radius, so it stands out
    // more on small vortices.
    double wobble = Math.sin(tick * 0.13D + t * 9.0D + offset) * 0.16D;
    return new Vec3(
        Math.cos(twist) * (shapedRadius + wobble),
        t * height,
        Math.sin(twist) * (shapedRadius + wobble)
    );
  }

  private static void vertex(PoseStack poseStack, VertexConsumer vc, Vec3 point, int red, int green,
                             int blue, int alpha, int light, float u, float v) {
    // The matrices come from the top pose on every call, so any push, pop or transform made before
    // a call shapes that vertex.
    PoseStack.Pose pose = poseStack.m_85850_();
    Matrix4f matrix = pose.m_252922_();
    Matrix3f normal = pose.m_252943_();
    // The normal is always straight up, whatever the orientation of the sheet.
    vc.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
        .m_6122_(red, green, blue, Mth.m_14045_(alpha, 0, 255))
        .m_7421_(u, v)
        .m_86008_(OverlayTexture.f_118083_)
        .m_85969_(light)
        .m_252939_(normal, 0.0F, 1.0F, 0.0F)
        .m_5752_();
  }

  @Override
  public ResourceLocation m_5478_(PressureMaelstromVortexEntity entity) {
    return WIND_TEXTURE;
  }
}
