package com.example.examplemod;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    /**
     * Fire molding for this jutsu is tracked apart from PENDING_FIRE_JUTSUS, so it can be molded
     * while another delayed fire jutsu is pending. The value is the game tick for release, 34
     * ticks after the cast.
     */
    private static final Map<UUID, Long> PENDING_MAJESTIC_DESTROYER_FLAME = new HashMap<>();
    /**
     * One delayed fire jutsu per player UUID. The use methods refuse a new cast while an entry
     * exists.
     */
    private static final Map<UUID, DelayedFireJutsuState> PENDING_FIRE_JUTSUS = new HashMap<>();
    private static final Map<UUID, IndrasArrowState> PENDING_INDRAS_ARROWS = new HashMap<>();

    /**
     * releaseTick is the game time at cast plus 20.
     */
    private record DelayedFireJutsuState(String jutsuId, long releaseTick) {
    }

    private record IndrasArrowState(Vec3 start, Vec3 direction, Vec3 impact, double length, long startTick,
                                    int chargeTicks, int flightTicks, int shockTicks, float damage,
                                    int visualEntityId, boolean released, int shockAge) {
        private IndrasArrowState withAim(Vec3 nextStart, Vec3 nextDirection, Vec3 nextImpact, double nextLength) {
            return new IndrasArrowState(nextStart, nextDirection, nextImpact, nextLength, startTick, chargeTicks,
                    flightTicks, shockTicks, damage, visualEntityId, released, shockAge);
        }

        private IndrasArrowState withReleased() {
            return new IndrasArrowState(start, direction, impact, length, startTick, chargeTicks, flightTicks,
                    shockTicks, damage, visualEntityId, true, shockAge);
        }
    }

    private static boolean useFalseDarkness(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_();
        Vec3 end = start.m_82549_(look.m_82490_(40.0D));
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            spawnFalseDarknessBeam(serverLevel, start, look);
            playLightningCastSounds(serverLevel, player.m_20183_(), 1.05F, 1.55F);
            playLightningTravelSounds(serverLevel, BlockPos.m_274446_(end), 0.60F, 1.75F);
        }

        // The entity search box spans the same 40 blocks along the look direction as the ray,
        // widened by 1.5 so near misses still count.
        AABB box = player.m_20191_().m_82369_(look.m_82490_(40.0D)).m_82400_(1.5D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end, box,
                entity -> entity instanceof LivingEntity && entity != player);
        if (hit != null && hit.m_82443_() instanceof LivingEntity target) {
            target.m_6469_(player.m_269291_().m_269104_(player, player),
                    ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
        }

        // The skill gain and the name message happen whether or not anything was hit, and the
        // method always reports success.
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useFireball(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        // The actual fireball is released 20 ticks later
        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.FIREBALL_JUTSU_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releaseFireball(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // At mastery 2 this adds 0.32 power, the scale is 1.64 and the life is 60 ticks.
        float power = ShinobiPlayerData.getCurrentJutsuPower(player) + mastery * 0.16F;
        float scale = 1.0F + mastery * 0.32F;
        int life = 42 + mastery * 9;

        FireballJutsuEntity fireball = ((net.minecraft.world.entity.EntityType<FireballJutsuEntity>)
                ExampleMod.FIREBALL_JUTSU.get()).m_20615_(serverLevel);
        if (fireball == null) {
            return false;
        }

        fireball.setupCustom(player, look, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                power, scale, 0.90F + mastery * 0.035F, life, true);
        serverLevel.m_7967_(fireball);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS,
                1.25F + power * 0.20F, 0.82F - Math.min(0.25F, power * 0.045F));
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                0.90F + power * 0.16F, 0.95F);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20188_() - 0.12D, player.m_20189_(),
                18 + mastery * 8, 0.28D + mastery * 0.09D, 0.18D, 0.28D + mastery * 0.09D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_() - 0.12D, player.m_20189_(),
                2 + mastery * 2, 0.25D, 0.12D, 0.25D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static boolean usePhoenixFlower(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.PHOENIX_FLOWER_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releasePhoenixFlower(net.minecraft.server.level.ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        // Any mastery outside 1 to 3, including 0, gets the largest count of 13.
        int count = switch (mastery) {
            case 1 -> 4;
            case 2 -> 7;
            case 3 -> 10;
            default -> 13;
        };
        float basePower = 0.50F + mastery * 0.20F;
        float scale = 0.38F + mastery * 0.13F;
        // Each fireball carries half the scaled damage, so a full fan deals more in total than one
        // hit.
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.50F;
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 right = horizontalRight(look);

        // Fan the fireballs out around the look direction, launched upward before homing on their targets
        for (int i = 0; i < count; i++) {
            // This spreads the indices evenly around zero. For a count of 4 it gives -1.5, -0.5,
            // 0.5 and 1.5.
            double centerOffset = i - (count - 1) * 0.5D;
            // The step between fireballs narrows by 0.30 per mastery level, capped at 2.0. At
            // mastery 1 the step is 7.5, giving offsets of ±3.75 and ±11.25.
            double yawOffset = centerOffset * (7.8D - Math.min(2.0D, mastery * 0.30D));
            double randomSide = (serverLevel.f_46441_.m_188500_() - 0.5D) * (0.25D + mastery * 0.04D);
            double randomForward = serverLevel.f_46441_.m_188500_() * (0.18D + mastery * 0.04D);
            double sideLift = Math.abs(centerOffset) * 0.04D + serverLevel.f_46441_.m_188500_()
                    * (0.08D + mastery * 0.025D);
            Vec3 targetDirection = rotateY(look, yawOffset).m_82541_();
            // The upward term of at least 0.72 outweighs the forward and side terms, so fireballs
            // rise first. Outer fireballs lift a bit more because of sideLift.
            Vec3 launchDirection = look.m_82490_(0.28D + randomForward)
                    .m_82549_(right.m_82490_(centerOffset * 0.12D + randomSide))
                    .m_82520_(0.0D, 0.72D + mastery * 0.045D + sideLift, 0.0D)
                    .m_82541_();

            FireballJutsuEntity fireball = ((net.minecraft.world.entity.EntityType<FireballJutsuEntity>)
                    ExampleMod.FIREBALL_JUTSU.get()).m_20615_(serverLevel);
            if (fireball != null) {
                fireball.setupPhoenixFlower(player, launchDirection, targetDirection, damage, basePower, scale,
                        0.90F + mastery * 0.045F, 58 + mastery * 10);
                serverLevel.m_7967_(fireball);
            }
        }

        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 1.45F, 1.35F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.0F, 1.1F);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20188_() - 0.10D, player.m_20189_(),
                20 + mastery * 9, 0.28D + mastery * 0.08D, 0.18D, 0.28D + mastery * 0.08D, 0.035D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_() - 0.10D, player.m_20189_(),
                3 + mastery * 2, 0.30D, 0.14D, 0.30D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static boolean useMajesticDestroyerFlame(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (PENDING_MAJESTIC_DESTROYER_FLAME.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            PENDING_MAJESTIC_DESTROYER_FLAME.put(player.m_20148_(), serverLevel.m_46467_() + 34L);
            serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.MAJESTIC_DESTROYER_FLAME_SOUND.get(),
                    SoundSource.PLAYERS, 2.2F, 1.0F);
            serverLevel.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.2D,
                    player.m_20189_(), 80, 0.9D, 1.0D, 0.9D, 0.08D);
            serverLevel.m_8767_(ParticleTypes.f_123756_, player.m_20185_(), player.m_20186_() + 1.1D,
                    player.m_20189_(), 18, 0.6D, 0.5D, 0.6D, 0.0D);
        }

        player.m_213846_(Component.m_237113_("Fire Release: Majestic Destroyer Flame!"));
        return true;
    }

    private static boolean useDragonFlameBomb(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        if (PENDING_FIRE_JUTSUS.containsKey(player.m_20148_())) {
            player.m_213846_(Component.m_237113_("You are already molding Fire chakra."));
            return false;
        }

        PENDING_FIRE_JUTSUS.put(player.m_20148_(),
                new DelayedFireJutsuState(jutsu.id(), serverLevel.m_46467_() + 20L));
        serverLevel.m_5594_(null, player.m_20183_(), ExampleMod.DRAGON_FLAME_SOUND.get(),
                SoundSource.PLAYERS, 2.0F, 1.0F);
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean releaseDragonFlameBomb(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
        float power = ShinobiPlayerData.getCurrentJutsuPower(player) + mastery * 0.18F;
        // At mastery 2 the wave lasts 74 ticks.
        int duration = 50 + mastery * 12;
        DragonFlameWaveEntity wave = ((net.minecraft.world.entity.EntityType<DragonFlameWaveEntity>)
                ExampleMod.DRAGON_FLAME_WAVE.get()).m_20615_(serverLevel);
        if (wave == null) {
            return false;
        }

        wave.setup(player, player.m_20154_().m_82541_(), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                power, duration);
        serverLevel.m_7967_(wave);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS,
                1.70F + mastery * 0.08F, 0.85F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                1.45F, 0.65F);
        serverLevel.m_8767_(ParticleTypes.f_123747_,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                2 + mastery, 0.24D, 0.24D, 0.24D, 0.0D);
        serverLevel.m_8767_(ParticleTypes.f_123756_,
                player.m_20185_(), player.m_20188_(), player.m_20189_(),
                3 + mastery * 2, 0.35D, 0.16D, 0.35D, 0.0D);

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        return true;
    }

    private static void releaseMajesticDestroyerFlame(net.minecraft.server.level.ServerPlayer player,
            JutsuData.Jutsu jutsu) {
        if (player.m_9236_() instanceof ServerLevel serverLevel) {
            int mastery = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
            Vec3 look = player.m_20154_().m_82541_();
            float power = ShinobiPlayerData.getCurrentJutsuPower(player) + 0.25F + mastery * 0.24F;
            DragonFlameWaveEntity wave = ((net.minecraft.world.entity.EntityType<DragonFlameWaveEntity>)
                    ExampleMod.DRAGON_FLAME_WAVE.get()).m_20615_(serverLevel);
            // A failed spawn returns before the skill gain. Outside a ServerLevel, the skill is
            // still granted.
            if (wave == null) {
                return;
            }

            wave.setupMajestic(player, look, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
                    power, 96 + mastery * 16);
            serverLevel.m_7967_(wave);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11896_, SoundSource.PLAYERS,
                    2.40F, 0.42F);
            serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS,
                    1.80F, 0.55F);
            serverLevel.m_8767_(ParticleTypes.f_123747_,
                    player.m_20185_(), player.m_20186_() + 1.4D, player.m_20189_(),
                    6, 0.4D, 0.3D, 0.4D, 0.0D);
            serverLevel.m_8767_(ParticleTypes.f_123777_,
                    player.m_20185_(), player.m_20186_() + 1.2D, player.m_20189_(),
                    140, 2.2D, 0.8D, 2.2D, 0.04D);
        }

        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
    }

    private static boolean useIndrasArrow(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }
        // Only Susanoo stage 3 or higher can cast.
        if (!ShinobiPlayerData.isSusanooActive(player)
                || ShinobiPlayerData.getSusanooStage(player) < 3) {
            player.m_5661_(Component.m_237113_("Full Body Susanoo is required for Indra's Arrow."), true);
            return false;
        }
        // Only one arrow may charge per player. The entry stays until the shockwave ends or the
        // player's level check fails.
        if (PENDING_INDRAS_ARROWS.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237113_("Indra's Arrow is already charging."), true);
            return false;
        }

        // The arrow is fired from above the player's head, at the Susanoo's height
        Vec3 start = player.m_146892_().m_82520_(0.0D, 4.2D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(130.0D));
        BlockHitResult blockHit = serverLevel.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // When the 130-block trace hits nothing, the impact is the far end, so the length is the
        // full 130.
        Vec3 impact = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double length = start.m_82554_(impact);
        float damage = ShinobiPlayerData.getScaledJutsuDamage(player, jutsu);

        spawnIndrasArrowCharge(serverLevel, player, start, look);
        playLightningCastSounds(serverLevel, player.m_20183_(), 2.25F, 0.58F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_215772_, SoundSource.PLAYERS,
                3.0F, 0.38F);
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS,
                2.0F, 0.55F);
        int chargeTicks = 54;
        int flightTicks = 18;
        int shockTicks = 52;

        IndrasArrowEntity arrow = ((EntityType<IndrasArrowEntity>) ExampleMod.INDRAS_ARROW.get())
                .m_20615_(serverLevel);
        if (arrow != null) {
            arrow.setup(player, start, impact, chargeTicks, flightTicks, shockTicks);
            serverLevel.m_7967_(arrow);
        }

        // The skill gain and the state are recorded at cast time, even if the visual arrow failed
        // to spawn.
        PENDING_INDRAS_ARROWS.put(player.m_20148_(), new IndrasArrowState(start, look, impact, length,
                serverLevel.m_46467_(), chargeTicks, flightTicks, shockTicks, damage,
                arrow == null ? -1 : arrow.m_19879_(), false, 0));
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_("Indra's Arrow!!!"));
        return true;
    }

    private static void tickIndrasArrow(ServerPlayer player) {
        IndrasArrowState state = PENDING_INDRAS_ARROWS.get(player.m_20148_());
        if (state == null) {
            return;
        }

        // Dropping the entry here ends the arrow without impact or shockwave, whatever phase it
        // was in.
        if (!(player.m_9236_() instanceof ServerLevel serverLevel) || player.m_21224_()) {
            PENDING_INDRAS_ARROWS.remove(player.m_20148_());
            return;
        }

        // Phases: charge (aim follows the player), release, flight, then shockwave
        long age = serverLevel.m_46467_() - state.startTick();
        if (age < state.chargeTicks()) {
            IndrasArrowState aimedState = updateChargingIndrasArrowAim(serverLevel, player, state);
            // Charge effects repeat every 8 ticks, at ages 0, 8, …, 48, so there are seven bursts
            // in a 54-tick charge.
            if (age % 8L == 0L) {
                spawnIndrasArrowCharge(serverLevel, player, aimedState.start(), aimedState.direction());
                playLightningTravelSounds(serverLevel, player.m_20183_(), 0.62F, 0.58F);
            }
            return;
        }

        // This runs once, on the first tick at or after the end of the charge. The aim is traced
        // one last time so the fired path matches where the player faced at release.
        if (!state.released()) {
            IndrasArrowState lockedState = updateChargingIndrasArrowAim(serverLevel, player, state);
            spawnIndrasArrow(serverLevel, lockedState.start(), lockedState.direction(), lockedState.length());
            carveIndrasArrowPath(serverLevel, player, lockedState.start(), lockedState.direction(),
                    lockedState.length());
            playLightningImpactSounds(serverLevel, player.m_20183_(), 2.80F, 0.36F);
            // States are immutable records, so the released copy must be stored back. Without it,
            // the next tick would fire the arrow and carve the path again.
            PENDING_INDRAS_ARROWS.put(player.m_20148_(), lockedState.withReleased());
            return;
        }

        // This is negative while the arrow is in flight. It is 0 on the impact tick and runs up to
        // shockTicks during the shockwave.
        long shockAge = age - state.chargeTicks() - state.flightTicks();
        if (shockAge < 0L) {
            if (age % 4L == 0L) {
                // Fraction of flight done, capped at 1. For example, 9 of 18 flight ticks puts the
                // sound halfway along the path.
                Vec3 streak = state.start().m_82549_(state.direction().m_82490_(
                        state.length() * Math.min(1.0D, (age - state.chargeTicks())
                                / (double) state.flightTicks())));
                playLightningTravelSounds(serverLevel, BlockPos.m_274446_(streak), 0.78F, 0.68F);
            }
            return;
        }

        // The impact starts only on the tick where shockAge is exactly 0. Every later tick only
        // pulses.
        if (shockAge == 0L) {
            startIndrasArrowImpact(serverLevel, player, state);
        }

        // This is inclusive, so a 52-tick shockwave pulses 53 times (shockAge 0 to 52) before
        // removal.
        if (shockAge <= state.shockTicks()) {
            pulseIndrasArrowShockwave(serverLevel, player, state, (int) shockAge);
        } else {
            PENDING_INDRAS_ARROWS.remove(player.m_20148_());
        }
    }

    /**
     * This re-traces from the player's current eye line, moves the visual entity, and writes the
     * new state into the map itself. Once the arrow is released it returns the state unchanged, so
     * the path stays locked.
     */
    private static IndrasArrowState updateChargingIndrasArrowAim(ServerLevel level, ServerPlayer player,
            IndrasArrowState state) {
        if (state.released()) {
            return state;
        }

        Vec3 start = player.m_146892_().m_82520_(0.0D, 4.2D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        Vec3 end = start.m_82549_(look.m_82490_(130.0D));
        BlockHitResult blockHit = level.m_45547_(new ClipContext(start, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        Vec3 impact = blockHit.m_6662_() == HitResult.Type.MISS ? end : blockHit.m_82450_();
        double length = start.m_82554_(impact);

        // The id is -1 when no visual entity was spawned. Ids of 0 or below are skipped, and
        // nothing on screen moves.
        if (state.visualEntityId() > 0
                && level.m_6815_(state.visualEntityId()) instanceof IndrasArrowEntity arrow) {
            arrow.setStartPosition(start);
            arrow.setEndPosition(impact);
        }

        IndrasArrowState updated = state.withAim(start, look, impact, length);
        PENDING_INDRAS_ARROWS.put(player.m_20148_(), updated);
        return updated;
    }

}
