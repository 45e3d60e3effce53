/*
 * Handles client-only rendering setup for the shinobilegacy mod on the mod event bus. At client
 * setup it queues a render-layer assignment for the WATER_PRISON block. During renderer
 * registration it binds each mod entity type to its renderer constructor. When layers are added,
 * it attaches three extra layers to every player skin renderer. Forge calls each handler at its
 * own lifecycle stage, and the handlers share no state.
 */
package com.example.examplemod.client;

import com.example.examplemod.ExampleMod;

import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * The modid must match the mod's id, and Dist.CLIENT keeps these client-only classes from loading
 * on a dedicated server.
 */
@Mod.EventBusSubscriber(modid = "shinobilegacy", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientRenderEvents {
    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork runs the render-layer change on the main thread, because the setup event
        // itself may run alongside other mods' setup.
        event.enqueueWork(() -> {
            ItemBlockRenderTypes.setRenderLayer(ExampleMod.WATER_PRISON.get(), RenderType.m_110466_());
        });
    }
    /**
     * Every constructor reference must accept an EntityRendererProvider.Context, as the renderers
     * in this package do. An entity type left out of this list gets no renderer bound here.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each .get() reads a registered entity type, so registration has to be complete before
        // this event fires.
        event.registerEntityRenderer((EntityType) ExampleMod.BANDIT.get(), BanditRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.UCHIHA_NINJA.get(), UchihaNinjaRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.ROGUE_NINJA.get(), RogueNinjaRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.ANBU.get(), AnbuRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.ITACHI.get(), ItachiRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.MADARA.get(), MadaraRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.OBITO.get(), ObitoRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.WATER_DRAGON.get(), WaterDragonRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.WATER_SHARK.get(), WaterSharkRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.FIREBALL_JUTSU.get(), FireballJutsuRenderer::new);
        // DragonFlameWaveRenderer draws this entity as procedural flame particles.
        event.registerEntityRenderer((EntityType) ExampleMod.DRAGON_FLAME_WAVE.get(), DragonFlameWaveRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.PLANETARY_CORE.get(), PlanetaryCoreRenderer::new);
        // AlmightyPushSphereRenderer draws the swelling, fading wind shell for this entity.
        event.registerEntityRenderer((EntityType) ExampleMod.ALMIGHTY_PUSH_SPHERE.get(), AlmightyPushSphereRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.SUSANOO_RIBCAGE.get(), SusanooRibcageRenderer::new);
        
        event.registerEntityRenderer((EntityType) ExampleMod.SHADOW_POSSESSION.get(), ShadowPossessionRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.ELECTROMAGNETIC_MURDER.get(), ElectromagneticMurderRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.KIRIN_BEAST.get(), KirinBeastRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.LIGHTNING_ARMOR.get(), LightningArmorRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.INDRAS_ARROW.get(), IndrasArrowRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.EARTH_SPEAR.get(), EarthSpearRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.MOUNTAIN_FIST.get(), MountainFistRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.WIND_CUTTER.get(), WindCutterRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.VACUUM_SPHERE.get(), VacuumSphereRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.SPIRALING_TORNADO.get(), SpiralingTornadoRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.RASENSHURIKEN_PROJECTILE.get(), RasenshurikenProjectileRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.RASENSHURIKEN_EXPLOSION.get(), RasenshurikenExplosionRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.PRESSURE_MAELSTROM_PROJECTILE.get(), PressureMaelstromProjectileRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.PRESSURE_MAELSTROM_VORTEX.get(), PressureMaelstromVortexRenderer::new);
        event.registerEntityRenderer((EntityType) ExampleMod.WOOD_DRAGON_BIND.get(), WoodDragonBindRenderer::new);
    }

    /**
     * Runs once per player skin model so that every player renderer gets the same three eye and
     * aura layers.
     */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            // A skin name with no PlayerRenderer is skipped instead of failing.
            if (renderer != null) {
                // Each renderer gets its own new layer instances, built with that renderer.
                renderer.m_115326_(new SharinganEyeLayer(renderer));
                renderer.m_115326_(new RinneganEyeLayer(renderer));
                renderer.m_115326_(new ChidoriAuraLayer(renderer));
            }
        }
    }
}
