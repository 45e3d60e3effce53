/*
 * An armor piece that picks its texture layer by slot. On the server it refreshes set-bonus
 * effects for a player wearing a full set of one material. Every 40th value of the player's
 * f_19797_, m_6883_ checks hasFullSet and then reapplies the effects tied to this piece's
 * material. The effects last 80 (260 for one ITACHI_ANBU effect), longer than the 40 gap, so they
 * stay on while the full set is worn.
 */
package com.example.examplemod;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class ShinobiArmorItem extends ArmorItem {

    /**
     * Base name for the texture path; "_layer_2" is appended for LEGS and "_layer_1" for every
     * other slot.
     */
    private final String armorTexture;

    public ShinobiArmorItem(ArmorMaterial material, ArmorItem.Type type, Item.Properties properties, String armorTexture) {
        super(material, type, properties);
        this.armorTexture = armorTexture;
    }

    @Nullable
    @Override
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        // For example, "x" in the LEGS slot gives
        // shinobilegacy:textures/models/armor/x_layer_2.png.
        String layer = slot == EquipmentSlot.LEGS ? armorTexture + "_layer_2" : armorTexture + "_layer_1";
        return "shinobilegacy:textures/models/armor/" + layer + ".png";
    }
    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean isSelected) {
        super.m_6883_(stack, level, entity, slot, isSelected);
        if (level.f_46443_ || !(entity instanceof Player player)) return;

        // This gate refreshes effects once per 40 counts, not on every call.
        if (player.f_19797_ % 40 == 0 && hasFullSet(player, this.m_40401_())) {
            // Materials are compared by identity; a material other than these five gets no
            // effects.
            if (this.m_40401_() == ShinobiArmorMaterial.JONIN) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 0, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 80, 0, false, false));
            } else if (this.m_40401_() == ShinobiArmorMaterial.AKATSUKI) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 0, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, 0, false, false));
            } else if (this.m_40401_() == ShinobiArmorMaterial.ITACHI_ANBU) {
                // The second argument of 1 gives a higher amplifier than the 0 used by the other
                // sets for the same effect.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 80, 1, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
            } else if (this.m_40401_() == ShinobiArmorMaterial.OBITO) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 80, 0, false, false));
            } else if (this.m_40401_() == ShinobiArmorMaterial.MADARA) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 80, 1, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 1, false, false));
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0, false, false));
            }
        }
    }

    /**
     * Every stack from m_6168_ must be an ArmorItem of exactly this material. An empty slot fails
     * the instanceof test and returns false at once.
     */
    private static boolean hasFullSet(Player player, ArmorMaterial material) {
        for (ItemStack armor : player.m_6168_()) {
            if (!(armor.m_41720_() instanceof ArmorItem armorItem) || armorItem.m_40401_() != material) {
                return false;
            }
        }
        return true;
    }
}
