/*
 * Implements a sword that the holder charges by holding use to store an Earth infusion flag in the
 * stack's tag, which the next hit spends on an area burst. m_7203_ starts the hold only for
 * players whose ShinobiPlayerData nature is "Earth" and whose blade is not infused yet. m_5929_
 * spawns particles while the hold goes on and, past the charge threshold, takes chakra and sets
 * the flag. m_7579_ hands an infused stack to triggerEarthBurst, which clears the flag before
 * damaging everything near the target. The flag also drives the amplifier of the effect applied in
 * m_6883_ and the result of m_5812_.
 */
package com.example.examplemod;

import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EarthSwordItem extends SwordItem {
    /**
     * Tag key for the infusion flag, read by isEarthInfused and written by setEarthInfused.
     */
    private static final String EARTH_INFUSED = "shinobi_earth_infused";
    /**
     * Hold ticks needed before the infusion fires, counted against the 72000 returned by m_8105_.
     */
    private static final int CHARGE_TICKS = 35;
    private static final int CHAKRA_COST = 18;

    public EarthSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Item.Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand usedHand) {
        ItemStack stack = player.m_21120_(usedHand);
        if (player instanceof ServerPlayer serverPlayer) {
            // Only the nature string "Earth" passes; any other value gets a message and the early
            // return below.
            if (!ShinobiPlayerData.getNature(serverPlayer).equals("Earth")) {
                serverPlayer.m_213846_(Component.m_237113_("You need Earth nature to infuse the Earth Sword."));
                return InteractionResultHolder.m_19100_(stack);
            }
            // A blade that is already infused returns here, so charging cannot spend chakra twice.
            if (isEarthInfused(stack)) {
                serverPlayer.m_5661_(Component.m_237113_("Earth chakra is already hardening the blade."), true);
                return InteractionResultHolder.m_19090_(stack);
            }
            player.m_6672_(usedHand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Non-ServerPlayer callers skip both checks and start the hold directly.
        player.m_6672_(usedHand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        // The charge runs only for a ServerPlayer in a ServerLevel; other cases do nothing.
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        // Ticks held so far: with remainingUseDuration at 71965, used is 72000 - 71965 = 35.
        int used = m_8105_(stack) - remainingUseDuration;
        // Particles appear every fourth held tick, at 0, 4, 8 and so on, whether or not the charge
        // completes.
        if (used % 4 == 0) {
            spawnEarthParticles(serverLevel, player);
        }
        // Before 35 ticks, or once the flag is set, the method stops here, so the infusion happens
        // once per hold.
        if (used < CHARGE_TICKS || isEarthInfused(stack)) {
            return;
        }
        // When useChakra rejects the cost of 18, the player gets a message and the chakra state is
        // synced back to them.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to infuse the Earth Sword."));
            ShinobiNetwork.sync(player);
            return;
        }
        // The flag is set before the sync, so the synced state already reflects the spent chakra.
        setEarthInfused(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        // Duration is 180 ticks plus 60 per upgrade level, and the amplifier is 1 from level 2:
        // level 1 gives 240 ticks at 0, level 2 gives 300 ticks at 1.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 180 + SwordUpgradeHelper.getUpgradeLevel(stack) * 60, SwordUpgradeHelper.getUpgradeLevel(stack) >= 2 ? 1 : 0, false, true));
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12447_, SoundSource.PLAYERS, 1.4F, 0.65F);
        serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), player.m_20185_(), player.m_20186_() + 0.6D, player.m_20189_(), 80, 0.45D, 0.45D, 0.45D, 0.08D);
        player.m_5661_(Component.m_237113_("Earth Sword infused with Earth chakra."), true);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (!level.f_46443_ && selected && entity instanceof ServerPlayer player) {
            // Reapplied for 35 ticks while the sword is selected; the amplifier is 0 only when the
            // blade is not infused and the upgrade level is below 2, and 1 otherwise.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 35, !isEarthInfused(stack) && SwordUpgradeHelper.getUpgradeLevel(stack) < 2 ? 0 : 1, false, false));
        }
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (isEarthInfused(stack) && attacker instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel level) {
            triggerEarthBurst(stack, level, player, target);
        }
        // The super result is returned whether or not a burst fired.
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // An infused stack always reports true here; otherwise the super class decides.
        return isEarthInfused(stack) || super.m_5812_(stack);
    }

    private static void triggerEarthBurst(ItemStack stack, ServerLevel level, ServerPlayer player, LivingEntity target) {
        // The flag is cleared first, so each infusion pays for exactly one burst.
        setEarthInfused(stack, false);
        // The burst centre is the target's position raised by 0.35 times m_20206_.
        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.35D, 0.0D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()), center.f_82479_, center.f_82480_, center.f_82481_, 170, 1.3D, 0.5D, 1.3D, 0.18D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), center.f_82479_, center.f_82480_, center.f_82481_, 70, 1.0D, 0.35D, 1.0D, 0.12D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.9F, 0.55F);
        // The hit area is the target's box grown by the upgrade-scaled radius, starting from a
        // base of 3.4.
        AABB area = target.m_20191_().m_82400_(SwordUpgradeHelper.radius(stack, 3.4D));
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            // The attacking player is never hit by their own burst.
            if (entity == player) {
                continue;
            }
            if (entity == target) {
                entity.f_19802_ = 0;
            }
            // The target takes a base of 8, and every other entity in the area takes a base of 5,
            // both scaled by the upgrade level.
            entity.m_6469_(player.m_269291_().m_269104_(player, player), SwordUpgradeHelper.scale(stack, entity == target ? 8.0F : 5.0F));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SwordUpgradeHelper.duration(stack, 75), 1, false, true));
            // Pushes each entity away from the target along the normalized offset, at 0.45
            // horizontal strength plus 0.28 upward.
            Vec3 knockback = entity.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(0.45D).m_82520_(0.0D, 0.28D, 0.0D);
            entity.m_20256_(entity.m_20184_().m_82549_(knockback));
            entity.f_19864_ = true;
        }
    }

    private static void spawnEarthParticles(ServerLevel level, ServerPlayer player) {
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50493_.m_49966_()), player.m_20185_(), player.m_20186_() + 0.35D, player.m_20189_(), 14, 0.35D, 0.2D, 0.35D, 0.03D);
    }

    private static boolean isEarthInfused(ItemStack stack) {
        return stack.m_41784_().m_128471_(EARTH_INFUSED);
    }

    private static void setEarthInfused(ItemStack stack, boolean infused) {
        stack.m_41784_().m_128379_(EARTH_INFUSED, infused);
    }
}
