/*
 * A sword that a Lightning-nature player charges by holding use, with the charge kept as a flag in
 * the stack's tag and spent on the next hit. The use override refuses the wrong nature or an
 * existing charge, otherwise it puts the item into use. While held, the per-tick override sparks
 * every 4 ticks and, from 35 ticks on, spends 20 chakra, sets the flag, syncs and ends the hold.
 * While charged, the sword sparks when selected, m_5812_ reports true, and the hit override
 * summons lightning and adds scaled damage and upward knockback before clearing the flag.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class SasukeSwordItem extends SwordItem {
    /**
     * Key in the stack's tag under which the charge flag is stored and read by isCharged and
     * setCharged.
     */
    private static final String CHARGED = "shinobi_lightning_charged";
    /**
     * Compared against ticks elapsed since use began, which are derived from the 72000 duration
     * below.
     */
    private static final int CHARGE_TICKS = 35;
    private static final int CHAKRA_COST = 20;

    public SasukeSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // For a player that isn't a ServerPlayer, the item is put into use and success is returned
        // without any of the checks below.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        // The nature must equal "Lightning" exactly, case included.
        if (!ShinobiPlayerData.getNature(serverPlayer).equals("Lightning")) {
            serverPlayer.m_213846_(Component.m_237113_("You need Lightning nature to channel this sword."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // A charged stack is not put into use again, so chakra can't be spent twice on one charge.
        if (isCharged(stack)) {
            serverPlayer.m_5661_(Component.m_237113_("Lightning is already flowing through the blade."), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) return;

        // Elapsed ticks are the total duration minus what remains. For example, 72000 - 71965 =
        // 35, the first tick on which charging can happen.
        int usedTicks = m_8105_(stack) - remainingUseDuration;
        // Sparks appear on elapsed ticks 0, 4, 8 and so on, for as long as the hold lasts, whether
        // or not the blade is charged.
        if (usedTicks % 4 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 16, 0.35D, 0.55D, 0.35D, 0.04D);
        }

        // Nothing further happens before 35 ticks; the isCharged test keeps later ticks of the
        // same hold from charging again.
        if (usedTicks < CHARGE_TICKS || isCharged(stack)) return;
        // If there is too little chakra, the same m_5810_ call used on success ends the hold, a
        // message is sent, and the flag stays unset.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to charge Sasuke's Sword."));
            ShinobiNetwork.sync(player);
            return;
        }

        // The flag is set before the sync and before m_5810_ ends the hold.
        setCharged(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.4F, 1.65F);
        serverLevel.m_8767_(ParticleTypes.f_123747_, player.m_20185_(), player.m_20186_() + 1.2D, player.m_20189_(), 8, 0.2D, 0.2D, 0.2D, 0.0D);
        player.m_5661_(Component.m_237113_("Lightning Blade charged."), true);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Ambient sparks run only on the server, and only while this stack is in the selected slot
        // and charged.
        if (level.f_46443_ || !selected || !isCharged(stack)) return;
        if (!(entity instanceof ServerPlayer player)) return;
        // They fire on every third value of the player's tick counter.
        if (player.f_19797_ % 3 == 0 && level instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 8, 0.35D, 0.45D, 0.35D, 0.03D);
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // The charge is spent only when the attacker is a ServerPlayer in a ServerLevel; any other
        // attacker hits normally and the flag is kept.
        if (isCharged(stack) && attacker instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel level) {
            // The bolt may be null, and in that case only the damage and effects below apply.
            LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
            if (bolt != null) {
                bolt.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                bolt.m_20879_(player);
                level.m_7967_(bolt);
            }

            target.f_19802_ = 0;
            // Bonus damage is 10 passed through SwordUpgradeHelper.scale. Upward push is 0.35 plus
            // 0.12 per upgrade level, and particles are 120 plus 45 per level; for example, level
            // 2 gives 0.59 and 210.
            target.m_6469_(player.m_269291_().m_269104_(player, player), SwordUpgradeHelper.scale(stack, 10.0F));
            target.m_20256_(target.m_20184_().m_82520_(0.0D, 0.35D + SwordUpgradeHelper.getUpgradeLevel(stack) * 0.12D, 0.0D));
            target.f_19864_ = true;
            level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 120 + SwordUpgradeHelper.getUpgradeLevel(stack) * 45, 0.7D, 0.9D, 0.7D, 0.16D);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 1.2F, 1.2F);
            // Clearing the flag here means one charge pays for exactly one empowered hit; the
            // normal sword hit still runs via super.
            setCharged(stack, false);
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The long duration keeps a hold from timing out before 35 ticks. The elapsed-tick count
        // in the per-tick override is derived from this same value.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isCharged(stack) || super.m_5812_(stack);
    }

    private static boolean isCharged(ItemStack stack) {
        return stack.m_41784_().m_128471_(CHARGED);
    }

    private static void setCharged(ItemStack stack, boolean charged) {
        stack.m_41784_().m_128379_(CHARGED, charged);
    }
}
