package com.example.examplemod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Lightning chakra held in the hand, put in the selected slot by JutsuManager.useChidori. Nothing
 * else removes it, so the item ends its own life: on a hit, when the time runs out, when the
 * player selects another slot, or when it is dropped.
 */
public class ChidoriItem extends Item {
    /**
     * 200 ticks (10 s) from the first server tick the item spends in an inventory.
     */
    private static final int LIFETIME_TICKS = 200;
    private static final String EXPIRES_TAG = "shinobi_chidori_expires";

    public ChidoriItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // The end time is written once, on the first tick, so the stack tag does not change every
        // tick.
        long gameTime = serverLevel.m_46467_();
        long expires = stack.m_41784_().m_128454_(EXPIRES_TAG);
        if (expires == 0L) {
            expires = gameTime + LIFETIME_TICKS;
            stack.m_41784_().m_128356_(EXPIRES_TAG, expires);
        }

        // The chakra cannot be kept in a pocket: leaving the selected slot ends it like the timeout.
        if (!selected || gameTime >= expires) {
            stack.m_41774_(1);
            serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 12, 0.3, 0.4, 0.3, 0.05);
            return;
        }

        Vec3 hand = getHandPosition(player);
        // Sparks every other tick, and the chirping loop once every 40 ticks.
        if (player.f_19797_ % 2 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_175830_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 6, 0.12, 0.12, 0.12, 0.08);
            serverLevel.m_8767_(ParticleTypes.f_123810_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 1, 0.05, 0.05, 0.05, 0.01);
        }
        if (player.f_19797_ % 40 == 0) {
            serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.CHIDORI_SOUND.get(), SoundSource.PLAYERS, 0.45f, 1.0f);
        }
    }

    /**
     * "Channels lightning chakra into their hand and rushes forward": a dash along the look
     * direction, once every 20 ticks. The stack is kept for the hit.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(user instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        Vec3 look = player.m_20154_().m_82541_();
        // 1.4 along the look with a 0.2 lift, replacing the current motion. f_19864_ sends it to
        // the client.
        player.m_20256_(look.m_82490_(1.4).m_82520_(0.0, 0.2, 0.0));
        player.f_19864_ = true;
        player.f_19789_ = 0.0f;
        player.m_36335_().m_41524_(this, 20);
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.CHIDORI_SOUND.get(), SoundSource.PLAYERS, 0.8f, 1.25f);
        serverLevel.m_8767_(ParticleTypes.f_175830_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 20, 0.3, 0.5, 0.3, 0.1);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!(attacker instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return true;
        }

        // The full Chidori damage, scaled by level, lightning skill, nature and mastery power.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, JutsuData.CHIDORI);
        target.m_6469_(player.m_269291_().m_269075_(player), damage);
        double y = target.m_20186_() + target.m_20206_() * 0.55;
        level.m_8767_(ParticleTypes.f_175830_, target.m_20185_(), y, target.m_20189_(), 60, 0.5, 0.6, 0.5, 0.2);
        level.m_8767_(ParticleTypes.f_123747_, target.m_20185_(), y, target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        level.m_5594_(null, target.m_20183_(), ExampleMod.CHIDORI_SOUND.get(), SoundSource.PLAYERS, 1.0f, 1.4f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12089_, SoundSource.PLAYERS, 0.6f, 1.6f);
        // One strike spends the chakra.
        stack.m_41774_(1);
        return true;
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        if (!entity.m_9236_().f_46443_) {
            entity.m_146870_();
        }
        return true;
    }

    /**
     * Same offset as the held Rasenshuriken: at yaw 0 and pitch 0, (x - 0.45, eyeY - 0.42,
     * z + 0.82).
     */
    private static Vec3 getHandPosition(ServerPlayer player) {
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        double forwardX = -Math.sin(yaw) * Math.cos(pitch);
        double forwardY = -Math.sin(pitch);
        double forwardZ = Math.cos(yaw) * Math.cos(pitch);
        return new Vec3(
                player.m_20185_() + forwardX * 0.82 - Math.cos(yaw) * 0.45,
                player.m_20188_() - 0.42 + forwardY * 0.20,
                player.m_20189_() + forwardZ * 0.82 - Math.sin(yaw) * 0.45
        );
    }
}
