/*
 * Adds a consumable item that sets a per-player Madara DNA flag when used on the server. A player
 * who already has the flag gets a message, and the stack is kept. Otherwise the flag is set and
 * one item is taken unless the player is in creative mode. The new state is then synced to the
 * client, and sound and particles mark the unlock.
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

public class MadaraDnaItem extends Item {
    public MadaraDnaItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The client returns at once without changing anything; the server performs the unlock.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        // A repeat use fails with a message and leaves the stack intact.
        if (ShinobiPlayerData.hasMadaraDna(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("Madara's DNA is already unlocked."));
            return InteractionResultHolder.m_19100_(stack);
        }
        // The flag is set before the sync so the client receives the new value.
        ShinobiPlayerData.setMadaraDna(serverPlayer, true);
        // Creative-mode players keep the item.
        if (!serverPlayer.m_7500_()) {
            stack.m_41774_(1);
        }
        ShinobiNetwork.sync(serverPlayer);
        serverPlayer.m_213846_(Component.m_237113_("Madara's DNA unlocked for Reanimation."));
        level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 0.65F);
        // Particles can only be sent from a server level, so this is checked before spawning them.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123746_, serverPlayer.m_20185_(), serverPlayer.m_20186_() + 1.0, serverPlayer.m_20189_(), 80, 0.5, 0.65, 0.5, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123789_, serverPlayer.m_20185_(), serverPlayer.m_20186_() + 1.0, serverPlayer.m_20189_(), 80, 0.45, 0.55, 0.45, 0.12);
        }
        return InteractionResultHolder.m_19096_(stack);
    }
}
