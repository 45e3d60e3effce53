/*
 * Registers base attribute sets for the mod's seven custom entity types on the mod event bus. Each
 * set starts from the vanilla monster defaults and overrides health, attack damage and movement
 * speed. Some sets also override follow range, armor, armor toughness and knockback resistance.
 * The values scale from the bandit up to the madara boss, and the registry objects read here come
 * from ExampleMod.
 */
package com.example.examplemod;

import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shinobilegacy", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntityEvents {
    @SubscribeEvent
    public static void onEntityAttributeCreation(EntityAttributeCreationEvent event) {
        // The bandit overrides only max health 60, attack damage 7 and movement speed 0.4, keeping
        // the monster defaults for everything else.
        AttributeSupplier.Builder bandit = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 60.0D)
                .m_22268_(Attributes.f_22281_, 7.0D)
                .m_22268_(Attributes.f_22279_, 0.4D);
        event.put(ExampleMod.BANDIT.get(), bandit.m_22265_());

        // This set adds a 32-block follow range, so these mobs notice targets from farther away
        // than the monster default.
        AttributeSupplier.Builder uchihaNinja = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 95.0D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.34D)
                .m_22268_(Attributes.f_22277_, 32.0D);
        event.put(ExampleMod.UCHIHA_NINJA.get(), uchihaNinja.m_22265_());

        // Armor 8 appears here for the first time; in order the values are max health, attack
        // damage, armor, speed and follow range.
        AttributeSupplier.Builder rogueNinja = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 190.0D)
                .m_22268_(Attributes.f_22281_, 20.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22277_, 36.0D);
        event.put(ExampleMod.ROGUE_NINJA.get(), rogueNinja.m_22265_());

        // The anbu set is the first to add armor toughness, here 4, which weakens high-damage hits
        // further than armor alone.
        AttributeSupplier.Builder anbu = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 245.0D)
                .m_22268_(Attributes.f_22281_, 25.0D)
                .m_22268_(Attributes.f_22284_, 11.0D)
                .m_22268_(Attributes.f_22285_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.39D)
                .m_22268_(Attributes.f_22277_, 42.0D);
        event.put(ExampleMod.ANBU.get(), anbu.m_22265_());

        // Knockback resistance 0.9 is the first extra here, so most hits barely move it; it also
        // has max health 650 and a 64-block follow range.
        AttributeSupplier.Builder itachi = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 650.0D)
                .m_22268_(Attributes.f_22281_, 28.0D)
                .m_22268_(Attributes.f_22284_, 18.0D)
                .m_22268_(Attributes.f_22285_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.43D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.9D);
        event.put(ExampleMod.ITACHI.get(), itachi.m_22265_());

        // This supplies the 900 max health that MadaraEntity's boss bar divides by, with 0.95
        // knockback resistance and a 72-block follow range.
        AttributeSupplier.Builder madara = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 900.0D)
                .m_22268_(Attributes.f_22281_, 34.0D)
                .m_22268_(Attributes.f_22284_, 22.0D)
                .m_22268_(Attributes.f_22285_, 12.0D)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(Attributes.f_22277_, 72.0D)
                .m_22268_(Attributes.f_22278_, 0.95D);
        event.put(ExampleMod.MADARA.get(), madara.m_22265_());

        // Stats fall between the anbu and itachi sets, except speed 0.42, which matches madara.
        AttributeSupplier.Builder obito = Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 520.0D)
                .m_22268_(Attributes.f_22281_, 24.0D)
                .m_22268_(Attributes.f_22284_, 14.0D)
                .m_22268_(Attributes.f_22285_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.42D)
                .m_22268_(Attributes.f_22277_, 56.0D)
                .m_22268_(Attributes.f_22278_, 0.75D);
        // Each entity type gets exactly one put call, and every type registered here needs one
        // before its entities can be built with these attributes.
        event.put(ExampleMod.OBITO.get(), obito.m_22265_());
    }
}
