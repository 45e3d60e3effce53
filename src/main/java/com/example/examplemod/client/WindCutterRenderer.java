/*
 * Draws a spinning crescent blade with the white stained glass texture, fading in at spawn and out
 * before getLifeTicks is reached. m_7392_ works out an alpha from age and lifetime, returns early
 * when it is near zero, then turns the pose toward the travel direction. It spins the pose with
 * age, scales it by getBladeScale and draws three crescents, the third turned 180 degrees and
 * shrunk to 0.82. Each renderCrescent fills an arc band of quads and then adds a thin rim through
 * renderEdge. Both feed vertex, which reads the current pose matrices for every vertex.
 */
package com.example.examplemod.client;

import com.example.examplemod.WindCutterEntity;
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

public class WindCutterRenderer extends EntityRenderer<WindCutterEntity> {
    private static final ResourceLocation WIND_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

    public WindCutterRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(WindCutterEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float tick = entity.f_19797_ + partialTick;
        // fadeIn reaches full strength after 3 ticks. fadeOut falls to zero over the last 7 ticks:
        // with getLifeTicks 20 and tick 16, it is 4/7 ≈ 0.57.
        float fadeIn = Mth.m_14036_(tick / 3.0F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((entity.getLifeTicks() - tick) / 7.0F, 0.0F, 1.0F);
        float alpha = fadeIn * fadeOut;
        // At tick 0, fadeIn is 0, so nothing is drawn on the first frame. Nothing is drawn once
        // the lifetime is passed either.
        if (alpha <= 0.02F) return;

        Vec3 direction = entity.getTravelDirection();
        float yawDegrees = (float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * (180.0F / (float) Math.PI));
        float pitchDegrees = (float) (-Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * (180.0F / (float) Math.PI));
        float bladeScale = entity.getBladeScale();

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
        int bright = Math.max(packedLight, 0xF000F0);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yawDegrees));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitchDegrees));
        // The 90-degree offset sets the starting roll, and 18 degrees per tick makes one full turn
        // every 20 ticks.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F + tick * 18.0F));
        poseStack.m_85841_(bladeScale, bladeScale, bladeScale);

        // The layers fade in steps, with alpha factors 1, 0.75 and 0.55.
        renderCrescent(poseStack, consumer, bright, alpha, 1.05F, 0.28F, 245, 255, 255, 170);
        renderCrescent(poseStack, consumer, bright, alpha * 0.75F, 0.76F, 0.34F, 185, 235, 255, 115);
        // The nested level limits the 180-degree turn and the 0.82 scale to the third crescent
        // only.
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180.0F));
        poseStack.m_85841_(0.82F, 0.82F, 0.82F);
        renderCrescent(poseStack, consumer, bright, alpha * 0.55F, 0.94F, 0.25F, 230, 250, 255, 105);
        poseStack.m_85849_();
        poseStack.m_85849_();

        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderCrescent(PoseStack poseStack, VertexConsumer consumer, int light, float alpha, float radius, float thickness, int r, int g, int b, int baseAlpha) {
        int segments = 18;
        // The angle range is symmetric about zero, so the arc mirrors about its midpoint. The 18
        // segments split it evenly.
        float start = -2.0594885F;
        float end = 2.0594885F;
        float inner = radius - thickness;
        // The band lies flat in z = 0. The rim uses z 0.012 so it does not share the band's plane.
        float z = 0.0F;

        for (int i = 0; i < segments; i++) {
            float a0 = (float) i / segments;
            float a1 = (float) (i + 1) / segments;
            float angle0 = Mth.m_14179_(a0, start, end);
            float angle1 = Mth.m_14179_(a1, start, end);
            float taper0 = Mth.m_14031_(a0 * 3.1415927F);
            float taper1 = Mth.m_14031_(a1 * 3.1415927F);
            // The outer edge grows by up to 0.12 times taper and the inner edge shrinks by up to
            // 0.04 times taper, so the band widens where taper is larger.
            float outer0 = radius + taper0 * 0.12F;
            float outer1 = radius + taper1 * 0.12F;
            float inner0 = inner - taper0 * 0.04F;
            float inner1 = inner - taper1 * 0.04F;
            // Segment alpha has a floor of 0.25 of baseAlpha*alpha. With baseAlpha 170, alpha 1
            // and a taper average of 0.1, it becomes (int) 42.5 = 42.
            int a = (int) (baseAlpha * alpha * Math.max(0.25F, (taper0 + taper1) * 0.5F));

            vertex(poseStack, consumer, outer0 * Mth.m_14089_(angle0), outer0 * Mth.m_14031_(angle0), z, r, g, b, a, light, 0.0F, 0.0F);
            vertex(poseStack, consumer, outer1 * Mth.m_14089_(angle1), outer1 * Mth.m_14031_(angle1), z, r, g, b, a, light, 1.0F, 0.0F);
            // Inner corners use 0.42 of the segment alpha, so with a of 42 they get 17, making the
            // band fade toward its inside.
            vertex(poseStack, consumer, inner1 * Mth.m_14089_(angle1), inner1 * Mth.m_14031_(angle1), z, r, g, b, (int) (a * 0.42F), light, 1.0F, 1.0F);
            vertex(poseStack, consumer, inner0 * Mth.m_14089_(angle0), inner0 * Mth.m_14031_(angle0), z, r, g, b, (int) (a * 0.42F), light, 0.0F, 1.0F);
        }

        // The rim is centred 0.05 beyond radius. For the first crescent that puts it at 1.10,
        // spanning 1.065 to 1.135 with width 0.035.
        renderEdge(poseStack, consumer, light, alpha, radius + 0.05F, r, g, b);
    }

    private static void renderEdge(PoseStack poseStack, VertexConsumer consumer, int light, float alpha, float radius, int r, int g, int b) {
        int segments = 16;
        float start = -2.024582F;
        float end = 2.024582F;
        float width = 0.035F;

        for (int i = 0; i < segments; i++) {
            float a0 = (float) i / segments;
            float a1 = (float) (i + 1) / segments;
            float angle0 = Mth.m_14179_(a0, start, end);
            float angle1 = Mth.m_14179_(a1, start, end);
            // Rim alpha is based on 230 and uses the midpoint of the segment, with a floor factor
            // of 0.2.
            int a = (int) (230.0F * alpha * Math.max(0.2F, Mth.m_14031_((a0 + a1) * 0.5F * 3.1415927F)));
            vertex(poseStack, consumer, (radius + width) * Mth.m_14089_(angle0), (radius + width) * Mth.m_14031_(angle0), 0.012F, r, g, b, a, light, 0.0F, 0.0F);
            vertex(poseStack, consumer, (radius + width) * Mth.m_14089_(angle1), (radius + width) * Mth.m_14031_(angle1), 0.012F, r, g, b, a, light, 1.0F, 0.0F);
            vertex(poseStack, consumer, (radius - width) * Mth.m_14089_(angle1), (radius - width) * Mth.m_14031_(angle1), 0.012F, r, g, b, a, light, 1.0F, 1.0F);
            vertex(poseStack, consumer, (radius - width) * Mth.m_14089_(angle0), (radius - width) * Mth.m_14031_(angle0), 0.012F, r, g, b, a, light, 0.0F, 1.0F);
        }
    }

    private static void vertex(PoseStack poseStack, VertexConsumer consumer, float x, float y, float z, int r, int g, int b, int a, int light, float u, float v) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Alpha goes through m_14045_ with bounds 0 and 255. Every vertex gets the normal (0,0,1),
        // because all geometry lies in planes of constant z.
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(r, g, b, Mth.m_14045_(a, 0, 255))
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 0.0F, 1.0F)
                .m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(WindCutterEntity entity) {
        return WIND_TEXTURE;
    }
}
