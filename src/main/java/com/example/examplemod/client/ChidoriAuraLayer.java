/*
 * Adds a lightning effect to a rendered player whose main-hand stack is the Chidori item. m_6494_
 * moves the pose into the main arm's space and picks eight bolt directions and lengths from
 * hash01. It hands each bolt to renderJaggedBolt, which splits it into four jittered segments and
 * draws each segment as two flat ribbons through renderLightningLine and vertex. Every random
 * value comes from hash01 keyed by bolt, slot and frame, so renders in the same frame draw
 * identical bolts and no random state is kept between calls.
 */
package com.example.examplemod.client;

import com.example.examplemod.ExampleMod;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Draws crackling lightning bolts around the main hand while the player holds the Chidori item.
 * The bolts follow the main arm's pose.
 */
public class ChidoriAuraLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation LIGHTNING_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_concrete.png");
    // The hand in arm space: the arm hangs down +Y from the shoulder, 10/16 of a block long.
    private static final Vec3 HAND = new Vec3(-0.0625, 0.62, 0.0);
    private static final int BOLTS = 8;

    public ChidoriAuraLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer,
                      int packedLight, AbstractClientPlayer player,
                      float limbSwing, float limbSwingAmount,
                      float partialTicks, float ageInTicks,
                      float netHeadYaw, float headPitch) {
        // Returning before the push keeps the pose stack balanced when nothing is drawn.
        if (!player.m_21205_().m_150930_(ExampleMod.CHIDORI_ITEM.get())) return;

        // Paired with the pop at the end; without it, the arm transform would stay on the stack
        // for later layers.
        poseStack.m_85836_();
        // Copy the main arm's rotation from the parent model.
        boolean leftHanded = player.m_5737_() == HumanoidArm.LEFT;
        PlayerModel<AbstractClientPlayer> model = this.m_117386_();
        (leftHanded ? model.f_102812_ : model.f_102811_).m_104299_(poseStack);
        // For a left-handed player only x is negated, which mirrors the hand point onto the other
        // arm.
        Vec3 hand = leftHanded ? new Vec3(-HAND.f_82479_, HAND.f_82480_, HAND.f_82481_) : HAND;
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_234338_(LIGHTNING_TEXTURE));
        // The bolt shapes are re-rolled three times per tick.
        int frame = (int) (ageInTicks * 3.0F);
        for (int bolt = 0; bolt < BOLTS; bolt++) {
            // Each bolt leaves the hand in a direction picked from the frame, 0.25 to 0.55 long.
            double yaw = hash01(bolt, 0, frame) * Math.PI * 2.0;
            // Pitch spans −π/2 to π/2, so bolts may point straight up or down; a hash of 0.75
            // gives π/4.
            double pitch = (hash01(bolt, 1, frame) - 0.5) * Math.PI;
            double length = 0.25 + hash01(bolt, 2, frame) * 0.3;
            // This direction has unit length, so length alone sets the reach; yaw 0 and pitch 0
            // give (1, 0, 0).
            Vec3 direction = new Vec3(Math.cos(pitch) * Math.cos(yaw), Math.sin(pitch), Math.cos(pitch) * Math.sin(yaw));
            // Slots 0 to 2 are used here and slots 3 to 11 inside renderJaggedBolt, so a bolt's
            // direction and its jitter never share hash inputs.
            renderJaggedBolt(poseStack, consumer, hand, hand.m_82549_(direction.m_82490_(length)), frame, bolt);
        }
        poseStack.m_85849_();
    }

    private static void renderJaggedBolt(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, int frame, int seed) {
        Vec3 delta = end.m_82546_(start);
        Vec3 previous = start;
        int segments = 4;
        for (int i = 1; i <= segments; i++) {
            // Before jitter, the joints sit at t = 0.25, 0.5 and 0.75 along the straight line from
            // start to end.
            double t = (double) i / segments;
            // Inner points jitter up to ±0.05 on each axis; the last point lands on end.
            Vec3 point = i == segments ? end : start.m_82549_(delta.m_82490_(t)).m_82520_(
                    (hash01(seed, i * 3, frame) - 0.5) * 0.1,
                    (hash01(seed, i * 3 + 1, frame) - 0.5) * 0.1,
                    (hash01(seed, i * 3 + 2, frame) - 0.5) * 0.1);
            // A wide blue glow under a thin white core.
            renderLightningLine(poseStack, consumer, previous, point, 0.03f, 150, 70, 160, 255);
            // The parameters run width, alpha, red, green, blue, so the core has alpha 240 and
            // colour (215, 240, 255), and the glow alpha 150 and colour (70, 160, 255).
            renderLightningLine(poseStack, consumer, previous, point, 0.01f, 240, 215, 240, 255);
            // Each segment starts where the last one ended, so the bolt stays joined despite the
            // jitter.
            previous = point;
        }
    }

    private static void renderLightningLine(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, float width, int alpha, int red, int green, int blue) {
        Vec3 direction = end.m_82546_(start);
        // A near-zero segment is skipped, because normalising it would divide by almost zero.
        if (direction.m_82556_() < 0.00001) {
            return;
        }
        // The cross product with up is perpendicular to the segment, so the ribbon widens
        // sideways; it nears zero for a vertical segment, hence the x-axis fallback.
        Vec3 side = direction.m_82541_().m_82537_(new Vec3(0.0, 1.0, 0.0));
        if (side.m_82556_() < 0.0001) {
            side = new Vec3(1.0, 0.0, 0.0);
        } else {
            side = side.m_82541_();
        }
        // Each edge lies width from the centre line, so the glow ribbon is 0.06 wide and the core
        // 0.02.
        Vec3 offset = side.m_82490_(width);
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // The corners go start+, start−, end−, end+ so the vertices trace the quad's outline.
        vertex(consumer, matrix, normal, start.m_82549_(offset), 0.0f, 0.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, start.m_82546_(offset), 1.0f, 0.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, end.m_82546_(offset), 1.0f, 1.0f, red, green, blue, alpha);
        vertex(consumer, matrix, normal, end.m_82549_(offset), 0.0f, 1.0f, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
        // Each vertex gets the constant 15728880 as light and an upward normal, ignoring the
        // packedLight passed to m_6494_.
        consumer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(normal, 0.0f, 1.0f, 0.0f)
                .m_5752_();
    }

    /**
     * Same inputs give the same value in [0, 1], so a bolt holds its shape within one frame.
     */
    private static double hash01(int base, int index, int frame) {
        // Each input gets its own odd multiplier and the three are XORed, then three xorshift
        // steps spread the bits.
        int seed = base * 73428767 ^ index * 912931 ^ frame * 423179;
        seed ^= seed << 13;
        seed ^= seed >>> 17;
        seed ^= seed << 5;
        // Clearing the sign bit leaves 0 to Integer.MAX_VALUE, so the quotient lies in [0, 1]
        // inclusive.
        return (seed & 0x7fffffff) / (double) Integer.MAX_VALUE;
    }
}
