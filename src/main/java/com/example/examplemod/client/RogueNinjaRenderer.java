/*
 * Tells HumanoidMobRenderer how to draw RogueNinjaEntity. The constructor passes a HumanoidModel
 * baked through the context, and m_5478_ answers with the rogue ninja skin; the parent does the
 * rest.
 */
package com.example.examplemod.client;

import com.example.examplemod.RogueNinjaEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Humanoid renderer using the model baked from ModelLayers.f_171162_, with a 0.5 shadow radius and
 * one fixed texture.
 */
public class RogueNinjaRenderer extends HumanoidMobRenderer<RogueNinjaEntity, HumanoidModel<RogueNinjaEntity>> {
    /**
     * Resolved from assets/shinobilegacy/textures/entity/rogue_ninja.png, so moving the file means
     * changing this path.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/entity/rogue_ninja.png");
    public RogueNinjaRenderer(EntityRendererProvider.Context context) {
        super(context, new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)), 0.5f);
    }
    /**
     * Returns the shared constant whatever the entity's state.
     */
    @Override
    public ResourceLocation m_5478_(RogueNinjaEntity entity) { return TEXTURE; }
}
