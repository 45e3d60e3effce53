/*
 * Draws a translucent wind cone running from a "mouth" point to the vacuum sphere's interpolated
 * position, plus a flat bright core strip along the same axis. The render method places the mouth
 * from the owner's eye height and look vector, or from the travel direction when there is no
 * owner. It then builds a direction/right/up frame and an age-based fade, and hands everything to
 * renderWindCone, which emits quads through vertex. Geometry is expressed relative to the sphere,
 * so the cone starts at the mouth minus the sphere position.
 */
package com.example.examplemod.client;

import com.example.examplemod.VacuumSphereEntity;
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

public class VacuumSphereRenderer extends EntityRenderer<VacuumSphereEntity> {
    /**
     * m_5478_ returns this same texture, and it is also the one bound through the translucent
     * render type below.
     */
    private static final ResourceLocation WIND_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");

    public VacuumSphereRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(VacuumSphereEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Entity owner = entity.getOwner();
        Vec3 vacuumPosition = interpolated(entity, partialTick);
        Vec3 mouthPosition;
        // Without an owner the mouth is placed four units back along the travel direction, so the
        // cone keeps a visible length.
        if (owner == null) {
            mouthPosition = vacuumPosition.m_82546_(entity.getTravelDirection().m_82490_(4.0D));
        } else {
            // The eye point is lifted to 0.82 of the owner's height, then pushed 0.42 along the
            // normalized look vector.
            Vec3 ownerEye = interpolated(owner, partialTick)
                    .m_82520_(0.0D, owner.m_20206_() * 0.82D, 0.0D);
            Vec3 mouthOffset = owner.m_20154_().m_82541_().m_82490_(0.42D);
            mouthPosition = ownerEye.m_82549_(mouthOffset);
        }

        Vec3 pullVector = vacuumPosition.m_82546_(mouthPosition);
        double distance = pullVector.m_82553_();
        // Drawing is skipped below 0.15, so the direction normalized further down always comes
        // from a vector of usable length.
        if (distance < 0.15D) {
            return;
        }

        // partialTick is included so the fade is smooth between ticks. fadeIn reaches 1 after 4
        // ticks, and fadeOut drops over the last 8 ticks before getLifeTicks. For example, with
        // lifeTicks 40 and age 36, fadeOut is 0.5. At age 2, fadeIn is also 0.5.
        float age = entity.f_19797_ + partialTick;
        float fadeIn = Mth.m_14036_(age / 4.0F, 0.0F, 1.0F);
        float fadeOut = Mth.m_14036_((entity.getLifeTicks() - age) / 8.0F, 0.0F, 1.0F);
        float alpha = fadeIn * fadeOut;
        // Nearly invisible frames are skipped rather than emitting faint quads.
        if (alpha <= 0.02F) {
            return;
        }

        Vec3 direction = pullVector.m_82541_();
        Vec3 right = horizontalRight(direction);
        // The up vector comes from right and direction, so the three vectors form a perpendicular
        // frame for placing sheets around the axis.
        Vec3 up = right.m_82537_(direction).m_82541_();
        Vec3 localMouth = mouthPosition.m_82546_(vacuumPosition);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WIND_TEXTURE));
        // Light is raised to at least this constant, so the wind is never darker than that level.
        int light = Math.max(packedLight, 0xF000F0);
        float scale = entity.getSphereScale();
        int variant = entity.getVariant();

        poseStack.m_85836_();
        // renderWindCone applies no pose transforms itself, so every vertex uses the pose that was
        // active at this push.
        renderWindCone(poseStack, consumer, localMouth, direction, right, up, distance, scale, age, variant, alpha, light);
        poseStack.m_85849_();

        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Draws 7 sheets of 12 segments each. Each sheet is a twisted ribbon from `side` at full
     * radius to `nextSide` at 58% radius, and the whole set rotates with age and is offset by
     * variant. A single flat core strip follows.
     */
    private static void renderWindCone(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 direction, Vec3 right, Vec3 up, double length, float scale, float age, int variant, float alpha, int light) {
        int sheets = 7;
        int segments = 12;
        // A minimum length of 0.4 keeps the cone visible when the distance is only slightly above
        // the 0.15 cutoff.
        double visibleLength = Math.max(0.4D, length);
        Vec3 coneStart = start;

        for (int sheet = 0; sheet < sheets; sheet++) {
            double angle = Math.PI * 2.0D * sheet / sheets + age * 0.08D + variant * 0.31D;
            Vec3 side = right.m_82490_(Math.cos(angle)).m_82549_(up.m_82490_(Math.sin(angle))).m_82541_();
            // nextSide lies 52% of one sheet step ahead, so each ribbon spans about half the gap
            // to the next sheet.
            Vec3 nextSide = right.m_82490_(Math.cos(angle + Math.PI * 2.0D / sheets * 0.52D))
                    .m_82549_(up.m_82490_(Math.sin(angle + Math.PI * 2.0D / sheets * 0.52D))).m_82541_();

            for (int segment = 0; segment < segments; segment++) {
                double t0 = (double) segment / segments;
                double t1 = (double) (segment + 1) / segments;
                Vec3 center0 = coneStart.m_82549_(direction.m_82490_(visibleLength * t0));
                Vec3 center1 = coneStart.m_82549_(direction.m_82490_(visibleLength * t1));

                double wave0 = Math.sin(age * 0.45D + segment * 0.9D + sheet * 1.7D + variant) * 0.08D;
                double wave1 = Math.sin(age * 0.45D + (segment + 1) * 0.9D + sheet * 1.7D + variant) * 0.08D;
                // The radius grows from 0.035 at the mouth along t^0.78. Because the wave is
                // multiplied by t, the mouth end stays pinched. For example, with scale 1 at t=1
                // the base radius is 0.035+1.34=1.375, plus the wave.
                double radius0 = 0.035D + Math.pow(t0, 0.78D) * (0.72D + scale * 0.62D) + wave0 * t0;
                double radius1 = 0.035D + Math.pow(t1, 0.78D) * (0.72D + scale * 0.62D) + wave1 * t1;
                // With scale 1 and alpha 1, this gives 126 at the mouth and 112 in the last
                // segment (126 × 0.89). Large scales can exceed 255, which vertex clamps.
                int coneAlpha = (int) ((108.0F + scale * 18.0F) * alpha * (1.0D - t0 * 0.12D));

                Vec3 a = center0.m_82549_(side.m_82490_(radius0));
                Vec3 b = center1.m_82549_(side.m_82490_(radius1));
                Vec3 c = center1.m_82549_(nextSide.m_82490_(radius1 * 0.58D));
                Vec3 d = center0.m_82549_(nextSide.m_82490_(radius0 * 0.58D));

                // The outer edge is brighter and fully opaque for this quad. The inner edge uses
                // 62% alpha, so each ribbon fades toward the axis.
                vertex(poseStack, consumer, a, 218, 248, 255, coneAlpha, light, 0.0F, 0.0F);
                vertex(poseStack, consumer, b, 235, 255, 255, coneAlpha, light, 1.0F, 0.0F);
                vertex(poseStack, consumer, c, 172, 224, 255, (int) (coneAlpha * 0.62F), light, 1.0F, 1.0F);
                vertex(poseStack, consumer, d, 172, 224, 255, (int) (coneAlpha * 0.62F), light, 0.0F, 1.0F);
            }
        }

        // The core is a strip spread only along `right`, so it has no extent along `up`.
        int coreAlpha = (int) (95.0F * alpha);
        for (int segment = 0; segment < segments; segment++) {
            double t0 = (double) segment / segments;
            double t1 = (double) (segment + 1) / segments;
            Vec3 center0 = coneStart.m_82549_(direction.m_82490_(visibleLength * t0));
            Vec3 center1 = coneStart.m_82549_(direction.m_82490_(visibleLength * t1));
            // Width follows t^0.9. For example, with scale 1 at t=1 the half-width is
            // 0.012+0.36=0.372.
            double radius0 = 0.012D + Math.pow(t0, 0.9D) * (0.18D + scale * 0.18D);
            double radius1 = 0.012D + Math.pow(t1, 0.9D) * (0.18D + scale * 0.18D);
            vertex(poseStack, consumer, center0.m_82549_(right.m_82490_(-radius0)), 245, 255, 255, coreAlpha, light, 0.0F, 0.0F);
            vertex(poseStack, consumer, center1.m_82549_(right.m_82490_(-radius1)), 245, 255, 255, coreAlpha, light, 1.0F, 0.0F);
            vertex(poseStack, consumer, center1.m_82549_(right.m_82490_(radius1)), 210, 242, 255, (int) (coreAlpha * 0.7F), light, 1.0F, 1.0F);
            vertex(poseStack, consumer, center0.m_82549_(right.m_82490_(radius0)), 210, 242, 255, (int) (coreAlpha * 0.7F), light, 0.0F, 1.0F);
        }
    }

    /**
     * When the direction is nearly vertical, its product with world up has a squared length under
     * 0.0001. The fixed x axis is returned instead, so the frame stays defined.
     */
    private static Vec3 horizontalRight(Vec3 direction) {
        Vec3 up = new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 right = direction.m_82537_(up);
        if (right.m_82556_() < 0.0001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }
        return right.m_82541_();
    }

    /**
     * Each axis is interpolated by partialTick between the entity's f_19790_/f_19791_/f_19792_
     * values and its m_20185_/m_20186_/m_20189_ values.
     */
    private static Vec3 interpolated(Entity entity, float partialTick) {
        double x = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
        double y = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
        double z = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
        return new Vec3(x, y, z);
    }

    /**
     * The pose is read on every call, so vertices follow whatever transform is current. Alpha is
     * clamped to 0–255, and the normal is fixed at +y for all quads.
     */
    private static void vertex(PoseStack poseStack, VertexConsumer consumer, Vec3 point, int red, int green, int blue, int alpha, int light, float u, float v) {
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

    @Override
    public ResourceLocation m_5478_(VacuumSphereEntity entity) {
        return WIND_TEXTURE;
    }
}
