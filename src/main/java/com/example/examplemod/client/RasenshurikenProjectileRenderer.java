/*
 * Draws a RasenshurikenProjectileEntity as a textured square plus a shuriken built from boxes: a
 * layered core and two sets of four blades, the smaller set fainter. The render override aims the
 * model along getTravelDirection, spins it about its own Z axis at 42 degrees per tick, and scales
 * it according to launch mode and targeting before calling the part methods under that pose. Each
 * part pushes and pops its own transforms, so parts do not disturb one another. Every box becomes
 * six face calls, each of four addVertex calls that carry the face's normal and UVs spanning the
 * full 0..1 range.
 */
package com.example.examplemod.client;

import com.example.examplemod.RasenshurikenProjectileEntity;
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

public class RasenshurikenProjectileRenderer extends EntityRenderer<RasenshurikenProjectileEntity> {
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath(
          "shinobilegacy",
          "textures/naruto-wind-style-rasen-shuriken/assets/minecraft/textures/entity/trident.png");

  public RasenshurikenProjectileRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void m_7392_(RasenshurikenProjectileEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    Vec3 dir = entity.getTravelDirection();
    // Yaw comes from the x and z components and pitch from y against the horizontal length; the
    // constant converts radians to degrees.
    float yRot = (float) (Mth.m_14136_(dir.f_82479_, dir.f_82481_) * 57.2957763671875);
    float xRot = (float) (-Mth.m_14136_(dir.f_82480_,
        Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_)) * 57.2957763671875);
    float tick = entity.f_19797_ + partialTick;
    float spin = tick * 42.0F;
    int light = Math.max(packedLight, 15728880);
    VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEXTURE));

    poseStack.m_85836_();
    poseStack.m_252781_(Axis.f_252436_.m_252977_(yRot));
    // Melee launches keep the raw pitch; other launches add 82 degrees about X, which lays the
    // spinning disc at a different angle to its path.
    poseStack.m_252781_(Axis.f_252529_.m_252977_(entity.isMeleeLaunch() ? xRot : xRot + 82.0F));
    poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));
    // Melee launches use 1.25, otherwise 1.75 with a target and 1.45 without; the scale applies to
    // every part drawn below.
    float scale = entity.isMeleeLaunch() ? 1.25F : (entity.hasTarget() ? 1.75F : 1.45F);
    poseStack.m_85841_(scale, scale, scale);
    renderDownloadedTexturePlane(poseStack, vc, light);
    renderCore(poseStack, vc, light);
    renderBladeSet(poseStack, vc, light, 1.0F, 0.48F);
    renderBladeSet(poseStack, vc, light, 0.62F, 0.26F);
    poseStack.m_85849_();
    super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
  }

  private static void renderDownloadedTexturePlane(PoseStack poseStack, VertexConsumer vc, int light) {
    poseStack.m_85836_();
    // The plane's corners at ±0.72 become ±0.972 after this scale, e.g. about ±1.41 once the outer
    // 1.45 scale applies.
    poseStack.m_85841_(1.35F, 1.35F, 1.35F);
    PoseStack.Pose pose = poseStack.m_85850_();
    Matrix4f matrix = pose.m_252922_();
    Matrix3f normal = pose.m_252943_();
    // A single quad in the local XY plane with normal +Z and alpha 245, drawn on only one face.
    face(vc, matrix, normal, -0.72F, -0.72F, 0.00F, 0.72F, -0.72F, 0.00F, 0.72F, 0.72F, 0.00F, -0.72F, 0.72F, 0.00F, 0.0F, 0.0F, 1.0F, light, 255, 255, 255, 245);
    poseStack.m_85849_();
  }

  private static void renderCore(PoseStack poseStack, VertexConsumer vc, int light) {
    // Two overlapping boxes, one wide and flat and one narrower but deeper, form the solid centre.
    renderBox(poseStack, vc, light, -0.28F, -0.28F, -0.16F, 0.28F, 0.28F, 0.16F, 210, 245, 255, 235);
    renderBox(poseStack, vc, light, -0.18F, -0.18F, -0.26F, 0.18F, 0.18F, 0.26F, 240, 255, 255, 245);
    // The third box is rotated 45 degrees about Z inside its own push and pop, so its corners sit
    // between those of the first two and the rotation does not reach the blades.
    poseStack.m_85836_();
    poseStack.m_252781_(Axis.f_252403_.m_252977_(45.0F));
    renderBox(poseStack, vc, light, -0.22F, -0.22F, -0.12F, 0.22F, 0.22F, 0.12F, 160, 225, 255, 210);
    poseStack.m_85849_();
  }

  private static void renderBladeSet(PoseStack poseStack, VertexConsumer vc, int light, float scale,
                                     float alphaScale) {
    poseStack.m_85836_();
    poseStack.m_85841_(scale, scale, scale);
    // Four copies placed 90 degrees apart around Z give the four-armed shape, all under the set's
    // shared scale.
    for (int i = 0; i < 4; i++) {
      poseStack.m_85836_();
      poseStack.m_252781_(Axis.f_252403_.m_252977_(i * 90.0F));
      renderBlade(poseStack, vc, light, alphaScale);
      poseStack.m_85849_();
    }
    poseStack.m_85849_();
  }

  private static void renderBlade(PoseStack poseStack, VertexConsumer vc, int light, float alphaScale) {
    // Worked: the outer set's alphaScale of 0.48 gives 110 for the blade boxes and 91 for the
    // fins; the inner set's 0.26 gives 59 and 49 after truncation.
    int alpha = (int) (230.0F * alphaScale);
    // Three boxes stacked along +Y from 0.18 to 1.10 overlap at 0.50 to 0.58 and 0.82 to 0.88,
    // with the middle one widest.
    renderBox(poseStack, vc, light, -0.12F, 0.18F, -0.07F, 0.12F, 0.58F, 0.07F, 190, 238, 255, alpha);
    renderBox(poseStack, vc, light, -0.18F, 0.50F, -0.055F, 0.18F, 0.88F, 0.055F, 145, 220, 255, alpha);
    renderBox(poseStack, vc, light, -0.09F, 0.82F, -0.045F, 0.09F, 1.10F, 0.045F, 235, 255, 255, alpha);
    poseStack.m_85836_();
    // The two fins hinge at x ±0.16, y 0.62 and tilt 22 degrees in mirrored directions, each in
    // its own push and pop so one fin's rotation never carries into the other.
    poseStack.m_252880_(0.16F, 0.62F, 0.0F);
    poseStack.m_252781_(Axis.f_252403_.m_252977_(-22.0F));
    renderBox(poseStack, vc, light, -0.05F, -0.08F, -0.04F, 0.05F, 0.35F, 0.04F, 115, 205, 255, (int) (190.0F * alphaScale));
    poseStack.m_85849_();
    poseStack.m_85836_();
    poseStack.m_252880_(-0.16F, 0.62F, 0.0F);
    poseStack.m_252781_(Axis.f_252403_.m_252977_(22.0F));
    renderBox(poseStack, vc, light, -0.05F, -0.08F, -0.04F, 0.05F, 0.35F, 0.04F, 115, 205, 255, (int) (190.0F * alphaScale));
    poseStack.m_85849_();
  }

  private static void renderBox(PoseStack poseStack, VertexConsumer vc, int light, float minX,
                                float minY, float minZ, float maxX, float maxY, float maxZ,
                                int red, int green, int blue, int alpha) {
    // All six faces use one snapshot of the current pose.
    PoseStack.Pose pose = poseStack.m_85850_();
    Matrix4f matrix = pose.m_252922_();
    Matrix3f normal = pose.m_252943_();
    // The faces go +Z, −Z, +Y, −Y, +X, −X, each with its outward axis normal.
    face(vc, matrix, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0, 0, 1, light, red, green, blue, alpha);
    face(vc, matrix, normal, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0, 0, -1, light, red, green, blue, alpha);
    face(vc, matrix, normal, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0, 1, 0, light, red, green, blue, alpha);
    face(vc, matrix, normal, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0, -1, 0, light, red, green, blue, alpha);
    face(vc, matrix, normal, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1, 0, 0, light, red, green, blue, alpha);
    face(vc, matrix, normal, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1, 0, 0, light, red, green, blue, alpha);
  }

  private static void face(VertexConsumer vc, Matrix4f matrix, Matrix3f normal,
                           float x1, float y1, float z1, float x2, float y2, float z2,
                           float x3, float y3, float z3, float x4, float y4, float z4,
                           float nx, float ny, float nz, int light, int red, int green,
                           int blue, int alpha) {
    // The UV corners (0,1), (1,1), (1,0), (0,0) map the whole texture onto every face.
    addVertex(vc, matrix, normal, x1, y1, z1, 0.0F, 1.0F, nx, ny, nz, light, red, green, blue, alpha);
    addVertex(vc, matrix, normal, x2, y2, z2, 1.0F, 1.0F, nx, ny, nz, light, red, green, blue, alpha);
    addVertex(vc, matrix, normal, x3, y3, z3, 1.0F, 0.0F, nx, ny, nz, light, red, green, blue, alpha);
    addVertex(vc, matrix, normal, x4, y4, z4, 0.0F, 0.0F, nx, ny, nz, light, red, green, blue, alpha);
  }

  private static void addVertex(VertexConsumer vc, Matrix4f matrix, Matrix3f normal,
                                float x, float y, float z, float u, float v, float nx,
                                float ny, float nz, int light, int red, int green, int blue,
                                int alpha) {
    vc.m_252986_(matrix, x, y, z)
        .m_6122_(red, green, blue, alpha)
        .m_7421_(u, v)
        .m_86008_(OverlayTexture.f_118083_)
        .m_85969_(light)
        .m_252939_(normal, nx, ny, nz)
        .m_5752_();
  }

  @Override
  public ResourceLocation m_5478_(RasenshurikenProjectileEntity entity) {
    return TEXTURE;
  }
}
