/*
 * Draws a flat black band between a ShadowPossessionEntity's owner and its target, with a
 * diamond-shaped tip at the target end. m_7392_ interpolates all positions by partialTick and
 * turns them into offsets from the entity itself. It then derives a horizontal forward axis and a
 * side axis, and renderRibbon and renderTip each build one quad through quad and vertex. Width and
 * opacity depend on isBound(), and the unbound width pulses with the entity's tick count.
 */
package com.example.examplemod.client;

import com.example.examplemod.ShadowPossessionEntity;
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

public class ShadowPossessionRenderer extends EntityRenderer<ShadowPossessionEntity> {

    private static final ResourceLocation SHADOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "minecraft", "textures/block/black_concrete.png");

    public ShadowPossessionRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(ShadowPossessionEntity entity, float yaw, float partialTick,
                      PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Entity owner = entity.getOwner();
        // Without an owner there is no start point, so nothing is drawn, and the superclass call
        // at the end is skipped too.
        if (owner == null) {
            return;
        }

        // Both ends are lifted 0.045 above the position of the entity they follow. When
        // getTargetEntity() is null, the band ends at the shadow entity itself.
        Vec3 start = interpolated(owner, partialTick).m_82520_(0.0D, 0.045D, 0.0D);
        Entity target = entity.getTargetEntity();
        Vec3 end = target != null
            ? interpolated(target, partialTick).m_82520_(0.0D, 0.045D, 0.0D)
            : interpolated(entity, partialTick).m_82520_(0.0D, 0.045D, 0.0D);
        Vec3 entityPos = interpolated(entity, partialTick);
        // Points are expressed relative to the shadow entity's interpolated position, and all
        // later geometry uses these local vectors.
        Vec3 localStart = start.m_82546_(entityPos);
        Vec3 localEnd = end.m_82546_(entityPos);

        Vec3 direction = localEnd.m_82546_(localStart);
        // In the degenerate case where the m_165925_ measure of the direction is under 0.0001 (for
        // example, start and end coincide), rendering stops before forward is built.
        if (direction.m_165925_() < 0.0001D) {
            return;
        }

        // Forward drops the vertical component, so the band lies flat. side = (-z, 0, x) is
        // perpendicular to forward in the horizontal plane, because their dot product is -fz·fx +
        // fx·fz = 0.
        Vec3 forward = new Vec3(direction.f_82479_, 0.0D, direction.f_82481_).m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        // A bound shadow has a fixed half-width of 0.62. Otherwise the half-width is 0.38 plus
        // Mth.m_14031_ of (age + partialTick)·0.35, scaled by 0.05. The tip uses base·1.35, so
        // 0.62 becomes 0.837. A bound shadow is also more opaque (210 vs 170).
        float base = entity.isBound()
            ? 0.62F
            : 0.38F + Mth.m_14031_((entity.f_19797_ + partialTick) * 0.35F) * 0.05F;
        int alpha = entity.isBound() ? 210 : 170;

        poseStack.m_85836_();
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(SHADOW_TEXTURE));
        renderRibbon(poseStack, consumer, localStart, localEnd, side, base, alpha);
        renderTip(poseStack, consumer, localEnd, side, forward, base * 1.35F, alpha);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Blends the fields f_19790_, f_19791_ and f_19792_ with the m_20185_, m_20186_ and m_20189_
     * coordinates by partialTick through Mth.m_14139_, one axis at a time.
     */
    private static Vec3 interpolated(Entity entity, float partialTick) {
        return new Vec3(
            Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_()),
            Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_()),
            Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_()));
    }

    private static void renderRibbon(PoseStack poseStack, VertexConsumer consumer,
                                   Vec3 start, Vec3 end, Vec3 side,
                                   float base, int alpha) {
        // The ribbon is a tapering trapezoid: half-width base at the start and base·0.82 at the
        // end. Passing a, b, d, c walks the perimeter, so the corners don't cross.
        Vec3 a = start.m_82549_(side.m_82490_(base));
        Vec3 b = start.m_82549_(side.m_82490_(-base));
        Vec3 c = end.m_82549_(side.m_82490_(base * 0.82F));
        Vec3 d = end.m_82549_(side.m_82490_(-base * 0.82F));
        quad(poseStack, consumer, a, b, d, c, alpha);
    }

    private static void renderTip(PoseStack poseStack, VertexConsumer consumer,
                                Vec3 end, Vec3 side, Vec3 forward,
                                float base, int alpha) {
        // The tip is a diamond around the end point: 0.55 ahead along forward, 0.35 behind, and
        // base to each side. The corners are listed in order around the outline.
        Vec3 a = end.m_82549_(forward.m_82490_(0.55D));
        Vec3 b = end.m_82549_(side.m_82490_(base));
        Vec3 c = end.m_82549_(forward.m_82490_(-0.35D));
        Vec3 d = end.m_82549_(side.m_82490_(-base));
        quad(poseStack, consumer, a, b, c, d, alpha);
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer,
                           Vec3 a, Vec3 b, Vec3 c, Vec3 d, int alpha) {
        // The fixed UVs (0.5,0), (0,0.45), (0.5,1), (1,0.45) lay a diamond over the texture, and
        // both the ribbon and the tip use them.
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, a, 0.5F, 0.0F, alpha);
        vertex(consumer, matrix, normal, b, 0.0F, 0.45F, alpha);
        vertex(consumer, matrix, normal, c, 0.5F, 1.0F, alpha);
        vertex(consumer, matrix, normal, d, 1.0F, 0.45F, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal,
                             Vec3 pos, float u, float v, int alpha) {
        // Vertices are black with the given alpha, use the fixed light value 15728880 instead of
        // packedLight, and carry an upward normal (0,1,0).
        consumer.m_252986_(matrix, (float) pos.f_82479_, (float) pos.f_82480_, (float) pos.f_82481_)
            .m_6122_(0, 0, 0, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(normal, 0.0F, 1.0F, 0.0F)
            .m_5752_();
    }

    /**
     * Returns the same black texture the band is drawn with.
     */
    @Override
    public ResourceLocation m_5478_(ShadowPossessionEntity entity) {
        return SHADOW_TEXTURE;
    }
}
