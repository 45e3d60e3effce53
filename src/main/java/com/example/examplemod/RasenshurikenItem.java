/*
 * Makes a held item that, while selected on the server, gives its holder a mob effect, draws a
 * spinning particle ring near the hand and repeats a sound. Using it throws a projectile once
 * mastery reaches 2. Below that level, a melee hit damages the target, launches a projectile from
 * it, records a mastery use and uses up the stack. The package-level detonate and finish methods
 * make the impact sounds and particles, spawn the explosion entity, then carve an ellipsoid crater
 * and hurt, slow and push the living entities nearby.
 */
package com.example.examplemod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.Consumer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class RasenshurikenItem extends Item {
    public RasenshurikenItem(Properties properties) {
        super(properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, only while the item is in the selected slot, and only for a
        // ServerPlayer holder; the instanceof pattern also binds player for the rest of the
        // method.
        if (level.f_46443_ || !selected || !(entity instanceof ServerPlayer player)) {
            return;
        }

        // The effect is re-applied on every qualifying call with a duration of 20, so it lapses
        // shortly after the item stops being selected.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 20, 1, false, false));
        if (level instanceof ServerLevel serverLevel) {
            Vec3 hand = getHandPosition(player);
            spawnHeldRasenshuriken(serverLevel, hand, player.f_19797_);
            // The sound plays only on ticks that divide evenly by 34: ticks 0, 34 and 68 play,
            // tick 35 does not.
            if (player.f_19797_ % 34 == 0) {
                serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.RASENSHURIKEN_SOUND.get(), SoundSource.PLAYERS, 0.38f, 1.0f);
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player user, InteractionHand hand) {
        ItemStack stack = user.m_21120_(hand);
        // The client side returns at once, so the throw, cooldown and stack change happen only
        // once, on the server.
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(user instanceof ServerPlayer player) || !(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        // Below mastery 2 nothing is thrown or used up; the player just gets the hint message and
        // the stack comes back unchanged.
        if (ShinobiPlayerData.getJutsuMasteryLevel(player, "rasenshuriken") < 2) {
            player.m_5661_(Component.m_237113_("Rasenshuriken mastery 2 unlocks throwing. Strike an enemy with it first."), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        throwRasenshuriken(serverLevel, player);
        // The stack loses one item, and a cooldown of 20 is then set on this item for the thrower.
        stack.m_41774_(1);
        player.m_36335_().m_41524_(this, 20);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (!(attacker instanceof ServerPlayer player) || !(player.m_9236_() instanceof ServerLevel level)) {
            return true;
        }

        // The melee effect runs only below mastery 2; at mastery 2 or more the hit adds nothing
        // here and the method still returns true.
        if (ShinobiPlayerData.getJutsuMasteryLevel(player, "rasenshuriken") < 2) {
            JutsuData.Jutsu jutsu = JutsuData.getById("rasenshuriken");
            // With no registered jutsu the base is 14; otherwise it is 42% of the scaled jutsu
            // damage.
            float damage = jutsu == null ? 14.0F : ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.42F;
            // The direct hit is 35% of damage, but never less than 6. A scaled damage of 30 gives
            // 12.6 and then 4.41, which is raised to 6. The 6 floor stops applying only once
            // damage passes about 17.14.
            float hitDamage = Math.max(6.0F, damage * 0.35F);
            target.m_6469_(player.m_269291_().m_269075_(player), hitDamage);
            // The projectile launched from the target gets the full damage value, not the smaller
            // direct-hit amount.
            spawnMeleeRasenshurikenLaunch(level, player, target, damage);
            level.m_5594_(null, target.m_20183_(), ExampleMod.RASENSHURIKEN_SOUND.get(), SoundSource.PLAYERS, 0.7f, 1.22f);
            level.m_5594_(null, target.m_20183_(), net.minecraft.sounds.SoundEvents.f_12317_, SoundSource.PLAYERS, 1.0f, 1.35f);
            level.m_8767_(ParticleTypes.f_123766_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(), 10, 0.65, 0.45, 0.65, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.55, target.m_20189_(), 45, 0.8, 0.6, 0.8, 0.08);
            ShinobiPlayerData.addJutsuMasteryUse(player, jutsu);
            // The melee use uses up one item, so a stack of one is gone after a single low-mastery
            // hit.
            stack.m_41774_(1);
        }
        return true;
    }

    @Override
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        // Dropped stacks are removed on the server side only, and returning true is passed back to
        // the caller on both sides.
        if (!entity.m_9236_().f_46443_) {
            entity.m_146870_();
        }
        return true;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private RasenshurikenItemRenderer renderer;
            // The arm holding the item is raised to an x rotation of -2.08 with a small outward
            // yaw and roll; the other arm keeps only 35% of its current x rotation.
            private final HumanoidModel.ArmPose rasenshurikenArmPose = HumanoidModel.ArmPose.create("SHINOBI_LEGACY_RASENSHURIKEN", false, (model, entity, arm) -> {
                if (arm == HumanoidArm.RIGHT) {
                    model.f_102811_.f_104203_ = -2.08f;
                    model.f_102811_.f_104204_ = -0.12f;
                    model.f_102811_.f_104205_ = 0.18f;
                    model.f_102812_.f_104203_ *= 0.35f;
                } else {
                    model.f_102812_.f_104203_ = -2.08f;
                    model.f_102812_.f_104204_ = 0.12f;
                    model.f_102812_.f_104205_ = -0.18f;
                    model.f_102811_.f_104203_ *= 0.35f;
                }
            });

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The renderer is made lazily on the first request and then reused for every later
                // call on this extension object.
                if (renderer == null) {
                    renderer = new RasenshurikenItemRenderer();
                }
                return renderer;
            }

            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entityLiving, InteractionHand hand, ItemStack itemStack) {
                // The custom pose is given only for the main hand; for the off hand null is
                // returned.
                return hand == InteractionHand.MAIN_HAND ? rasenshurikenArmPose : null;
            }

            @Override
            public boolean applyForgeHandTransform(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack itemInHand, float partialTick, float equipProcess, float swingProcess) {
                // side mirrors the offset and the y and z rotations, so the left arm gets x -0.28
                // and the opposite tilt.
                float side = arm == HumanoidArm.RIGHT ? 1.0f : -1.0f;
                poseStack.m_252880_(side * 0.28f, -0.08f, -0.46f);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-18.0f));
                poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 6.0f));
                poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -6.0f));
                return false;
            }
        });
    }

    private static void throwRasenshuriken(ServerLevel level, ServerPlayer player) {
        // The projectile starts 0.8 blocks along the normalized look vector from m_146892_.
        Vec3 start = player.m_146892_().m_82549_(player.m_20154_().m_82541_().m_82490_(0.8));
        Vec3 look = player.m_20154_().m_82541_();
        JutsuData.Jutsu jutsu = JutsuData.getById("rasenshuriken");
        // A thrown shot uses 55% of the scaled jutsu damage, or 20 when the jutsu is not found.
        float damage = jutsu == null ? 20.0F : ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.55F;
        RasenshurikenProjectileEntity projectile = ExampleMod.RASENSHURIKEN_PROJECTILE.get().m_20615_(level);
        // If the entity type yields no projectile, the throw does nothing, yet m_7203_ still uses
        // up the item and sets the cooldown.
        if (projectile == null) {
            return;
        }
        // setup is called before positioning and adding the projectile to the level, so it has its
        // owner, direction and damage before its first tick.
        projectile.setup(player, look, damage, 42.0F);
        projectile.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(projectile);
        level.m_5594_(null, player.m_20183_(), ExampleMod.RASENSHURIKEN_SOUND.get(), SoundSource.PLAYERS, 0.72f, 1.08f);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 1.55f);
    }

    private static void spawnMeleeRasenshurikenLaunch(ServerLevel level, ServerPlayer player, LivingEntity target, float damage) {
        RasenshurikenProjectileEntity projectile = ExampleMod.RASENSHURIKEN_PROJECTILE.get().m_20615_(level);
        if (projectile == null) {
            // With no projectile, the target is instead pushed 2.15 along the player's look plus
            // 0.85 upward. The two fields are then set so the new motion takes effect.
            Vec3 fallbackLaunch = player.m_20154_().m_82541_().m_82490_(2.15).m_82520_(0.0, 0.85, 0.0);
            target.m_20256_(target.m_20184_().m_82520_(fallbackLaunch.f_82479_, fallbackLaunch.f_82480_, fallbackLaunch.f_82481_));
            target.f_19864_ = true;
            target.f_19789_ = 0.0f;
            return;
        }

        // The look vector is tilted up by 0.12 and normalized again. Looking straight along +z
        // gives about (0, 0.119, 0.993), so the launch climbs slightly.
        Vec3 direction = player.m_20154_().m_82541_().m_82520_(0.0, 0.12, 0.0).m_82541_();
        // The start point is 52% of the target's height above its position, moved 0.35 back along
        // the direction toward the attacker.
        Vec3 start = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.52, 0.0).m_82546_(direction.m_82490_(0.35));
        projectile.setupMeleeLaunch(player, target, direction, damage, 14.0F);
        projectile.m_7678_(start.f_82479_, start.f_82480_, start.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(projectile);
    }

    static void detonateRasenshuriken(ServerLevel level, ServerPlayer player, Vec3 impact) {
        JutsuData.Jutsu jutsu = JutsuData.getById("rasenshuriken");
        // A detonation without an explicit damage value uses 72% of the scaled jutsu damage, or 20
        // when the jutsu is not found.
        float damage = jutsu == null ? 20.0F : ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.72F;
        detonateRasenshuriken(level, player, impact, damage);
    }

    static void detonateRasenshuriken(ServerLevel level, ServerPlayer player, Vec3 impact, float damage) {
        level.m_5594_(null, BlockPos.m_274446_(impact), net.minecraft.sounds.SoundEvents.f_11736_, SoundSource.PLAYERS, 1.8f, 1.8f);
        level.m_5594_(null, BlockPos.m_274446_(impact), net.minecraft.sounds.SoundEvents.f_12230_, SoundSource.PLAYERS, 3.0f, 0.45f);
        level.m_5594_(null, BlockPos.m_274446_(impact), net.minecraft.sounds.SoundEvents.f_12558_, SoundSource.PLAYERS, 2.0f, 1.6f);
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 0.5, impact.f_82481_, 8, 0.5, 0.4, 0.5, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_ + 1.0, impact.f_82481_, 160, 3.8, 2.0, 3.8, 0.18);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.3, impact.f_82481_, 90, 4.0, 1.8, 4.0, 0.06);

        // Only sounds and particles are made here; block and entity effects are left to the
        // explosion entity spawned 0.85 above the impact point.
        RasenshurikenExplosionEntity explosion = ExampleMod.RASENSHURIKEN_EXPLOSION.get().m_20615_(level);
        if (explosion != null) {
            explosion.setup(player, damage, 7.5F, 72);
            explosion.m_7678_(impact.f_82479_, impact.f_82480_ + 0.85, impact.f_82481_, 0.0f, 0.0f);
            level.m_7967_(explosion);
        }
    }

    static void finishRasenshurikenExplosion(ServerLevel level, ServerPlayer player, Vec3 impact, float damage, double radius) {
        level.m_5594_(null, BlockPos.m_274446_(impact), net.minecraft.sounds.SoundEvents.f_11913_, SoundSource.PLAYERS, 2.9f, 1.25f);
        level.m_5594_(null, BlockPos.m_274446_(impact), net.minecraft.sounds.SoundEvents.f_12558_, SoundSource.PLAYERS, 1.6f, 1.8f);
        // Particle spreads grow with radius, so a larger radius spreads the same particle counts
        // over a wider area.
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 0.5, impact.f_82481_, 70, radius * 0.7, 3.0, radius * 0.7, 0.08);
        level.m_8767_(ParticleTypes.f_123766_, impact.f_82479_, impact.f_82480_ + 1.0, impact.f_82481_, 150, radius * 0.85, 2.8, radius * 0.85, 0.0);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.3, impact.f_82481_, 320, radius, 3.0, radius, 0.1);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_ + 1.0, impact.f_82481_, 650, radius * 0.92, 3.8, radius * 0.92, 0.34);
        level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.2, impact.f_82481_, 10, 3.5, 1.5, 3.5, 0.0);

        // The crater is carved before the entity search, so targets are taken from the level as it
        // is after the blocks are removed.
        carveCrater(level, player, impact, radius);
        // The search box reaches radius + 2 on x and z but only radius up and down, matching the
        // flattened crater.
        AABB area = new AABB(impact.f_82479_ - radius - 2.0, impact.f_82480_ - radius, impact.f_82481_ - radius - 2.0,
                impact.f_82479_ + radius + 2.0, impact.f_82480_ + radius, impact.f_82481_ + radius + 2.0);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
            if (target == player) {
                continue;
            }
            // The distance is floored at 1.0, which caps the falloff for targets right at the
            // impact point.
            double distance = Math.max(1.0, target.m_20182_().m_82554_(impact));
            // Damage falls off linearly to zero at radius + 4, with a floor of 18%. With damage 20
            // and radius 7.5, a target 3.5 away takes 13 × (1 − 3.5/11.5) ≈ 9.04. At 11.5 or more
            // it takes the 3.6 floor.
            float scaledDamage = (float)Math.max(damage * 0.18F, damage * 0.65F * (1.0 - distance / (radius + 4.0)));
            // The push is the unit vector from the impact to the target, scaled to 1.35. Its y
            // part is discarded below and replaced by a fixed lift of 0.9.
            Vec3 push = target.m_20182_().m_82546_(impact).m_82541_().m_82490_(1.35);
            target.m_6469_(player.m_269291_().m_269104_(player, player), scaledDamage);
            target.m_20242_(false);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, 0.9, push.f_82481_));
            target.f_19864_ = true;
        }
    }

    private static void carveCrater(ServerLevel level, ServerPlayer player, Vec3 impact, double radius) {
        BlockPos center = BlockPos.m_274446_(impact);
        // The loop bound is rounded up so that a fractional radius such as 7.5 still reaches x =
        // ±7 through the ellipsoid test.
        int blockRadius = (int)Math.ceil(radius);
        for (int x = -blockRadius; x <= blockRadius; x++) {
            for (int y = -blockRadius; y <= blockRadius; y++) {
                for (int z = -blockRadius; z <= blockRadius; z++) {
                    // Ellipsoid, flattened vertically
                    double normalized = (x * x) / (radius * radius)
                            + (y * y) / ((radius * 0.65) * (radius * 0.65))
                            + (z * z) / (radius * radius);
                    // The vertical semi-axis is 65% of radius. For radius 7.5 this allows |y| ≤
                    // 4.875, so only y from −4 to 4 is carved.
                    if (normalized > 1.0) {
                        continue;
                    }
                    BlockPos pos = center.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    // Positions where m_60795_ is true, or m_60800_ is negative, are skipped; all
                    // other positions are removed with drops turned off, crediting the player.
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0.0f) {
                        continue;
                    }
                    level.m_46953_(pos, false, player);
                }
            }
        }
    }

    private static void spawnHeldRasenshuriken(ServerLevel level, Vec3 center, int tickCount) {
        // Particles spawn only on every third tick, so the ring is redrawn at a third of the tick
        // rate.
        if (tickCount % 3 != 0) {
            return;
        }
        level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.08, 0.08, 0.08, 0.018);
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.18, 0.18, 0.18, 0.025);
        for (int blade = 0; blade < 4; blade++) {
            // The four points sit 90° apart and advance 0.45 radians per tick. On tick 0, blade 0
            // is at (+0.75, 0, 0) and blade 1 is at (0, +0.25, +0.75) from the center.
            double angle = tickCount * 0.45 + blade * (Math.PI / 2.0);
            double x = center.f_82479_ + Math.cos(angle) * 0.75;
            // The y offset uses only a third of the horizontal amplitude, so the ring is tilted
            // rather than flat.
            double y = center.f_82480_ + Math.sin(angle) * 0.25;
            double z = center.f_82481_ + Math.sin(angle) * 0.75;
            level.m_8767_(ParticleTypes.f_123810_, x, y, z, 1, 0.015, 0.015, 0.015, 0.0);
        }
    }

    /**
     * Offset from yaw and pitch. At yaw 0 and pitch 0 the result is (x - 0.45, m_20188_ - 0.42, z
     * + 0.82).
     */
    private static Vec3 getHandPosition(ServerPlayer player) {
        // Looking straight down (pitch 90), the forward x and z parts become zero, so the point is
        // 0.62 below m_20188_ and still 0.45 to the side.
        double yaw = Math.toRadians(player.m_146908_());
        double pitch = Math.toRadians(player.m_146909_());
        double forwardX = -Math.sin(yaw) * Math.cos(pitch);
        double forwardY = -Math.sin(pitch);
        double forwardZ = Math.cos(yaw) * Math.cos(pitch);
        double rightX = -Math.cos(yaw);
        double rightZ = -Math.sin(yaw);
        return new Vec3(
                player.m_20185_() + forwardX * 0.82 + rightX * 0.45,
                player.m_20188_() - 0.42 + forwardY * 0.20,
                player.m_20189_() + forwardZ * 0.82 + rightZ * 0.45
        );
    }
}
