/*
 * Draws a fire-breath entity as thousands of small flame shapes laid out along its travel
 * direction. They are rebuilt every frame from the entity's age, power, length, width, growth and
 * bloom values. The per-frame override gathers these values and calls renderProceduralFireCloud.
 * That method builds a local right/up/forward basis, picks a particle count, and gives each index
 * repeatable pseudo-random offsets drawn from a seed. The majestic-destroyer mode adds a root
 * cluster through renderMouthRootFlame and changes almost every curve. Each particle is three
 * crossed diamonds from renderFlameParticle and renderDiamond, written by vertex at full alpha.
 */
package com.example.examplemod.client;

import com.example.examplemod.DragonFlameWaveEntity;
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

public class DragonFlameWaveRenderer extends EntityRenderer<DragonFlameWaveEntity> {
    private static final ResourceLocation SOLID_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");

    public DragonFlameWaveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(DragonFlameWaveEntity entity, float yaw, float partialTick,
                        PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // All shape inputs come from the entity each frame; nothing is kept in the renderer.
        Vec3 direction = entity.getTravelDirection();
        float age = entity.f_19797_ + partialTick;
        float power = entity.getPower();
        float length = (float) entity.getCurrentLength();
        float maxWidth = (float) entity.getMaxWidth();
        float growth = (float) entity.getGrowthProgress();
        float bloom = (float) entity.getMajesticBloomProgress();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(SOLID_TEXTURE));
        // The larger of packedLight and the fixed value, compared as ints, is used for every
        // vertex.
        int light = Math.max(packedLight, 0x00F000F0);

