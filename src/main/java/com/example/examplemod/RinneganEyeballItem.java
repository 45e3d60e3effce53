/*
 * Lets a player awaken the Rinnegan once by using this item. The override first sends back the
 * unchanged stack when the level's f_46443_ flag is set or the user is not a ServerPlayer. It then
 * checks three ShinobiPlayerData conditions in turn, and any failure sends a chat message and
 * returns the stack untouched. On success it takes one item from the stack, rewrites the player's
 * eye flags and syncs them through ShinobiNetwork. It then plays two sounds and shows two particle
 * bursts at the player's position.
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

public class RinneganEyeballItem extends Item {

    public RinneganEyeballItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Returns before any checks when f_46443_ is set, so the conditions, the item consumption
        // and the data writes below run only on the other path.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // The checks run in a fixed order: Eternal Mangekyo, then Hashirama's cells, then an
        // existing Rinnegan. A player missing both requirements is told only about the first.
        if (!ShinobiPlayerData.hasAwakenedEternalMangekyo(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("You need the Eternal Mangekyo Sharingan before your body can accept the Rinnegan."));
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!ShinobiPlayerData.hasHashiramaCells(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("You need Hashirama's cells before awakening the Rinnegan."));
            return InteractionResultHolder.m_19100_(stack);
        }

        if (ShinobiPlayerData.hasRinnegan(serverPlayer)) {
            serverPlayer.m_213846_(Component.m_237113_("You already awakened the Rinnegan."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // One item is consumed only after all three checks have passed, so a refused use leaves
        // the stack count as it was.
        stack.m_41774_(1);
        ShinobiPlayerData.setRinnegan(serverPlayer, true);
        // The transplanted flag is cleared and the Sharingan is switched on along with the
        // Rinnegan flag. Sync is called once, after all three writes.
        ShinobiPlayerData.setTransplantedSharingan(serverPlayer, false);
        ShinobiPlayerData.setSharinganActive(serverPlayer, true);
        ShinobiNetwork.sync(serverPlayer);

        serverPlayer.m_213846_(Component.m_237113_(
                "Rinnegan awakened. One eye becomes Rinnegan, the other remains Eternal Mangekyo Sharingan."));

        // Two sounds are layered at the player's block position: a vanilla sound at pitch 1.6,
        // then the mod's Sharingan sound louder (1.8) and much lower in pitch (0.45).
        level.m_5594_(
                null,
                serverPlayer.m_20183_(),
                SoundEvents.f_12563_,
                SoundSource.PLAYERS,
                1.2F,
                1.6F
        );
        level.m_5594_(
                null,
                serverPlayer.m_20183_(),
                ExampleMod.SHARINGAN_SOUND.get(),
                SoundSource.PLAYERS,
                1.8F,
                0.45F
        );

        // Particle bursts need a ServerLevel. There are 180 particles spread 0.65/0.75/0.65 around
        // the player raised by 1.2 at speed 0.2, then 12 more at 1.3 with zero speed.
        if (level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    ParticleTypes.f_123789_,
                    serverPlayer.m_20185_(),
                    serverPlayer.m_20186_() + 1.2,
                    serverPlayer.m_20189_(),
                    180,
                    0.65,
                    0.75,
                    0.65,
                    0.2
            );
            serverLevel.m_8767_(
                    ParticleTypes.f_123747_,
                    serverPlayer.m_20185_(),
                    serverPlayer.m_20186_() + 1.3,
                    serverPlayer.m_20189_(),
                    12,
                    0.25,
                    0.25,
                    0.25,
                    0.0
            );
        }

        return InteractionResultHolder.m_19096_(stack);
    }
}
