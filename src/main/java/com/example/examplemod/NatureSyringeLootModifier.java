/*
 * A global loot modifier that adds extra items only to tables whose id path starts with "chests/".
 * It makes three independent rolls from the context's random source: an armor piece at 0.85, sword
 * fragments at 0.32 and an element syringe at 0.28. A single chest can therefore gain all three
 * extras or none. Its codec is a unit codec and the constructor passes an empty condition array,
 * so filtering relies entirely on the path check.
 */
package com.example.examplemod;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

public class NatureSyringeLootModifier extends LootModifier {
    public static final Codec<NatureSyringeLootModifier> CODEC = Codec.unit(NatureSyringeLootModifier::new);

    public NatureSyringeLootModifier() {
        super(new LootItemCondition[0]);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        ResourceLocation table = context.getQueriedLootTableId();
        // A path such as "chests/simple_dungeon" passes; any other path, such as
        // "entities/zombie", gets the loot back unchanged.
        if (!table.m_135815_().startsWith("chests/")) {
            return generatedLoot;
        }

        if (context.m_230907_().m_188501_() < 0.85F) {
            generatedLoot.add(new ItemStack(chooseArmorLoot(context.m_230907_()).get()));
        }

        if (context.m_230907_().m_188501_() < 0.32F) {
            // The stack count is 1 plus m_188503_(2).
            generatedLoot.add(new ItemStack(ExampleMod.SWORD_FRAGMENT.get(), 1 + context.m_230907_().m_188503_(2)));
        }

        if (context.m_230907_().m_188501_() < 0.28F) {
            // Values 0 to 4 map to fire, water, lightning, earth and wind; any other value falls
            // to the wood syringe.
            Item syringe = switch (context.m_230907_().m_188503_(6)) {
                case 0 -> ExampleMod.FIRE_SYRINGE.get();
                case 1 -> ExampleMod.WATER_SYRINGE.get();
                case 2 -> ExampleMod.LIGHTNING_SYRINGE.get();
                case 3 -> ExampleMod.EARTH_SYRINGE.get();
                case 4 -> ExampleMod.WIND_SYRINGE.get();
                default -> ExampleMod.WOOD_SYRINGE.get();
            };
            generatedLoot.add(new ItemStack(syringe));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC;
    }

    // Picks an armor set by weighted roll, then a random piece of that set
    private static Supplier<Item> chooseArmorLoot(RandomSource random) {
        // The bands are: below 32 Jonin, 32–51 Akatsuki, 52–67 Itachi ANBU, 68–83 Obito, and 84
        // and up Madara.
        int roll = random.m_188503_(100);
        if (roll < 32) {
            return chooseSetPiece(random, ExampleMod.JONIN_HELMET, ExampleMod.JONIN_ARMOR, ExampleMod.JONIN_LEGGINGS, ExampleMod.JONIN_BOOTS);
        }
        if (roll < 52) {
            return chooseSetPiece(random, ExampleMod.AKATSUKI_HELMET, ExampleMod.AKATSUKI_ARMOR, ExampleMod.AKATSUKI_LEGGINGS, ExampleMod.AKATSUKI_BOOTS);
        }
        if (roll < 68) {
            return chooseSetPiece(random, ExampleMod.ITACHI_ANBU_HELMET, ExampleMod.ITACHI_ANBU_ARMOR, ExampleMod.ITACHI_ANBU_LEGGINGS, ExampleMod.ITACHI_ANBU_BOOTS);
        }
        if (roll < 84) {
            return chooseSetPiece(random, ExampleMod.OBITO_HELMET, ExampleMod.OBITO_ARMOR, ExampleMod.OBITO_LEGGINGS, ExampleMod.OBITO_BOOTS);
        }
        return chooseSetPiece(random, ExampleMod.MADARA_HELMET, ExampleMod.MADARA_ARMOR, ExampleMod.MADARA_LEGGINGS, ExampleMod.MADARA_BOOTS);
    }

    @SafeVarargs
    private static Supplier<Item> chooseSetPiece(RandomSource random, Supplier<Item>... pieces) {
        // The array index comes from m_188503_(pieces.length); every caller passes four pieces.
        return pieces[random.m_188503_(pieces.length)];
    }
}