        renderProceduralFireCloud(entity, poseStack, consumer, light, age, length, maxWidth, power, growth,
                bloom, direction, entity.isMajesticDestroyer());

        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private void renderProceduralFireCloud(DragonFlameWaveEntity entity, PoseStack poseStack, VertexConsumer consumer,
                                           int light, float age, float length, float maxWidth, float power,
                                           float growth, float bloom, Vec3 direction, boolean majestic) {
        // Right comes from forward and world up. When its m_82556_ falls below 0.0001 (forward
        // nearly vertical), it falls back to +X; up is then derived from right and forward.
        Vec3 forward = direction.m_82541_();
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D));
        if (right.m_82556_() < 0.0001D) {
            right = new Vec3(1.0D, 0.0D, 0.0D);
        } else {
            right = right.m_82541_();
        }
        Vec3 up = right.m_82537_(forward).m_82541_();
        // The lower bound of 0.08 keeps a freshly spawned wave from collapsing to zero size.
        float grow = Mth.m_14036_(growth, 0.08F, 1.0F);
        float majesticScale = majestic ? 1.85F : 1.0F;
        // Non-majestic with power 1 and grow 1 gives 700 + 180 + (1900 + 360) = 3140 particles.
        // Majestic multiplies this by 1.85, giving 5809.
        int particleCount = (int) ((700.0F + power * 180.0F + grow * (1900.0F + power * 360.0F)) * majesticScale);

        // The root cluster is emitted before the main cloud, and only in majestic mode.
        if (majestic) {
            renderMouthRootFlame(poseStack, consumer, light, age, power, grow, right, up, forward);
        }

        for (int i = 0; i < particleCount; i++) {
            // The seed depends only on the index, so each particle's random traits stay the same
            // from frame to frame and only age moves it.
            float seed = i * 19.173F;
            // Taking the fractional part of a hugely scaled m_14031_ value gives a repeatable
            // pseudo-random start between 0 and 1.
            float line = fract(Mth.m_14031_(seed * 0.117F) * 43758.5453F);
            float flowSpeed = majestic ? 0.0014F + grow * 0.0012F : 0.0025F + grow * 0.0020F;
            // Progress loops through 0..1 as age advances. With grow 1 and non-majestic, flowSpeed
            // is 0.0045, so one loop takes about 222 ticks.
            float progress = Mth.m_14036_((line * (majestic ? 0.82F : 0.68F) + age * flowSpeed) % 1.0F, 0.0F, 1.0F);
            float blossom = Mth.m_14031_(progress * (float) Math.PI);
            float surge = (majestic ? 0.25F + grow * 0.90F : 0.38F + grow * 0.62F);
            // Cubing in majestic mode keeps particles near the mouth longer: progress 0.5 gives
            // 0.125, against 0.25 when squared.
            float frontProgress = majestic ? progress * progress * progress : progress * progress;
            // For example, non-majestic with length 10, grow 1 and progress 0.5 gives 10 * (0.015
            // + 0.25 * 1.0) = 2.65.
            float distance = length * (majestic
                    ? 0.05F + frontProgress * (0.34F + grow * 0.66F)
                    : 0.015F + frontProgress * (0.42F + grow * 0.58F));
            // The root taper reaches its full value of 1 at progress 1/2.6, about 0.385.
            float rootTaper = Mth.m_14036_(progress * 2.6F, 0.0F, 1.0F);
            // The length guard avoids dividing by a near-zero length.
            float forwardRatio = length <= 0.1F ? 0.0F : Mth.m_14036_(distance / length, 0.0F, 1.0F);
            // In majestic mode the bloom only starts past 35% of the length and eases in through
            // smoothstep. Forward ratio 0.675 maps to 0.5, stays 0.5 after smoothstep, and is then
            // scaled by bloom. Non-majestic mode uses a constant 1.
            float localBloom = majestic ? smoothstep(Mth.m_14036_((forwardRatio - 0.35F) / 0.65F, 0.0F, 1.0F)) * bloom : 1.0F;
            float widthBloom = majestic ? 0.12F + localBloom * (0.95F + grow * 1.20F) : 0.36F + grow * 0.52F;
            float progressSpread = majestic ? 0.08F + localBloom * (0.32F + grow * 0.72F) : 0.13F + grow * 0.26F;
            // Width and height set the envelope a particle can wander in, widening with blossom
            // mid-stream and scaled by surge.
            float sectionWidth = (0.22F + maxWidth * (0.05F + rootTaper * 0.16F + blossom * widthBloom + progress * progressSpread)) * surge;
            float sectionHeight = (0.24F + maxWidth * (0.08F + rootTaper * (majestic ? 0.14F + localBloom * (0.42F + grow * 0.62F) : 0.18F + grow * 0.35F)) + blossom * (1.15F + power * 0.42F + grow * (majestic ? 0.45F + localBloom * 1.65F : 0.92F))) * surge;
            // The three noises use different seed multipliers and age rates, so sideways, depth
            // and height wobble independently.
            float sideNoise = Mth.m_14031_(seed * 1.31F + age * 0.05F);
            float depthNoise = Mth.m_14089_(seed * 1.77F + age * 0.04F);
            float heightNoise = Mth.m_14031_(seed * 0.91F + age * 0.045F);
            // Fill runs from 0.35 to 1.0, so particles spread through the volume instead of
            // sitting on its outer edge.
            float fill = 0.35F + fract(Mth.m_14031_(seed * 0.61F) * 913.73F) * 0.65F;
            float side = sideNoise * sectionWidth * fill;
            float lift = heightNoise * sectionHeight * fill;
            float depth = depthNoise * sectionWidth * 0.55F * fill;
            float sizeNoise = 0.65F + fract(Mth.m_14031_(seed * 2.71F) * 116.13F) * 0.70F;
            float size = (0.085F + blossom * (0.055F + grow * 0.050F) + power * 0.018F) * surge * sizeNoise * (majestic ? 1.22F : 1.0F);
            // Majestic distances are floored at 0.45, so the main cloud never reaches back behind
            // the root cluster.
            double forwardDistance = majestic
                    ? Math.max(0.45D, distance + depth * (0.25F + localBloom * 0.75F))
                    : distance + depth;
            Vec3 center = forward.m_82490_(forwardDistance)
                    .m_82549_(right.m_82490_(side))
                    .m_82549_(up.m_82490_(lift));

            // Every particle gets a dark orange base. Every 3rd index adds a brighter one above,
            // every 5th a yellow one ahead, and every 6th a dark red one off to the side. Index 0,
            // like every multiple of 30, gets all three.
            renderFlameParticle(poseStack, consumer, light, center, right, up, forward, size, 230, 58, 4);
            if (i % 3 == 0) {
                renderFlameParticle(poseStack, consumer, light, center.m_82549_(up.m_82490_(size * 0.45D)), right, up, forward, size * 0.88F, 255, 142, 15);
            }
            if (i % 5 == 0) {
                renderFlameParticle(poseStack, consumer, light, center.m_82549_(forward.m_82490_(size * 0.60D)), right, up, forward, size * 0.70F, 255, 205, 42);
            }
            if (i % 6 == 0) {
                // The side offset follows the sign of sideNoise; when sideNoise is exactly 0, the
                // outer particle sits straight below the centre.
                Vec3 outer = center.m_82549_(right.m_82490_(Math.signum(sideNoise) * size * 1.15D)).m_82546_(up.m_82490_(size * 0.32D));
                renderFlameParticle(poseStack, consumer, light, outer, right, up, forward, size * 1.20F, 135, 22, 2);
            }
        }
    }

    private static void renderMouthRootFlame(PoseStack poseStack, VertexConsumer consumer, int light, float age,
                                             float power, float grow, Vec3 right, Vec3 up, Vec3 forward) {
        // Power 1 gives 215 root particles.
        int count = (int) (170.0F + power * 45.0F);
        for (int i = 0; i < count; i++) {
            float seed = i * 11.913F;
            float progress = fract(Mth.m_14031_(seed * 0.173F) * 9283.41F);
            float wave = Mth.m_14031_(age * 0.08F + seed);
            // Root particles range from 1.05 behind the origin up to 1.55 ahead at grow 1 and
            // progress near 1.
            float distance = -1.05F + progress * (1.70F + grow * 0.90F);
            float radius = (0.18F + progress * (0.42F + power * 0.12F)) * (0.75F + grow * 0.40F);
            // The angle mixes seed and age, so each root particle circles the axis at its own
            // phase.
            float angle = seed + age * 0.035F;
            Vec3 center = forward.m_82490_(distance)
                    .m_82549_(right.m_82490_(Mth.m_14089_(angle) * radius * (0.55F + Math.abs(wave) * 0.35F)))
                    .m_82549_(up.m_82490_(Mth.m_14031_(angle * 1.3F) * radius * 0.65F));
            float size = (0.075F + progress * 0.045F + power * 0.012F) * (0.85F + grow * 0.35F);
            renderFlameParticle(poseStack, consumer, light, center, right, up, forward, size, 245, 68, 5);
            if (i % 4 == 0) {
                renderFlameParticle(poseStack, consumer, light, center.m_82549_(forward.m_82490_(size * 0.50D)), right, up, forward, size * 0.72F, 255, 164, 22);
            }
        }
    }

    /**
     * Returns the part of value above m_14143_(value).
     */
    private static float fract(float value) {
        return value - Mth.m_14143_(value);
    }

    /**
     * Eases an input in 0..1: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with flat ends.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    private static void renderFlameParticle(PoseStack poseStack, VertexConsumer consumer, int light,
                                            Vec3 center, Vec3 right, Vec3 up, Vec3 forward,
                                            float size, int red, int green, int blue) {
        // The three diamonds lie in the right-up, forward-up and right-forward planes, so the
        // flame reads from any viewing direction.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        Vec3 r = right.m_82490_(size * 0.75D);
        Vec3 u = up.m_82490_(size * 1.05D);
        Vec3 f = forward.m_82490_(size * 0.75D);

        renderDiamond(consumer, matrix, normal, light, center, r, u, red, green, blue);
        renderDiamond(consumer, matrix, normal, light, center, f, u, red, green, blue);
        // The third diamond is tinted brighter than the other two.
        renderDiamond(consumer, matrix, normal, light, center, r, f,
                Math.min(255, red + 20), Math.max(45, green + 22), Math.max(10, blue + 4));
    }

    /**
     * The bottom point sits at only 0.70 of axisB, giving a drop shape that points up. The top
     * vertex is forced brighter and the bottom vertex is fixed dark red.
     */
    private static void renderDiamond(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int light,
                                      Vec3 center, Vec3 axisA, Vec3 axisB, int red, int green, int blue) {
        Vec3 top = center.m_82549_(axisB);
        Vec3 right = center.m_82549_(axisA);
        Vec3 bottom = center.m_82546_(axisB.m_82490_(0.70D));
        Vec3 left = center.m_82546_(axisA);
        vertex(consumer, matrix, normal, light, top, 255, Math.max(green, 120), Math.max(blue, 16), 0.5F, 0.0F);
        vertex(consumer, matrix, normal, light, right, red, green, blue, 1.0F, 0.5F);
        vertex(consumer, matrix, normal, light, bottom, 125, 20, 2, 0.5F, 1.0F);
        vertex(consumer, matrix, normal, light, left, red, green, blue, 0.0F, 0.5F);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, int light,
                               Vec3 point, int red, int green, int blue, float u, float v) {
        // Double coordinates are narrowed to float. Every vertex has alpha 255 and the same normal
        // (0, 1, 0), so shading ignores each diamond's real facing.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Returns the same texture that the render type above uses.
     */
    @Override
    public ResourceLocation m_5478_(DragonFlameWaveEntity entity) {
        return SOLID_TEXTURE;
    }
}
