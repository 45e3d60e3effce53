// Stand-in for Minecraft 1.20.1's LivingEntityRenderer (host API, not rebuilt): poses and emits the model, then its layers and held custom items.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
    protected M model;
    protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

    // Shadows are not drawn, so the radius is not kept.
    protected LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
    }

    @Override
    public M getModel() {
        return model;
    }

    public final boolean m_115326_(RenderLayer<T, M> layer) { // addLayer
        return layers.add(layer);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) { // render
        // No RenderLivingEvent.Pre or Post is posted here, unlike Forge, which posts both around
        // this method.
        poseStack.m_85836_();
        // Model space: turned to the body's facing, flipped upright, feet on the ground.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0F - entityYaw));
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        poseStack.m_252880_(0.0F, -1.501F, 0.0F);

        float ageInTicks = entity.f_19797_ + partialTick;
        float headPitch = entity.m_146909_();
        ItemStack mainHand = entity.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack offHand = entity.m_21120_(InteractionHand.OFF_HAND);
        if (model instanceof HumanoidModel<?> humanoid) {
            humanoid.rightArmPose = armPose(entity, InteractionHand.MAIN_HAND, mainHand);
            humanoid.leftArmPose = armPose(entity, InteractionHand.OFF_HAND, offHand);
        }
        // Limb swing, swing amount and head yaw are always 0 here, where the game derives them
        // from the walk animation and head turn.
        model.setupAnim(entity, 0.0F, 0.0F, ageInTicks, 0.0F, headPitch);
        // Always NO_OVERLAY, where the game passes the hurt tint from getOverlayCoords.
        model.renderToBuffer(poseStack, buffer.m_6299_(RenderType.m_110458_(m_5478_(entity))), packedLight, OverlayTexture.f_118083_);

        for (RenderLayer<T, M> layer : layers) {
            layer.m_6494_(poseStack, buffer, packedLight, entity, 0.0F, 0.0F, partialTick, ageInTicks, 0.0F, headPitch);
        }

        // Held items with their own renderer (the item-in-hand layer's part that reaches the mod).
        if (model instanceof HumanoidModel<?> humanoid) {
            renderHeld(mainHand, humanoid, true, poseStack, buffer, packedLight);
            renderHeld(offHand, humanoid, false, poseStack, buffer, packedLight);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    private static HumanoidModel.ArmPose armPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        if (stack.m_41619_()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        HumanoidModel.ArmPose pose = IClientItemExtensions.of(stack).getArmPose(entity, hand, stack);
        return pose != null ? pose : HumanoidModel.ArmPose.ITEM;
    }

    private static void renderHeld(ItemStack stack, HumanoidModel<?> model, boolean right, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        if (stack.m_41619_()) {
            return;
        }
        BlockEntityWithoutLevelRenderer renderer = IClientItemExtensions.of(stack).getCustomRenderer();
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        (right ? model.f_102811_ : model.f_102812_).m_104299_(poseStack);
        renderer.m_108829_(stack, right ? ItemDisplayContext.THIRD_PERSON_RIGHT_HAND : ItemDisplayContext.THIRD_PERSON_LEFT_HAND,
                poseStack, buffer, packedLight, OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }
}
