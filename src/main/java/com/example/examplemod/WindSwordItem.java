/*
 * A sword that is charged by holding use and then spends the charge on its next hit. Use starts
 * the hold only for players whose nature is "Wind" and whose stack is not yet infused. While held,
 * m_5929_ counts ticks from the 72000 use duration, and after 30 ticks it spends 16 chakra and
 * sets a boolean in the stack's tag. When an infused stack hits, triggerWindSlash clears that flag
 * and damages living entities in a cone in front of the player; the same flag also drives m_5812_.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WindSwordItem extends SwordItem {
    private static final String WIND_INFUSED = "shinobi_wind_infused";
    private static final int CHARGE_TICKS = 30;
    private static final int CHAKRA_COST = 16;

    public WindSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Players that are not ServerPlayer instances start using without the nature or infusion
        // checks.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        // A non-Wind nature rejects before the hold starts, so no charging can happen.
        if (!ShinobiPlayerData.getNature(serverPlayer).equals("Wind")) {
            serverPlayer.m_213846_(Component.m_237113_("You need Wind nature to infuse the Wind Sword."));
            return InteractionResultHolder.m_19100_(stack);
        }

        // An infused stack cannot be charged again until a hit spends the flag.
        if (isWindInfused(stack)) {
            serverPlayer.m_5661_(Component.m_237113_("Wind chakra is already cutting through the blade."), true);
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

        // usedTicks counts up from 0: with the 72000 duration, a remaining value of 71970 gives
        // 30, the charge threshold. Particles appear on every third tick of the hold.
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        if (usedTicks % 3 == 0) {
            spawnChargeParticles(serverLevel, player);
        }
        // After infusion, later ticks of the same hold return here, so chakra is spent at most
        // once per infusion.
        if (usedTicks < CHARGE_TICKS || isWindInfused(stack)) {
            return;
        }
        // On failure the hold is ended with m_5810_, so the check does not repeat each tick; the
        // player is synced in both branches.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to infuse the Wind Sword."));
            ShinobiNetwork.sync(player);
            return;
        }

        setWindInfused(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.4F, 1.5F);
        serverLevel.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 18, 0.5, 0.4, 0.5, 0.0);
        player.m_5661_(Component.m_237113_("Wind Sword infused with Wind chakra."), true);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Only server players with an infused stack slash; the normal hit handling in super runs
        // either way.
        if (isWindInfused(stack) && attacker instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel level) {
            triggerWindSlash(stack, level, player, target);
        }
        return super.m_7579_(stack, target, attacker);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // The long duration keeps the hold going until released or ended by m_5810_, and serves as
        // the base for usedTicks.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return isWindInfused(stack) || super.m_5812_(stack);
    }

    private static void triggerWindSlash(ItemStack stack, ServerLevel level, ServerPlayer player, LivingEntity target) {
        // Clearing the flag first gives one slash per infusion. Range grows by 2 per upgrade
        // level: level 2 gives 8 + 4 = 12 blocks, with one particle burst per block along the look
        // vector, 0.25 below it.
        setWindInfused(stack, false);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 start = player.m_146892_();
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.6F, 1.35F);
        int range = 8 + SwordUpgradeHelper.getUpgradeLevel(stack) * 2;
        for (int i = 1; i <= range; i++) {
            Vec3 point = start.m_82549_(look.m_82490_(i));
            level.m_8767_(ParticleTypes.f_123766_, point.f_82479_, point.f_82480_ - 0.25, point.f_82481_, 2, 0.18, 0.18, 0.18, 0.0);
            level.m_8767_(ParticleTypes.f_123796_, point.f_82479_, point.f_82480_ - 0.25, point.f_82481_, 6, 0.18, 0.18, 0.18, 0.02);
        }

        // The box is the player's box stretched along look by range - 0.5, then padded by 1.8 +
        // 0.25 per level sideways (2.3 at level 2) and 1.2 vertically.
        AABB area = player.m_20191_().m_82369_(look.m_82490_(range - 0.5)).m_82377_(1.8 + SwordUpgradeHelper.getUpgradeLevel(stack) * 0.25, 1.2, 1.8 + SwordUpgradeHelper.getUpgradeLevel(stack) * 0.25);
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            if (entity == player) {
                continue;
            }
            // Only entities roughly in front of the player are struck
            Vec3 toEntity = entity.m_20182_().m_82520_(0.0, entity.m_20206_() * 0.5, 0.0).m_82546_(start);
            // A dot product below 0.55 means more than about 57 degrees off the look direction,
            // measured from the eye to the entity's mid-height.
            if (toEntity.m_82541_().m_82526_(look) < 0.55) {
                continue;
            }
            // Only the melee target has f_19802_ zeroed before the slash damage.
            if (entity == target) {
                entity.f_19802_ = 0;
            }
            // The melee target takes an upgrade-scaled base of 9, the others 6; each also gets an
            // effect whose 50-tick base is scaled by SwordUpgradeHelper.duration, and a push of
            // 0.85 along look plus 0.18 upward.
            entity.m_6469_(player.m_269291_().m_269104_(player, player), SwordUpgradeHelper.scale(stack, entity == target ? 9.0F : 6.0F));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SwordUpgradeHelper.duration(stack, 50), 0, false, true));
            entity.m_20256_(entity.m_20184_().m_82549_(look.m_82490_(0.85)).m_82520_(0.0, 0.18, 0.0));
            entity.f_19864_ = true;
        }
    }

    private static void spawnChargeParticles(ServerLevel level, ServerPlayer player) {
        level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 9, 0.35, 0.45, 0.35, 0.025);
        level.m_8767_(ParticleTypes.f_123766_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(), 1, 0.18, 0.18, 0.18, 0.0);
    }

    private static boolean isWindInfused(ItemStack stack) {
        // A missing key reads as false, so new stacks start uninfused.
        return stack.m_41784_().m_128471_(WIND_INFUSED);
    }

    private static void setWindInfused(ItemStack stack, boolean infused) {
        stack.m_41784_().m_128379_(WIND_INFUSED, infused);
    }
}
