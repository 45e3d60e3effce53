package com.example.examplemod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {

    /**
     * Keyed by player UUID, so each player holds at most one pending entry per map.
     */
    private static final Map<UUID, WaterSeveringWaveState> PENDING_WATER_SEVERING_WAVES = new HashMap<>();
    private static final Map<UUID, TsunamiState> PENDING_TSUNAMIS = new HashMap<>();

    private static class ColdSkyJetState {
        private final Vec3 start;
        private final Vec3 direction;
        private final int offset;
        private final long startTick;
        private final Set<Integer> hitEntities = new HashSet<>();

        private ColdSkyJetState(Vec3 start, Vec3 direction, int offset, long startTick) {
            this.start = start;
            this.direction = direction;
            this.offset = offset;
            this.startTick = startTick;
        }
    }

    private record WaterSeveringWaveState(long startTick, int startupTicks, int sprayTicks, float power, float damage, boolean breaksBlocks) {
    }

    private static class TsunamiState {
        private final Vec3 center;
        private final long startTick;
        private final float power;
        private final float damage;
        private final List<PlacedBlockState> placedBlocks = new ArrayList<>();
        private int nextRadius;

        private TsunamiState(Vec3 center, long startTick, float power, float damage) {
            this.center = center;
            this.startTick = startTick;
            this.power = power;
            this.damage = damage;
            // The first radius handled is 2.
            this.nextRadius = 2;
        }
    }

    private static void damageColdSkyTravelingJet(ServerLevel level, ServerPlayer player, JutsuData.Jutsu jutsu, ColdSkyJetState jet, double headDistance, float power, double scale) {
        double length = 38.0 + scale * 7.5;
        double damageScale = 1.05 + power * 0.18;
        // The damaging window trails the jet head by 7.5 + 0.9*scale and reaches 0.75 past it,
        // clamped to [1, length]. With scale 2 and headDistance 20: length 53, window 10.7 to
        // 20.75, sampled at 11 points. Early on, with headDistance 0, start 1 exceeds end 0.75, so
        // nothing is hit.
        double startDistance = Math.max(1.0, headDistance - (7.5 + scale * 0.9));
        double endDistance = Math.min(length, headDistance + 0.75);
        for (double distance = startDistance; distance <= endDistance; distance += 1.0) {
            Vec3 center = jet.start.m_82549_(jet.direction.m_82490_(distance));
            // For scale >= 0 the radius is at least 0.75, so boxes spaced 1.0 apart overlap and
            // leave no gap along the jet.
            double radius = 0.75 + scale * 0.14;
            AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                    center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
                // Ids stay in the jet's own set across calls, so a target inside overlapping
                // windows on later ticks is hit once per jet. The caster is never hit.
                if (target != player && !jet.hitEntities.contains(target.m_19879_())) {
                    jet.hitEntities.add(target.m_19879_());
                    hitWithWater(player, target, jutsu, damageScale);
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 2, false, true));
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 70, 1, false, true));
                    target.m_20095_();
                    // Knockback follows the jet direction with strength 1.55 + 0.22*power (1.77 at
                    // power 1), plus a fixed 0.7 upward.
                    target.m_20256_(jet.direction.m_82490_(1.55 + power * 0.22).m_82520_(0.0, 0.7, 0.0));
                    target.f_19864_ = true;
                    target.f_19812_ = true;
                    level.m_8767_(ParticleTypes.f_123769_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 85, 0.8, 0.7, 0.8, 0.28);
                    level.m_8767_(ParticleTypes.f_123772_, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(), 32, 0.55, 0.45, 0.55, 0.09);
                }
            }
        }
    }

    private static boolean useWaterSeveringWave(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        // Refusing here keeps the running spray intact and grants no skill gain.
        if (PENDING_WATER_SEVERING_WAVES.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already spraying Water Severing Wave."));
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        // Only mastery 4 or higher lets the wave break blocks.
        boolean breaksBlocks = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id()) >= 4;
        // Startup is 20 ticks. Spray length grows with power: 58 + (int)(power*10), so power 1.5
        // gives 73.
        PENDING_WATER_SEVERING_WAVES.put(player.m_20148_(), new WaterSeveringWaveState(
                level.m_46467_(),
                20,
                58 + (int) (power * 10.0F),
                power,
                ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                breaksBlocks
        ));

        Vec3 mouth = getMouthPosition(player, player.m_20154_().m_82541_());
        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_SEVERING_WAVE_SOUND.get(), SoundSource.PLAYERS, 2.2F, 1.0F);
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 55, 0.25, 0.18, 0.25, 0.12);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 22, 0.22, 0.15, 0.22, 0.04);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useGreatExplodingWaterCollidingWave(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        TsunamiState state = new TsunamiState(
                player.m_20182_(),
                level.m_46467_(),
                power,
                ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.25F
        );

        // Unlike the water wave, there is no guard here: casting again replaces any pending
        // tsunami for this player.
        PENDING_TSUNAMIS.put(player.m_20148_(), state);
        Vec3 mouth = getMouthPosition(player, player.m_20154_().m_82541_());
        level.m_8767_(ParticleTypes.f_123769_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 260, 0.8, 0.45, 0.8, 0.55);
        level.m_8767_(ParticleTypes.f_123772_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 110, 0.55, 0.3, 0.55, 0.16);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12278_, SoundSource.PLAYERS, 2.7F, 0.45F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12519_, SoundSource.PLAYERS, 2.0F, 0.62F);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWaterDragonBullet(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        Vec3 horizontal = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // When looking almost straight up or down, the flattened look vector is near zero. Fixed
        // +Z is used instead of normalizing it.
        if (horizontal.m_82556_() < 0.0001) horizontal = new Vec3(0.0, 0.0, 1.0);
        else horizontal = horizontal.m_82541_();

        Vec3 spawn = player.m_20182_()
                .m_82549_(horizontal.m_82490_(2.3))
                .m_82520_(0.0, 0.15, 0.0);

        float power = ShinobiPlayerData.getCurrentJutsuPower(player);
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        WaterDragonEntity dragon = new WaterDragonEntity(ExampleMod.WATER_DRAGON.get(), level);
        LivingEntity target = getAimedLivingTarget(player, 52.0, 2.20);
        // With an aimed target the dragon is set up with it. Otherwise only the look direction is
        // passed.
        if (target != null) {
            dragon.setup(player, target, look, damage, power);
        } else {
            dragon.setup(player, look, damage, power);
        }
        dragon.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(dragon);

        level.m_5594_(null, player.m_20183_(), ExampleMod.WATER_DRAGON_JUTSU_SOUND.get(), SoundSource.PLAYERS, 2.0F, 1.0F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12278_, SoundSource.PLAYERS, 1.7F, 0.85F);
        level.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_11893_, SoundSource.PLAYERS, 0.9F, 1.7F);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useWindCutter(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery is clamped to 1..4 blades, so mastery 0 still fires one blade.
        int bladeCount = Math.max(1, Math.min(4, mastery));
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        if (player.m_9236_() instanceof ServerLevel level) {
            for (int i = 0; i < bladeCount; i++) {
                // Blades fan out symmetrically around the look direction. With 3 blades at mastery
                // 3, the offsets are -8.5, 0 and 8.5.
                double angle = bladeCount == 1 ? 0.0 : (i - (bladeCount - 1) * 0.5) * (5.5 + mastery);
                // Even and odd blades tilt opposite ways by 0.04*mastery. A single blade stays
                // level.
                double lift = bladeCount == 1 ? 0.0 : ((i % 2 == 0) ? 0.04 : -0.04) * mastery;
                Vec3 direction = rotateY(look, angle).m_82520_(0.0, lift, 0.0).m_82541_();
                Vec3 spawn = start.m_82549_(direction.m_82490_(1.15 + i * 0.08)).m_82520_(0.0, -0.08 + i * 0.035, 0.0);
                float bladeScale = 1.1F + mastery * 0.34F + i * 0.08F;
                // Every blade deals the same share: 0.72 + 0.05*mastery of the scaled damage, e.g.
                // 0.92 at mastery 4.
                float bladeDamage = damage * (0.72F + mastery * 0.05F);
                spawnWindCutterEntity(level, player, spawn, direction, bladeScale, bladeDamage, i);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.15F + mastery * 0.12F, 1.55F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 0.50F + mastery * 0.08F, 1.80F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void spawnWindCutterEntity(ServerLevel level, ServerPlayer player, Vec3 spawn, Vec3 direction, float scale, float damage, int index) {
        WindCutterEntity blade = ExampleMod.WIND_CUTTER.get().m_20615_(level);
        if (blade == null) {
            return;
        }

        // Speed is capped at 2.40. The cap is reached from scale 8.75 upward.
        double speed = 2.05 + Math.min(0.35, scale * 0.04);
        // Later blades live 2 ticks longer each, starting at 18.
        blade.setup(player, direction, speed, scale, damage, 18 + index * 2);
        blade.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(blade);
    }

    private static boolean useGreatBreakthrough(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();

        if (player.m_9236_() instanceof ServerLevel level) {
            // 13 gusts, spaced 5 apart, from -30 to +30 around the look direction.
            for (int i = -6; i <= 6; i++) {
                spawnWindGust(level, start, rotateY(look, i * 5.0).m_82541_(), 30.0, 0.35);
            }

            addWindAnimation(player, "breakthrough", start, look, 28);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.0F, 0.75F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 1.1F, 0.70F);
        }

        // Cone hits run even when the level check above fails. Only the visuals and sounds depend
        // on it.
        for (LivingEntity target : getTargetsInCone(player, 30.0, 80.0)) {
            hitWithWind(player, target, jutsu, 1.15, 0.45);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useVacuumSphereBarrage(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Mastery 2 gives 11 spheres, centred on offsets -5..5 with 4.3 spread per step.
        int bulletCount = 5 + mastery * 3;
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.34F + mastery * 0.035F);

        if (player.m_9236_() instanceof ServerLevel level) {
            for (int i = 0; i < bulletCount; i++) {
                double centered = i - (bulletCount - 1) * 0.5;
                double horizontalSpread = centered * (3.2 + mastery * 0.55);
                // Vertical scatter comes from a sine of the index, so the pattern is the same on
                // every cast.
                double verticalSpread = Math.sin(i * 1.73) * (2.0 + mastery * 0.35);
                Vec3 direction = rotatePitch(rotateY(look, horizontalSpread).m_82541_(), verticalSpread).m_82541_();
                Vec3 spawn = start.m_82549_(look.m_82490_(0.9 + i * 0.025)).m_82520_(0.0, -0.08 + Math.sin(i * 0.91) * 0.08, 0.0);
                float scale = 0.86F + mastery * 0.16F + (i % 3) * 0.04F;
                double speed = 1.08 + mastery * 0.06 + (i % 4) * 0.025;
                // Lifetime is 34 + 4*mastery plus 0..4 extra ticks from the index.
                spawnVacuumSphereEntity(level, player, spawn, direction, speed, scale, damage, 34 + mastery * 4 + (i % 5), i);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 1.15F + mastery * 0.10F, 1.18F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 0.70F, 1.48F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static void spawnVacuumSphereEntity(ServerLevel level, ServerPlayer player, Vec3 spawn, Vec3 direction, double speed, float scale, float damage, int lifeTicks, int variant) {
        VacuumSphereEntity sphere = ExampleMod.VACUUM_SPHERE.get().m_20615_(level);
        if (sphere == null) {
            return;
        }

        sphere.setup(player, direction, speed, scale, damage, lifeTicks, variant);
        sphere.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), player.m_146909_());
        level.m_7967_(sphere);
    }

    private static boolean useRasenshuriken(ServerPlayer player, JutsuData.Jutsu jutsu) {
        // The currently selected hotbar slot must be empty. Otherwise the cast fails before the
        // item is given or skill is gained.
        int slot = player.m_150109_().f_35977_;
        if (!player.m_150109_().m_8020_(slot).m_41619_()) {
            player.m_213846_(Component.m_237113_("Your hotbar slot must be empty."));
            return false;
        }

        // The item goes into that same slot, so it sits in the player's hand.
        player.m_150109_().m_6836_(slot, new ItemStack(ExampleMod.RASENSHURIKEN_ITEM.get()));

        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 hand = player.m_146892_()
                    .m_82549_(player.m_20154_().m_82541_().m_82490_(0.9));
            level.m_8767_(ParticleTypes.f_123796_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 22, 0.26, 0.26, 0.26, 0.035);
            level.m_8767_(ParticleTypes.f_123810_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 34, 0.42, 0.42, 0.42, 0.08);
            addWindAnimation(player, "rasenshuriken_charge", hand, player.m_20154_().m_82541_(), 34);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 1.8F, 1.45F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.2F, 0.60F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Rasenshuriken formed. Right-click to throw."));
        return true;
    }

    private static boolean useSpiralingTornado(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 travel = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Same near-vertical case as the dragon, with a looser 0.01 threshold. The fallback
        // direction comes from the player instead.
        if (travel.m_82556_() < 0.01) {
            travel = player.m_20156_();
        }
        travel = travel.m_82541_();

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        if (player.m_9236_() instanceof ServerLevel level) {
            SpiralingTornadoEntity tornado = ExampleMod.SPIRALING_TORNADO.get().m_20615_(level);
            if (tornado != null) {
                float scale = 0.90F + mastery * 0.22F;
                // Per-entity damage is a small fraction of the scaled damage: 0.055 at mastery 0,
                // plus 0.008 per level.
                float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (0.055F + mastery * 0.008F);
                int lifeTicks = 80 + mastery * 14;
                // Range grows from 7 by 2.1 per mastery level.
                float maxRange = 7.0F + mastery * 2.10F;
                Vec3 spawn = player.m_20182_()
                        .m_82520_(0.0, 0.05, 0.0)
                        .m_82549_(travel.m_82490_(2.4));
                tornado.setup(player, travel, scale, damage, lifeTicks, maxRange);
                // Pitch is passed as 0 here, not the player's pitch as the other spawns use.
                tornado.m_7678_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_, player.m_146908_(), 0.0F);
                level.m_7967_(tornado);
            }

            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 2.2F, 0.55F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12519_, SoundSource.PLAYERS, 1.25F, 1.15F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useByakugan(ServerPlayer player, JutsuData.Jutsu jutsu) {
        boolean active = ShinobiPlayerData.isByakuganActive(player);
        // Each cast toggles the state. Particles and the 600-tick effect are applied only when
        // turning it on. Turning it off does not remove the effect here.
        ShinobiPlayerData.setByakuganActive(player, !active);

        if (!active && player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20188_(), player.m_20189_(), 45, 0.35, 0.25, 0.35, 0.02);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 600, 0, false, false));
        }

        // Sync runs on both activation and deactivation.
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_(active ? "Byakugan deactivated." : "Byakugan activated."));
        return true;
    }

    private static boolean useGentleFist(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 4.0, 1.2);
        // Without a target in reach the cast fails and grants no skill.
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target in Gentle Fist range."));
            return false;
        }

        // Active Byakugan raises Gentle Fist damage by 35%.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (ShinobiPlayerData.isByakuganActive(player) ? 1.35F : 1.0F);
        target.m_6469_(player.m_269291_().m_269104_(player, player), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1, false, true));

        if (player.m_9236_() instanceof ServerLevel level) {
            Vec3 p = target.m_146892_();
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ - 0.4, p.f_82481_, 70, 0.25, 0.45, 0.25, 0.04);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.2F, 1.5F);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

}
