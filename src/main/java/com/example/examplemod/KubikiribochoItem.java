/*
 * Adds a sword with a charge-then-discharge ability: holding use charges water chakra into the
 * stack, and the next hit releases it as an area blast. Use starts only for Water-nature players
 * whose stack is not already infused. While the item is held, particles appear every fourth tick,
 * and after 35 ticks 15 chakra is spent to set a boolean flag in the stack's tag. A hit with a
 * flagged stack clears the flag and damages and knocks back every living entity near the target
 * except the attacker. The flag also makes the stack glint.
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

public class KubikiribochoItem extends SwordItem {
    /**
     * Tag key for the infusion flag. It is absent on a fresh stack, which reads as not infused.
     */
    private static final String WATER_INFUSED = "shinobi_water_infused";
    /**
     * Ticks the use must be held before infusion, and the chakra it costs.
     */
    private static final int CHARGE_TICKS = 35;
    private static final int CHAKRA_COST = 15;

    public KubikiribochoItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Server-side checks: the wrong nature fails and an existing infusion only shows a status
        // message. Neither starts the use, so no chakra is charged.
        if (player instanceof ServerPlayer serverPlayer) {
            if (!ShinobiPlayerData.getNature(serverPlayer).equals("Water")) {
                serverPlayer.m_213846_(Component.m_237113_("You need Water nature to infuse Kubikiribocho."));
                return InteractionResultHolder.m_19100_(stack);
            }
            if (isWaterInfused(stack)) {
                serverPlayer.m_5661_(Component.m_237113_("Water chakra is already flowing through Kubikiribocho."), true);
                return InteractionResultHolder.m_19090_(stack);
            }
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // On the client-side copy of the player the checks are skipped and use always starts.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Ticks held so far, counting down from the 72000 use duration. With 60000 remaining,
        // usedTicks is 12000.
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        // Particles on ticks 0, 4, 8 and so on, whether or not the charge has finished.
        if (usedTicks % 4 == 0) {
            spawnWaterChargeParticles(serverLevel, player);
        }
        // Returns before 35 held ticks, and once the flag is set, so chakra is charged at most
        // once per hold.
        if (usedTicks < CHARGE_TICKS || isWaterInfused(stack)) {
            return;
        }
        // If the chakra cannot be spent, use is ended so the charge does not retry on the next
        // tick. The sync call refreshes the client's chakra display.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to infuse Kubikiribocho."));
            ShinobiNetwork.sync(player);
            return;
        }
        // The flag is set before syncing and ending the use, so the next hit sees it.
        setWaterInfused(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11777_, SoundSource.PLAYERS, 1.2F, 0.8F);
        serverLevel.m_8767_(ParticleTypes.f_123769_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 80, 0.45, 0.65, 0.45, 0.12);
        player.m_5661_(Component.m_237113_("Kubikiribocho infused with Water chakra."), true);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only a server player attacking in a server level can trigger the blast. The normal sword
        // hit result is still returned.
        if (isWaterInfused(stack) && attacker instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel level) {
            triggerWaterExplosion(stack, level, player, target);
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // A very long use duration so holding never finishes on its own; charging is driven by the
        // tick count alone.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isWaterInfused(stack) || super.m_5812_(stack);
    }

    private static void triggerWaterExplosion(ItemStack stack, ServerLevel level, ServerPlayer player, LivingEntity primaryTarget) {
        // The flag is cleared first, so each infusion powers exactly one blast.
        setWaterInfused(stack, false);
        // Effects are centered at half the target's height.
        Vec3 center = primaryTarget.m_20182_().m_82520_(0.0, primaryTarget.m_20206_() * 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123769_, center.f_82479_, center.f_82480_, center.f_82481_, 180, 1.1, 0.8, 1.1, 0.22);
        level.m_8767_(ParticleTypes.f_123772_, center.f_82479_, center.f_82480_, center.f_82481_, 70, 0.9, 0.55, 0.9, 0.08);
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 35, 0.75, 0.4, 0.75, 0.05);
        level.m_5594_(null, primaryTarget.m_20183_(), SoundEvents.f_11917_, SoundSource.PLAYERS, 1.8F, 0.65F);
        level.m_5594_(null, primaryTarget.m_20183_(), SoundEvents.f_12278_, SoundSource.PLAYERS, 1.2F, 0.8F);

        // Search box is the target's bounding box grown by the upgrade-scaled radius, starting
        // from a base of 3.2.
        AABB area = primaryTarget.m_20191_().m_82400_(SwordUpgradeHelper.radius(stack, 3.2));
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            if (entity == player) {
                continue;
            }
            // The primary target takes a base of 8 and everything else a base of 5, both scaled by
            // the stack's upgrades.
            float damage = SwordUpgradeHelper.scale(stack, entity == primaryTarget ? 8.0F : 5.0F);
            if (entity == primaryTarget) {
                // Clears the target's hurt cooldown from the sword hit just dealt, so the blast
                // damage is not ignored.
                entity.f_19802_ = 0;
            }
            entity.m_6469_(player.m_269291_().m_269104_(player, player), damage);
            // Push away from the attacker; fall back to the look direction when standing on top of each other
            Vec3 knockback = entity.m_20182_().m_82546_(player.m_20182_());
            if (knockback.m_82556_() < 0.01) {
                knockback = player.m_20154_();
            }
            // Knockback strength is 0.75 plus 0.15 per upgrade level, for example 1.05 at level 2,
            // plus a 0.35 upward lift.
            knockback = knockback.m_82541_().m_82490_(0.75 + SwordUpgradeHelper.getUpgradeLevel(stack) * 0.15).m_82520_(0.0, 0.35, 0.0);
            entity.m_20256_(entity.m_20184_().m_82549_(knockback));
            // Marks the entity so its new velocity is sent to clients.
            entity.f_19864_ = true;
        }
    }

    private static void spawnWaterChargeParticles(ServerLevel level, ServerPlayer player) {
        // Approximate position of the sword hand, slightly in front of and to the right of the player
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        // Forward unit vector from yaw and pitch, and the horizontal right vector from yaw. At yaw
        // 0 and pitch 0, forward is (0, 0, 1) and right is (1, 0), so the hand sits 0.35 along x
        // and 0.75 along z from the player.
        double forwardX = -Math.sin(yaw) * Math.cos(pitch);
        double forwardY = -Math.sin(pitch);
        double forwardZ = Math.cos(yaw) * Math.cos(pitch);
        double rightX = Math.cos(yaw);
        double rightZ = Math.sin(yaw);
        double handX = player.m_20185_() + forwardX * 0.75 + rightX * 0.35;
        // The hand height is 0.4 below eye level, shifted 0.2 along the look direction's vertical
        // part.
        double handY = player.m_20188_() - 0.4 + forwardY * 0.2;
        double handZ = player.m_20189_() + forwardZ * 0.75 + rightZ * 0.35;
        level.m_8767_(ParticleTypes.f_123803_, handX, handY, handZ, 10, 0.08, 0.08, 0.08, 0.0);
        level.m_8767_(ParticleTypes.f_123772_, handX, handY, handZ, 4, 0.06, 0.06, 0.06, 0.01);
    }

    private static boolean isWaterInfused(ItemStack stack) {
        // Reads the flag from the stack's tag, creating the tag if needed. A missing key reads as
        // false.
        return stack.m_41784_().m_128471_(WATER_INFUSED);
    }

    private static void setWaterInfused(ItemStack stack, boolean infused) {
        stack.m_41784_().m_128379_(WATER_INFUSED, infused);
    }
}
