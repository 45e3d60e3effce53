/*
 * Gives a player Hashirama's cells once, on use, on the server only. A player who already has them
 * just gets a message. Otherwise one item is taken, the flag is set, 100 chakra is added and a
 * timed effect is applied. The player's data is then synced before the message, sound and
 * particles.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HashiramaCellsItem extends Item {
    public HashiramaCellsItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // Returning at once on the client means the item, flag and chakra change only on the
        // server.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);

        if (!(user instanceof ServerPlayer player)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // A repeat use leaves both the flag and the item count untouched.
        if (ShinobiPlayerData.hasHashiramaCells(player)) {
            player.m_213846_(Component.m_237113_("Hashirama's cells are already adapting inside you."));
            return InteractionResultHolder.m_19100_(stack);
        }

        stack.m_41774_(1);
        ShinobiPlayerData.setHashiramaCells(player, true);
        ShinobiPlayerData.addChakra(player, 100);
        // 200 ticks is ten seconds at the normal 20 ticks per second, at amplifier 0.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 0, false, true));
        // Called after the flag and chakra are updated, so the sync reflects both.
        ShinobiNetwork.sync(player);

        player.m_213846_(Component.m_237113_(
                "Hashirama's cells fused with your chakra. Your vitality and chakra increased, and you can now awaken the Rinnegan."
        ));

        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.9f, 0.65f);
        if (level instanceof ServerLevel serverLevel) {
            // Both bursts sit about a block above the feet, spread 0.45 by 0.55 by 0.45; the
            // second has more particles and more speed.
            serverLevel.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.1D, player.m_20189_(), 70, 0.45D, 0.55D, 0.45D, 0.05D);
            serverLevel.m_8767_(ParticleTypes.f_123749_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 90, 0.45D, 0.55D, 0.45D, 0.08D);
        }

        return InteractionResultHolder.m_19096_(stack);
    }
}
