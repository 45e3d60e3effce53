/*
 * Right-clicking the sword starts a full-body Susanoo jutsu through JutsuManager when the holder
 * is a ServerPlayer, and m_5812_ returns true for every stack.
 */
package com.example.examplemod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.level.Level;

public class SusanooSwordItem extends SwordItem {
    public SusanooSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    /**
     * Only a ServerPlayer triggers the jutsu; for any user the held stack is returned in the
     * result holder together with the level's m_5776_ value.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player instanceof ServerPlayer serverPlayer) {
            JutsuManager.useFullBodySusanooSword(serverPlayer);
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
