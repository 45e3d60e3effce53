/*
 * Draws one textured square over the left eye of a player model when that player counts as having
 * the Rinnegan. m_6494_ decides this from the per-entity SharinganState in ShinobiClientData,
 * falling back to the global client flags for players where m_7578_ is true. It then passes a
 * head-local offset to drawEye, which emits a single four-vertex quad.
 */
package com.example.examplemod.client;

import com.example.examplemod.ShinobiClientData;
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

public class RinneganEyeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * drawEye maps the full 0..1 UV range of this texture onto the square.
     */
    private static final ResourceLocation RINNEGAN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/item/rinnegan.png");

    /**
     * These offsets are applied after the head part's m_104299_ call, so they are head-local. The
     * eye square is 2 × EYE_SIZE = 0.076 across.
     */
    private static final float LEFT_EYE_X = -0.125F;
    private static final float EYE_Y = -0.255F;
    private static final float EYE_Z = -0.258F;
    private static final float EYE_SIZE = 0.038F;

    public RinneganEyeLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer,
                      int packedLight, AbstractClientPlayer player,
                      float limbSwing, float limbSwingAmount,
                      float partialTicks, float ageInTicks,
                      float netHeadYaw, float headPitch) {

        // The per-entity state wins: when it exists and is active, its rinnegan() flag decides.
        boolean hasRinnegan = false;
        ShinobiClientData.SharinganState state = ShinobiClientData.getSharinganState(player.m_19879_());
        if (state != null && state.active()) {
            hasRinnegan = state.rinnegan();
        }
        // The fallback runs only when the state gave no Rinnegan and m_7578_ holds. It then needs
        // both global flags, sharinganActive and rinnegan, to be true.
        if (!hasRinnegan && player.m_7578_()) {
            hasRinnegan = ShinobiClientData.sharinganActive && ShinobiClientData.rinnegan;
        }
        if (!hasRinnegan) return;

        // Every path past the early return reaches both this call and the matching m_85849_ at the
        // end.
        poseStack.m_85836_();

        m_117386_().f_102808_.m_104299_(poseStack);

        VertexConsumer vc = buffer.m_6299_(
            RenderType.m_110473_(RINNEGAN_TEXTURE));

        // Left eye only. Sharingan sits on the right side of the head.
        drawEye(poseStack, vc, LEFT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);

        poseStack.m_85849_();
    }

    /**
     * Corners go (-s,s), (s,s), (s,-s), (-s,-s) with UVs (0,0), (1,0), (1,1), (0,1), so with s =
     * 0.038 the square spans -0.038..0.038 on both axes around (x, y, z). Color is opaque white,
     * every normal is (0,0,-1), and the light value is the constant 15728880 rather than the
     * layer's packedLight.
     */
    private void drawEye(PoseStack poseStack, VertexConsumer vc,
                        float x, float y, float z, float s) {
        // The offset given to m_252880_ sits inside this method's own m_85836_/m_85849_ pair,
        // nested within the pair in m_6494_.
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, z);
        vc.m_252986_(poseStack.m_85850_().m_252922_(), -s, s, 0f)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(0f, 0f)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(poseStack.m_85850_().m_252943_(), 0f, 0f, -1f)
            .m_5752_();

        vc.m_252986_(poseStack.m_85850_().m_252922_(), s, s, 0f)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(1f, 0f)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(poseStack.m_85850_().m_252943_(), 0f, 0f, -1f)
            .m_5752_();

        vc.m_252986_(poseStack.m_85850_().m_252922_(), s, -s, 0f)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(1f, 1f)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(poseStack.m_85850_().m_252943_(), 0f, 0f, -1f)
            .m_5752_();

        vc.m_252986_(poseStack.m_85850_().m_252922_(), -s, -s, 0f)
            .m_6122_(255, 255, 255, 255)
            .m_7421_(0f, 1f)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(15728880)
            .m_252939_(poseStack.m_85850_().m_252943_(), 0f, 0f, -1f)
            .m_5752_();

        poseStack.m_85849_();
    }
}
