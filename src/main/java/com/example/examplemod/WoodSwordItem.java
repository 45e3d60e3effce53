/*
 * Lets a player charge a sword by holding use, then release the charge as an area strike on the
 * next hit. On the server, use only starts for players whose nature is "Wood" and whose stack is
 * not infused yet. While use is held, the tick hook shows particles; at CHARGE_TICKS it takes
 * CHAKRA_COST chakra and sets a boolean in the stack's tag. The next successful hit clears that
 * flag and damages and weakens every living entity near the target except the attacker.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WoodSwordItem extends SwordItem {
    /**
     * The stack tag key of the per-stack infusion flag. It is shared by the use, hit and m_5812_
     * checks.
     */
    private static final String WOOD_INFUSED = "shinobi_wood_infused";
    private static final int CHARGE_TICKS = 35;
    private static final int CHAKRA_COST = 20;

    public WoodSwordItem(Tier tier, int attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (player instanceof ServerPlayer serverPlayer) {
            // A non-Wood player gets a message and no use, so the charge hook never runs for them.
            if (!ShinobiPlayerData.getNature(serverPlayer).equals("Wood")) {
                serverPlayer.m_213846_(Component.m_237113_("You need Wood nature to infuse the Wood Sword."));
                return InteractionResultHolder.m_19100_(stack);
            }
            if (isWoodInfused(stack)) {
                serverPlayer.m_5661_(Component.m_237113_("Wood chakra is already growing through the blade."), true);
                return InteractionResultHolder.m_19090_(stack);
            }
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }

        // The client cannot see the nature, so it always starts use. The server's answer decides
        // whether charging happens.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) {
        if (!(entity instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Elapsed hold time counted from the 72000 use length. Example: remainingUseDuration 71965
        // gives 35, the first tick that can infuse.
        int usedTicks = this.m_8105_(stack) - remainingUseDuration;
        if (usedTicks % 4 == 0) {
            serverLevel.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 8, 0.35D, 0.45D, 0.35D, 0.02D);
            serverLevel.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50050_.m_49966_()), player.m_20185_(), player.m_20186_() + 0.8D, player.m_20189_(), 7, 0.3D, 0.35D, 0.3D, 0.03D);
        }

        // Once the flag is set, every later tick of the same hold returns here. A stack is charged
        // at most once per infusion.
        if (usedTicks < CHARGE_TICKS || isWoodInfused(stack)) {
            return;
        }

        // The sync runs even when chakra runs out, so the client's chakra display is corrected.
        if (!ShinobiPlayerData.useChakra(player, CHAKRA_COST)) {
            player.m_5810_();
            player.m_213846_(Component.m_237113_("Not enough chakra to infuse the Wood Sword."));
            ShinobiNetwork.sync(player);
            return;
        }

        setWoodInfused(stack, true);
        ShinobiNetwork.sync(player);
        player.m_5810_();
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_144209_, SoundSource.PLAYERS, 1.3F, 0.8F);
        player.m_5661_(Component.m_237113_("Wood Sword infused with Wood chakra."), true);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (isWoodInfused(stack) && attacker instanceof ServerPlayer player && player.m_9236_() instanceof ServerLevel serverLevel) {
            triggerWoodRoots(stack, serverLevel, player, target);
        }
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
        return isWoodInfused(stack) || super.m_5812_(stack);
    }

    private static void triggerWoodRoots(ItemStack stack, ServerLevel level, ServerPlayer player, LivingEntity target) {
        // The flag is cleared before any damage, so each infusion pays for exactly one strike.
        setWoodInfused(stack, false);

        Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.25D, 0.0D);
        level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_49999_.m_49966_()), center.f_82479_, center.f_82480_, center.f_82481_, 130, 1.2D, 0.6D, 1.2D, 0.12D);
        level.m_8767_(ParticleTypes.f_123748_, center.f_82479_, center.f_82480_ + 0.6D, center.f_82481_, 55, 1.0D, 0.6D, 1.0D, 0.05D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12635_, SoundSource.PLAYERS, 1.4F, 0.65F);

        // The target's box is grown by the base radius 3.8, adjusted by the stack's upgrades.
        AABB area = target.m_20191_().m_82400_(SwordUpgradeHelper.radius(stack, 3.8D));
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
            if (entity == player) {
                continue;
            }

            if (entity == target) {
                // Only the struck target has f_19802_ reset, just before the extra damage is
                // applied on top of the normal sword hit.
                entity.f_19802_ = 0;
            }
            entity.m_6469_(player.m_269291_().m_269104_(player, player), SwordUpgradeHelper.scale(stack, entity == target ? 7.0F : 4.5F));
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, SwordUpgradeHelper.duration(stack, 100), 3, false, true));
            // The second effect's amplifier rises from 0 to 1 when the upgrade level is 2 or
            // higher.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, SwordUpgradeHelper.duration(stack, 80), SwordUpgradeHelper.getUpgradeLevel(stack) >= 2 ? 1 : 0, false, true));
            // The entity's vector is scaled by 0.2 on the horizontal axes and by 0 on the vertical
            // one.
            entity.m_20256_(entity.m_20184_().m_82542_(0.2D, 0.0D, 0.2D));
            entity.f_19864_ = true;
        }
    }

    private static boolean isWoodInfused(ItemStack stack) {
        // A stack with no flag in its tag counts as not infused.
        return stack.m_41784_().m_128471_(WOOD_INFUSED);
    }

    private static void setWoodInfused(ItemStack stack, boolean infused) {
        stack.m_41784_().m_128379_(WOOD_INFUSED, infused);
    }
}
