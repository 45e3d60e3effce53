/*
 * Draws a stone spike for an earth-spear entity as flat-tinted geometry shaped by a per-entity
 * seed, so each spear keeps the same rough shape every frame. The render override works out from
 * age and life length how far the spear has risen or sunk, then passes the resulting vertical
 * offset to renderMainSpear for the seven-sided spike and renderSideShards for three leaning
 * shards. Both build points and hand them to quad or tri, which write four vertices each through
 * vertex using the current pose matrices.
 */
package com.example.examplemod.client;

import com.example.examplemod.EarthSpearEntity;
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

public class EarthSpearRenderer extends EntityRenderer<EarthSpearEntity> {
    private static final ResourceLocation STONE_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/stone.png");

    public EarthSpearRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(EarthSpearEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.f_19797_ + partialTick;
        float life = Math.max(1.0F, entity.getLifeTicks());
        // rise eases from 0 to 1 over the first 7 units of age; e.g. age 3.5 gives smooth(0.5) =
        // 0.5.
        float rise = smooth(Mth.m_14036_(age / 7.0F, 0.0F, 1.0F));
        // sink eases from 0 to 1 over the final 7 units of life: with life 40 it starts at age 33
        // and reaches 1 at 40; before that the numerator is negative and clamps to 0.
        float sink = smooth(Mth.m_14036_((age - life + 7.0F) / 7.0F, 0.0F, 1.0F));
        // Sinking removes only 72% of the rise, so at the end of life visible bottoms out at 1 ×
        // 0.28, not 0.
        float visible = Mth.m_14036_(rise * (1.0F - sink * 0.72F), 0.0F, 1.0F);
        // Since sink alone cannot push visible below 0.28, this skip only happens early, while
        // rise is still near zero.
        if (visible <= 0.02F) {
            return;
        }

        float height = entity.getSpearHeight();
        float width = entity.getSpearWidth();
        // At visible 0.5 the spear sits half its height down; at the end of life (visible 0.28,
        // sink 1) it is −0.72h − 0.45h = −1.17h.
        float yOffset = -height * (1.0F - visible) - sink * height * 0.45F;
        float yawRadians = (float) Math.toRadians(entity.getSpearYaw());

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110452_(STONE_TEXTURE));
        poseStack.m_85836_();
        renderMainSpear(poseStack, consumer, height, width, yOffset, yawRadians, entity.getSeed(), packedLight);
        renderSideShards(poseStack, consumer, height, width, yOffset, yawRadians, entity.getSeed(), packedLight);
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Builds a jagged bottom ring at yOffset, a narrower ring at 64% of the height and one tip;
     * each side is a lighter quad from bottom to middle ring plus a darker triangle from middle
     * ring to tip.
     */
    private static void renderMainSpear(PoseStack poseStack, VertexConsumer consumer, float height, float width, float yOffset, float yaw, int seed, int packedLight) {
        int sides = 7;
        Vec3[] bottom = new Vec3[sides];
        Vec3[] middle = new Vec3[sides];
        // The tip is pushed sideways by 0.28 × width along (sin yaw, cos yaw), so the spike leans
        // off centre.
        Vec3 tip = new Vec3(Math.sin(yaw) * width * 0.28, yOffset + height, Math.cos(yaw) * width * 0.28);
        for (int i = 0; i < sides; i++) {
            double angle = yaw + Math.PI * 2.0 * i / sides;
            // Bottom radius ranges 0.82–1.10 × width and middle radius 0.42–0.60 × width, fixed
            // per side by its own salt.
            double rough = 0.82 + hash01(seed, i, 4) * 0.28;
            double midRough = 0.42 + hash01(seed, i, 11) * 0.18;
            bottom[i] = new Vec3(Math.cos(angle) * width * rough, yOffset, Math.sin(angle) * width * rough);
            middle[i] = new Vec3(Math.cos(angle + 0.12) * width * midRough, yOffset + height * 0.64, Math.sin(angle + 0.12) * width * midRough);
        }
        for (int i = 0; i < sides; i++) {
            // The modulo wraps the last side back to index 0 so the ring closes.
            int next = (i + 1) % sides;
            quad(poseStack, consumer, bottom[i], bottom[next], middle[next], middle[i], packedLight, 112, 112, 106);
            tri(poseStack, consumer, middle[i], middle[next], tip, packedLight, 86, 88, 92);
        }
    }

