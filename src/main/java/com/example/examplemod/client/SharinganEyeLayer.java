/*
 * Draws eye overlays on a player's head for an active SharinganState from ShinobiClientData.
 * m_6494_ picks one of four layouts in priority order: Byakugan on both eyes, Rinnegan on the left
 * with Sharingan on the right, a single transplanted Sharingan on the left, or Sharingan on both
 * eyes. getSharinganTexture resolves the Sharingan texture from the state. drawEye then emits one
 * textured square per eye at mirrored head-local offsets.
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

public class SharinganEyeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    /**
     * There is one texture per Sharingan variant; getSharinganTexture falls back to
     * THREE_TOMOE_TEXTURE for any name it does not match.
     */
    private static final ResourceLocation THREE_TOMOE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/sharingan_eyes.png");
    private static final ResourceLocation ITACHI_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/sharingan-itachi.png");
    private static final ResourceLocation SASUKE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/sharingan-sasuke.png");
    private static final ResourceLocation SHISUI_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/shisuis-mangekyo-sharingan.png");
    private static final ResourceLocation MADARA_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/sharingan-de-madara.png");
    private static final ResourceLocation ETERNAL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/eternal_mangekyo_sharingan.png");
    private static final ResourceLocation RINNEGAN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/item/rinnegan.png");
    private static final ResourceLocation BYAKUGAN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "shinobilegacy", "textures/entity/byakugan.png");

    /**
     * The eyes are mirrored at x = ±0.125 and share the same y, z and size, so each square is
     * 0.076 across. The left-eye values equal those in RinneganEyeLayer, so both layers place
     * their left-eye squares at the same spot.
     */
    private static final float LEFT_EYE_X = -0.125F;
    private static final float RIGHT_EYE_X = 0.125F;
    private static final float EYE_Y = -0.255F;
    private static final float EYE_Z = -0.258F;
    private static final float EYE_SIZE = 0.038F;

    public SharinganEyeLayer(PlayerRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer,
                      int packedLight, AbstractClientPlayer player,
                      float limbSwing, float limbSwingAmount,
                      float partialTicks, float ageInTicks,
                      float netHeadYaw, float headPitch) {

        ShinobiClientData.SharinganState state = ShinobiClientData.getSharinganState(player.m_19879_());
        // A missing or inactive state draws nothing. Unlike the Rinnegan check below, this gate
        // has no fallback to the global flags.
        if (state == null || !state.active()) return;
        // The Rinnegan comes from the state, or, for players where m_7578_ is true, from the
        // global ShinobiClientData.rinnegan flag even when the state's own flag is false.
        boolean hasRinnegan = state.rinnegan() || (player.m_7578_() && ShinobiClientData.rinnegan);

        poseStack.m_85836_();

        // Copy head rotation from parent model
        this.m_117386_().f_102808_.m_104299_(poseStack);

        // Byakugan takes precedence over every other flag, including rinnegan() and
        // transplanted().
        if (state.byakugan()) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(BYAKUGAN_TEXTURE));
            drawEye(poseStack, vc, LEFT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
            drawEye(poseStack, vc, RIGHT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
        } else if (hasRinnegan) {
            // Two consumers are needed because the two eyes use different textures and therefore
            // different RenderTypes.
            VertexConsumer rinnegan = buffer.m_6299_(RenderType.m_110473_(RINNEGAN_TEXTURE));
            VertexConsumer sharingan = buffer.m_6299_(RenderType.m_110473_(getSharinganTexture(state)));
            drawEye(poseStack, rinnegan, LEFT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
            drawEye(poseStack, sharingan, RIGHT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
        } else if (state.transplanted()) {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(getSharinganTexture(state)));
            drawEye(poseStack, vc, LEFT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
        } else {
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110473_(getSharinganTexture(state)));
            drawEye(poseStack, vc, LEFT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
            drawEye(poseStack, vc, RIGHT_EYE_X, EYE_Y, EYE_Z, EYE_SIZE);
        }

        poseStack.m_85849_();
    }

    /**
     * eternal() overrides mangekyoType(). Otherwise only exact, case-sensitive names pick a
     * texture, so "itachi" falls to three-tomoe. A null mangekyoType makes the String switch throw
     * NullPointerException.
     */
    private static ResourceLocation getSharinganTexture(ShinobiClientData.SharinganState state) {
        if (state.eternal()) return ETERNAL_TEXTURE;
        return switch (state.mangekyoType()) {
            case "Itachi" -> ITACHI_TEXTURE;
            case "Sasuke" -> SASUKE_TEXTURE;
            case "Shisui" -> SHISUI_TEXTURE;
            case "Madara" -> MADARA_TEXTURE;
            default -> THREE_TOMOE_TEXTURE;
        };
    }

    /**
     * This is the same quad as in RinneganEyeLayer: corners (-s,s), (s,s), (s,-s), (-s,-s) with
     * UVs (0,0), (1,0), (1,1), (0,1). It is opaque white with normal (0,0,-1) and the fixed light
     * value 15728880, so eye brightness does not follow packedLight.
     */
    private void drawEye(PoseStack poseStack, VertexConsumer vc,
                        float x, float y, float z, float s) {
        poseStack.m_85836_();
        poseStack.m_252880_(x, y, z);
        // UV mapping for the full eye texture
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
