/*
 * Draws a RasenshurikenExplosionEntity as three nested, spinning translucent spheres that grow in
 * over 12 ticks with a smoothstep ease and fade out over the last 16 ticks of getLifeTicks. The
 * render override builds one rotated and scaled pose and draws the outer sphere under it. It then
 * shrinks and rotates the pose further for the middle sphere and shrinks it again for the inner
 * one, so each later sphere inherits every earlier transform. renderSphere splits a sphere into
 * latitude-longitude quads, taking each corner from point and emitting it through vertex.
 */
package com.example.examplemod.client;

import com.example.examplemod.RasenshurikenExplosionEntity;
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

public class RasenshurikenExplosionRenderer extends EntityRenderer<RasenshurikenExplosionEntity> {
  private static final ResourceLocation TEXTURE =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

  public RasenshurikenExplosionRenderer(EntityRendererProvider.Context context) {
    super(context);
  }

  @Override
  public void m_7392_(RasenshurikenExplosionEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    float tick = entity.f_19797_ + partialTick;
    // The lower bound of 1 keeps life positive even when getLifeTicks returns zero or less.
    float life = Math.max(1.0F, entity.getLifeTicks());
    // At tick 0 grow is 0, so radius is 0 and the check below skips the first frame entirely.
    float grow = smooth(Mth.m_14036_(tick / 12.0F, 0.0F, 1.0F));
    float fade = Mth.m_14036_((life - tick) / 16.0F, 0.0F, 1.0F);
    float pulse = 1.0F + Mth.m_14031_(tick * 0.28F) * 0.035F;
    float radius = entity.getRadius() * grow * pulse;
    if (radius <= 0.05F || fade <= 0.02F) {
      return;
    }

    VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(TEXTURE));
    int light = Math.max(packedLight, 15728880);
    poseStack.m_85836_();
    poseStack.m_252781_(Axis.f_252436_.m_252977_(tick * 5.5F));
    poseStack.m_252781_(Axis.f_252529_.m_252977_(tick * 2.8F));
    // A uniform scale by radius lets renderSphere build a sphere of radius about 1.
    poseStack.m_85841_(radius, radius, radius);
    renderSphere(poseStack, vc, light, (int) (92.0F * fade), tick, 0);

    // Scales compound: the middle sphere is 0.72 of radius and the inner one 0.72 × 0.48 ≈ 0.35 of
    // it, while alpha rises inward through 92, 128 and 168 times fade.
    poseStack.m_85841_(0.72F, 0.72F, 0.72F);
    poseStack.m_252781_(Axis.f_252403_.m_252977_(tick * -9.0F));
    renderSphere(poseStack, vc, light, (int) (128.0F * fade), tick, 1);

    poseStack.m_85841_(0.48F, 0.48F, 0.48F);
    renderSphere(poseStack, vc, light, (int) (168.0F * fade), tick, 2);
    poseStack.m_85849_();
    super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
  }

  private static void renderSphere(PoseStack poseStack, VertexConsumer vc, int light, int alpha,
                                   float tick, int layer) {
    int latSteps = 14;
    int lonSteps = 28;
    for (int lat = 0; lat < latSteps; lat++) {
      // theta runs from -π/2 to π/2, pole to pole, in 14 bands, and phi runs a full circle in 28
      // slices, giving 392 quads per sphere.
      float theta0 = -1.5707964F + 3.1415927F * lat / latSteps;
      float theta1 = -1.5707964F + 3.1415927F * (lat + 1) / latSteps;
      for (int lon = 0; lon < lonSteps; lon++) {
        float phi0 = 6.2831855F * lon / lonSteps;
        float phi1 = 6.2831855F * (lon + 1) / lonSteps;
        // wave is computed once per quad, so all four corners share it while neighbouring quads
        // get slightly different radii, scaled by 0.025.
        float wave = 1.0F + Mth.m_14031_(tick * 0.12F + lat * 0.9F + lon * 0.36F + layer) * 0.025F;
        // The red channel rises with layer, so inner spheres are whiter: the first corner's red is
        // 148, 176 and 204 for layers 0, 1 and 2.
        vertex(poseStack, vc, point(theta0, phi0, wave), 148 + layer * 28, 226, 255, alpha, light, 0.0F, 0.0F);
        vertex(poseStack, vc, point(theta0, phi1, wave), 176 + layer * 24, 238, 255, alpha, light, 1.0F, 0.0F);
        vertex(poseStack, vc, point(theta1, phi1, wave), 215, 250, 255, alpha, light, 1.0F, 1.0F);
        vertex(poseStack, vc, point(theta1, phi0, wave), 170, 235, 255, alpha, light, 0.0F, 1.0F);
      }
    }
  }

  private static float[] point(float theta, float phi, float radius) {
    // cosTheta shrinks the horizontal circle toward the poles, where theta reaches ±π/2 and y
    // takes the whole radius.
    float cosTheta = Mth.m_14089_(theta);
    return new float[] {
        radius * cosTheta * Mth.m_14089_(phi),
        radius * Mth.m_14031_(theta),
        radius * cosTheta * Mth.m_14031_(phi)
    };
  }

  private static void vertex(PoseStack poseStack, VertexConsumer vc, float[] point, int red,
                             int green, int blue, int alpha, int light, float u, float v) {
    PoseStack.Pose pose = poseStack.m_85850_();
    Matrix4f matrix = pose.m_252922_();
    Matrix3f normal = pose.m_252943_();
    vc.m_252986_(matrix, point[0], point[1], point[2])
        .m_6122_(red, green, blue, Mth.m_14045_(alpha, 0, 255))
        .m_7421_(u, v)
        .m_86008_(OverlayTexture.f_118083_)
        .m_85969_(light)
        .m_252939_(normal, 0.0F, 1.0F, 0.0F)
        .m_5752_();
  }

  private static float smooth(float value) {
    // Smoothstep 3v² − 2v³ keeps 0 and 1 fixed and maps 0.25 to about 0.156, so growth starts and
    // ends gently.
    return value * value * (3.0F - 2.0F * value);
  }

  @Override
  public ResourceLocation m_5478_(RasenshurikenExplosionEntity entity) {
    return TEXTURE;
  }
}
