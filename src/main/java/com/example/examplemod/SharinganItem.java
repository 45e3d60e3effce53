/*
 * A single-use item that gives a player a transplanted Sharingan on half of its uses. The clan and
 * existing-Sharingan refusals return before the stack changes, so the player keeps the item. Past
 * them, one item is used whatever the roll. Only a success writes the ShinobiPlayerData flags and
 * syncs through ShinobiNetwork, and a message, sound and particles report either outcome.
 */
package com.example.examplemod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SharinganItem extends Item {
    public SharinganItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // On the f_46443_ side it returns m_19090_ and changes nothing; all effects run for a
        // ServerPlayer.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack); }
        if (!(user instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19098_(stack); }
        // The clan names are compared case-sensitively with equals, so getClan must not return
        // null.
        if (ShinobiPlayerData.getClan(player).equals("Uchiha")) {
            player.m_213846_(Component.m_237113_("Your Uchiha blood already carries the Sharingan."));
            return InteractionResultHolder.m_19100_(stack);
        }
        if (ShinobiPlayerData.getClan(player).equals("Hyuga")) {
            player.m_213846_(Component.m_237113_("Your Hyuga chakra rejects transplanted Sharingan. Use Byakugan instead."));
            return InteractionResultHolder.m_19100_(stack);
        }
        if (ShinobiPlayerData.hasAwakenedSharingan(player)) {
            player.m_213846_(Component.m_237113_("You already have a Sharingan."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // The 0.5F threshold sets the success chance.
        boolean success = player.m_217043_().m_188501_() < 0.5F;
        // The stack shrinks before the outcome is applied, so a failed transplant still uses up
        // the eye.
        stack.m_41774_(1);

        if (success) {
            ShinobiPlayerData.setSharingan(player, true);
            ShinobiPlayerData.setAwakenedSharingan(player, true);
            ShinobiPlayerData.setTransplantedSharingan(player, true);
            // Success sets three flags and leaves the Sharingan switched off; the sync comes after
            // all the writes.
            ShinobiPlayerData.setSharinganActive(player, false);
            ShinobiNetwork.sync(player);
            player.m_213846_(Component.m_237113_("The transplant succeeded. You gained one Sharingan eye."));
            level.m_5594_(null, player.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.4F, 0.8F);
        } else {
            player.m_213846_(Component.m_237113_("The transplant failed. The eye rejected your chakra."));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.65F);
        }
        if (level instanceof ServerLevel server) {
            server.m_8767_(success ? ParticleTypes.f_123745_ : ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.3D, player.m_20189_(), 70, 0.35D, 0.45D, 0.35D, 0.04D);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
