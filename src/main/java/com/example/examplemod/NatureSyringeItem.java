/*
 * A consumable item that tries to unlock the nature release named by its string. On the server it
 * rejects players who already have that release without consuming anything. Otherwise it removes
 * one item, rolls a 50% chance and, on success, unlocks the release and syncs the player. Either
 * way, a message, a sound and a particle burst report the outcome.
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

public class NatureSyringeItem extends Item {
    /**
     * This string is both shown in chat and used as the key passed to ShinobiPlayerData.
     */
    private final String release;

    public NatureSyringeItem(String release, Properties properties) {
        super(properties);
        this.release = release;
    }

    public String getRelease() {
        return this.release;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);

        // The client returns immediately without changing the stack; all real effects happen on
        // the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(user instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Returning here comes before the shrink, so a player who already has the release keeps
        // the item.
        if (ShinobiPlayerData.hasNatureRelease(player, this.release)) {
            player.m_213846_(Component.m_237113_("You already have " + this.release + " Release."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // The syringe is used up whether or not the release awakens
        boolean success = player.m_217043_().m_188501_() < 0.50F;
        stack.m_41774_(1);

        if (success) {
            ShinobiPlayerData.unlockNatureRelease(player, this.release);
            // The sync follows the unlock, so the client receives the updated release data.
            ShinobiNetwork.sync(player);
            player.m_213846_(Component.m_237113_("Your chakra adapted. Unlocked " + this.release + " Release."));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.8F, 1.35F);
        } else {
            player.m_213846_(Component.m_237113_("The syringe failed to awaken " + this.release + " Release."));
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8F, 1.1F);
        }

        // The particle type depends on the outcome; 55 particles spawn around the player's upper
        // body.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(success ? ParticleTypes.f_123810_ : ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.1D, player.m_20189_(), 55, 0.35D, 0.45D, 0.35D, 0.04D);
        }

        return InteractionResultHolder.m_19096_(stack);
    }
}
