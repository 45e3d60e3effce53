package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * The five shinobi armor sets, from the basic Jonin vest up to Madara's armor. The order follows
 * the set bonuses in ShinobiArmorItem (Jonin: Speed and Jump; Madara: Strength II, Resistance II,
 * Regeneration) and the loot weights (Jonin is the common one). The textures come from
 * ShinobiArmorItem.getArmorTexture, so the name only matters to vanilla fallbacks.
 */
public enum ShinobiArmorMaterial implements ArmorMaterial {
    // Defense values are helmet, chestplate, leggings, boots.
    JONIN("jonin", 20, new int[]{2, 6, 5, 2}, 15, SoundEvents.f_11678_, 0.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42454_)),
    AKATSUKI("akatsuki", 28, new int[]{3, 7, 6, 3}, 12, SoundEvents.f_11678_, 1.0F, 0.0F, () -> Ingredient.m_43929_(Items.f_42415_)),
    ITACHI_ANBU("itachi_anbu", 30, new int[]{3, 7, 6, 3}, 14, SoundEvents.f_11678_, 1.5F, 0.0F, () -> Ingredient.m_43929_(Items.f_42415_)),
    OBITO("obito", 33, new int[]{3, 8, 6, 3}, 12, SoundEvents.f_11678_, 2.0F, 0.05F, () -> Ingredient.m_43929_(Items.f_42415_)),
    MADARA("madara", 37, new int[]{3, 8, 7, 3}, 15, SoundEvents.f_11679_, 3.0F, 0.1F, () -> Ingredient.m_43929_(Items.f_42418_));

    private final String name;
    private final int durabilityMultiplier;
    private final int[] defense;
    private final int enchantmentValue;
    private final SoundEvent equipSound;
    private final float toughness;
    private final float knockbackResistance;
    /**
     * A supplier, so the items are looked up only when an anvil asks, not while this enum loads.
     */
    private final Supplier<Ingredient> repairIngredient;

    ShinobiArmorMaterial(String name, int durabilityMultiplier, int[] defense, int enchantmentValue, SoundEvent equipSound, float toughness, float knockbackResistance, Supplier<Ingredient> repairIngredient) {
        this.name = name;
        this.durabilityMultiplier = durabilityMultiplier;
        this.defense = defense;
        this.enchantmentValue = enchantmentValue;
        this.equipSound = equipSound;
        this.toughness = toughness;
        this.knockbackResistance = knockbackResistance;
        this.repairIngredient = repairIngredient;
    }

    /**
     * Base durability per piece times the set's multiplier. Example: a Jonin chestplate has
     * 16 * 20 = 320.
     */
    @Override
    public int m_266425_(ArmorItem.Type type) {
        int base = switch (type) {
            case HELMET -> 11;
            case CHESTPLATE -> 16;
            case LEGGINGS -> 15;
            case BOOTS -> 13;
        };
        return base * this.durabilityMultiplier;
    }

    @Override
    public int m_7366_(ArmorItem.Type type) {
        return switch (type) {
            case HELMET -> this.defense[0];
            case CHESTPLATE -> this.defense[1];
            case LEGGINGS -> this.defense[2];
            case BOOTS -> this.defense[3];
        };
    }

    @Override
    public int m_6646_() {
        return this.enchantmentValue;
    }

    @Override
    public SoundEvent m_7344_() {
        return this.equipSound;
    }

    @Override
    public Ingredient m_6230_() {
        return this.repairIngredient.get();
    }

    @Override
    public String m_6082_() {
        return "shinobilegacy:" + this.name;
    }

    @Override
    public float m_6651_() {
        return this.toughness;
    }

    @Override
    public float m_6649_() {
        return this.knockbackResistance;
    }
}