    private static void renderSideShards(PoseStack poseStack, VertexConsumer consumer, float height, float width, float yOffset, float yaw, int seed, int packedLight) {
        int shards = 3;
        for (int i = 0; i < shards; i++) {
            // Shards sit a third of a turn apart, each nudged by up to 0.35 of its slot: for i = 1
            // and a hash of 0.5 the angle is yaw + 2π × 1.175 / 3.
            double angle = yaw + Math.PI * 2.0 * (i + hash01(seed, i, 27) * 0.35) / shards;
            // Shards stand 0.62–0.94 × width out and reach 0.42–0.66 × height.
            double side = width * (0.62 + hash01(seed, i, 9) * 0.32);
            double shardHeight = height * (0.42 + hash01(seed, i, 15) * 0.24);
            Vec3 base = new Vec3(Math.cos(angle) * side, yOffset + 0.04, Math.sin(angle) * side);
            Vec3 right = new Vec3(Math.cos(angle + Math.PI / 2.0), 0.0, Math.sin(angle + Math.PI / 2.0));
            Vec3 tip = base.m_82520_(Math.cos(angle) * width * 0.25, shardHeight, Math.sin(angle) * width * 0.25);
            // p1 and p2 end a base edge 0.32 × width wide; p3 at 36% of the shard height, shifted
            // 0.08 × width, gives an uneven profile.
            Vec3 p1 = base.m_82549_(right.m_82490_(width * 0.16));
            Vec3 p2 = base.m_82546_(right.m_82490_(width * 0.16));
            Vec3 p3 = base.m_82520_(0.0, shardHeight * 0.36, 0.0).m_82549_(right.m_82490_(width * 0.08));
            quad(poseStack, consumer, p1, p2, tip, p3, packedLight, 74, 77, 82);
        }
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, Vec3 p4, int packedLight, int red, int green, int blue) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, p1, 0.0F, 1.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p2, 1.0F, 1.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p3, 1.0F, 0.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p4, 0.0F, 0.0F, packedLight, red, green, blue);
    }

    /**
     * The third point is written twice so a triangle uses the same four vertices per face as quad.
     */
    private static void tri(PoseStack poseStack, VertexConsumer consumer, Vec3 p1, Vec3 p2, Vec3 p3, int packedLight, int red, int green, int blue) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        vertex(consumer, matrix, normal, p1, 0.0F, 1.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p2, 1.0F, 1.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p3, 0.5F, 0.0F, packedLight, red, green, blue);
        vertex(consumer, matrix, normal, p3, 0.5F, 0.0F, packedLight, red, green, blue);
    }

    /**
     * Every vertex is fully opaque and gets the same upward normal, whatever way its face points.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Vec3 point, float u, float v, int packedLight, int red, int green, int blue) {
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, 255)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, 0.0F, 1.0F, 0.0F)
                .m_5752_();
    }

    /**
     * Computes 3x² − 2x³: 0 stays 0, 0.5 stays 0.5, 1 stays 1, and 0.25 gives 0.15625; callers
     * clamp the input first.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    /**
     * Mixes the three ints, scrambles them with three xor-shifts, drops the sign bit and divides
     * by Integer.MAX_VALUE, giving a value in [0, 1] that repeats for repeated inputs; a different
     * salt gives a separate value for the same seed and index.
     */
    private static double hash01(int key, int index, int salt) {
        int seed = key * 73428767 ^ index * 912931 ^ salt * 423179;
        seed ^= seed << 13;
        seed ^= seed >>> 17;
        seed ^= seed << 5;
        return (seed & Integer.MAX_VALUE) / (double) Integer.MAX_VALUE;
    }

    @Override
    public ResourceLocation m_5478_(EarthSpearEntity entity) {
        return STONE_TEXTURE;
    }
}
