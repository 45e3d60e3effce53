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

/**
 * Itachi's dropped eye. The only way to the Eternal Mangekyo Sharingan: a player who already has
 * a Mangekyo awakens it, and a one-eyed (transplanted) user regains two eyes.
 */
public class ItachiEyeballItem extends Item {

    public ItachiEyeballItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Both refusals return before the stack or any player data changes, so a refused use
        // costs nothing.
        if (!ShinobiPlayerData.hasAwakenedMangekyo(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("You need the Mangekyo Sharingan before Itachi's eye can awaken the Eternal Mangekyo."));
            return InteractionResultHolder.m_19100_(stack);
        }

        if (ShinobiPlayerData.hasAwakenedEternalMangekyo(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("You already awakened the Eternal Mangekyo Sharingan."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // Read before the flag is cleared, to choose the message.
        boolean wasOneEyed = ShinobiPlayerData.hasTransplantedSharingan(serverPlayer);

        stack.m_41774_(1);
        // Both eye flags are written before the single sync.
        ShinobiPlayerData.setEternalMangekyo(serverPlayer, true);
        ShinobiPlayerData.setTransplantedSharingan(serverPlayer, false);
        ShinobiNetwork.sync(serverPlayer);

        serverPlayer.m_213846_(Component.m_237113_(wasOneEyed
                ? "Eternal Mangekyo Sharingan awakened. You regained two eyes."
                : "Eternal Mangekyo Sharingan awakened."));

        level.m_5594_(null, serverPlayer.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.6F, 0.6F);
        level.m_5594_(null, serverPlayer.m_20183_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 0.8F);

        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123789_, serverPlayer.m_20185_(), serverPlayer.m_20186_() + 1.2, serverPlayer.m_20189_(), 140, 0.6, 0.7, 0.6, 0.18);
            serverLevel.m_8767_(ParticleTypes.f_123745_, serverPlayer.m_20185_(), serverPlayer.m_20186_() + 1.5, serverPlayer.m_20189_(), 30, 0.3, 0.3, 0.3, 0.02);
        }

        return InteractionResultHolder.m_19096_(stack);
    }
}
