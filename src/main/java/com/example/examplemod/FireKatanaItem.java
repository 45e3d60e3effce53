/*
 * A sword that a player with the "Fire" nature charges by holding use. After 35 ticks it spends 18
 * chakra and stores a boolean flag in the stack's tag. While that flag is set, m_5812_ reports
 * true, and holding the item selected draws hand particles every 4 ticks. The next hit through
 * m_7579_ clears the flag and releases an area burst whose radius, damage, fire and effect length
 * are scaled by SwordUpgradeHelper. The tag flag is the only state shared between the use-start,
 * use-tick, inventory-tick and hit overrides.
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FireKatanaItem extends SwordItem {
    private static final String FIRE_INFUSED = "shinobi_fire_infused";
    private static final int CHARGE_TICKS = 35;
    private static final int CHAKRA_COST = 18;

    public FireKatanaItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!(player instanceof ServerPlayer serverPlayer)) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        if (!ShinobiPlayerData.getNature(serverPlayer).equals("Fire")) {
            serverPlayer.m_213846_(Component.m_237113_("You need Fire nature to infuse the Fire Katana."));
            return InteractionResultHolder.m_19100_(stack);
        }
        if (isFireInfused(stack)) {
            serverPlayer.m_5661_(Component.m_237113_("Fire chakra is already burning through the blade."), true);
            return InteractionResultHolder.m_19090_(stack);
        }

        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        int usedTicks = m_8105_(stack) - remainingUseDuration;
        if (usedTicks % 3 == 0) {
            spawnFireChargeParticles(serverLevel, player);
        }

        // Only the first tick at or past the charge threshold with an uninfused blade reaches the
        // chakra spend. The flag is set before the use stops, so later ticks return here.
        if (usedTicks < CHARGE_TICKS || isFireInfused(stack)) {
            return;
        }

        // On failed chakra the use is stopped and data resynced, so the player must start a new
        // hold to retry.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to infuse the Fire Katana."));
            ShinobiNetwork.sync(player);
            return;
        }

        setFireInfused(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.4F, 0.75F);
        serverLevel.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 100, 0.45D, 0.65D, 0.45D, 0.08D);
        player.m_5661_(Component.m_237113_("Fire Katana infused with Fire chakra."), true);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.f_46443_ || !selected || !isFireInfused(stack)) {
            return;
        }
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (player.f_19797_ % 4 == 0) {
            spawnFireChargeParticles(serverLevel, player);
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!isFireInfused(stack) || !(attacker instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return super.m_7579_(stack, target, attacker);
        }

        triggerFireBurst(stack, level, player, target);
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72_000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isFireInfused(stack) || super.m_5812_(stack);
    }

    private static void triggerFireBurst(ItemStack stack, ServerLevel level, ServerPlayer player, LivingEntity target) {
        // The flag is cleared before any damage, so one hit consumes the charge exactly once.
        setFireInfused(stack, false);

        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_, center.f_82481_, 220, 1.1D, 0.8D, 1.1D, 0.16D);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_, center.f_82481_, 40, 0.7D, 0.45D, 0.7D, 0.05D);
        level.m_8767_(ParticleTypes.f_123762_, center.f_82479_, center.f_82480_, center.f_82481_, 80, 1.1D, 0.7D, 1.1D, 0.08D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0F, 1.35F);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.4F, 0.8F);

        // Unlike the enemy helper, every living entity in the area except the wielder is hit,
        // other players included.
        AABB area = target.m_20191_().m_82400_(SwordUpgradeHelper.radius(stack, 3.6D));
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            if (entity == player) {
                continue;
            }

            // The base is 10 for the struck target and 6 for bystanders, both passed through
            // SwordUpgradeHelper.scale. The target's f_19802_ is reset to 0 before its extra hit,
            // and bystanders do not get this reset.
            float damage = SwordUpgradeHelper.scale(stack, entity == target ? 10.0F : 6.0F);
            if (entity == target) {
                entity.f_19802_ = 0;
            }
            entity.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            // Burn seconds grow with upgrade level: at level 2 the target burns 12 seconds and
            // bystanders 7.
            entity.m_20254_(entity == target ? 8 + SwordUpgradeHelper.getUpgradeLevel(stack) * 2 : 5 + SwordUpgradeHelper.getUpgradeLevel(stack));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SwordUpgradeHelper.duration(stack, 70), 1, false, true));
            // Knockback points away from the wielder, scaled to 0.55 with a 0.25 lift. It falls
            // back to the wielder's look vector when the entity is within 0.1 block.
            Vec3 knockback = entity.m_20182_().m_82546_(player.m_20182_());
            if (knockback.m_82556_() < 0.01D) {
                knockback = player.m_20154_();
            }
            knockback = knockback.m_82541_().m_82490_(0.55D).m_82520_(0.0D, 0.25D, 0.0D);
            entity.m_20256_(entity.m_20184_().m_82549_(knockback));
            entity.f_19864_ = true;
        }
    }

    private static void spawnFireChargeParticles(ServerLevel level, ServerPlayer player) {
        // Builds a forward vector from yaw and pitch; yaw 0 with pitch 0 gives forward (0, 0, 1).
        // The point sits 0.75 ahead, 0.35 along (cos yaw, 0, sin yaw), and 0.4 below the eyes.
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        double forwardX = -Math.sin(yaw) * Math.cos(pitch);
        double forwardY = -Math.sin(pitch);
        double forwardZ = Math.cos(yaw) * Math.cos(pitch);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);
        double handX = player.m_20185_() + forwardX * 0.75D + rightX * 0.35D;
        double handY = player.m_20188_() - 0.4D + forwardY * 0.2D;
        double handZ = player.m_20189_() + forwardZ * 0.75D + rightZ * 0.35D;
        level.m_8767_(ParticleTypes.f_123744_, handX, handY, handZ, 10, 0.08D, 0.08D, 0.08D, 0.02D);
        level.m_8767_(ParticleTypes.f_123762_, handX, handY, handZ, 3, 0.06D, 0.06D, 0.06D, 0.01D);
    }

    private static boolean isFireInfused(ItemStack stack) {
        // Reads the flag from the stack's tag; a missing key reads false, so new stacks start
        // uninfused.
        return stack.m_41784_().m_128471_(FIRE_INFUSED);
    }

    private static void setFireInfused(ItemStack stack, boolean infused) {
        stack.m_41784_().m_128379_(FIRE_INFUSED, infused);
    }
}
