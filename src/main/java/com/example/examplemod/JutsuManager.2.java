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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class JutsuManager {
    private static final Map<UUID, GreatFlameFlowerState> PENDING_GREAT_FLAME_FLOWERS = new HashMap<>();
    private static final Map<UUID, KirinImpactState> PENDING_KIRIN_IMPACTS = new HashMap<>();
    private record GreatFlameFlowerState(
        Vec3 center, long startTick, int durationTicks, int mastery,
        double radius, double height, int volleyIntervalTicks, float damage) {}

    private record KirinImpactState(Vec3 impact, long impactTick, float damage, int beastEntityId) {}

    private static void tickGreatFlameFlower(ServerPlayer player) {
        GreatFlameFlowerState state = PENDING_GREAT_FLAME_FLOWERS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_GREAT_FLAME_FLOWERS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        // Age runs from 0 up to durationTicks inclusive, so the effect lasts durationTicks + 1
        // ticks before removal.
        int age = (int)(gameTime - state.startTick());
        if (age > state.durationTicks()) {
            PENDING_GREAT_FLAME_FLOWERS.remove(player.m_20148_());
            return;
        }
        double radius = state.radius();
        // The centre is read from the player each tick, not from the stored state, so the cloud
        // moves with the player.
        Vec3 center = player.m_20182_();
        Vec3 cloud = center.m_82520_(0.0D, state.height(), 0.0D);

        // Cloud particles go out on even ages only. The patch burst nested below therefore fires
        // only on ages divisible by 6.
        if (age % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123783_, cloud.f_82479_, cloud.f_82480_, cloud.f_82481_,
                55 + state.mastery() * 12, radius * 0.82D, 1.35D, radius * 0.82D, 0.01D);
            level.m_8767_(ParticleTypes.f_123755_, cloud.f_82479_, cloud.f_82480_ - 0.35D, cloud.f_82481_,
                20 + state.mastery() * 5, radius * 0.62D, 0.6D, radius * 0.62D, 0.006D);
            level.m_8767_(ParticleTypes.f_123777_, cloud.f_82479_, cloud.f_82480_ - 0.75D, cloud.f_82481_,
                18 + state.mastery() * 4, radius * 0.58D, 0.55D, radius * 0.58D, 0.006D);
            level.m_8767_(ParticleTypes.f_123762_, cloud.f_82479_, cloud.f_82480_ + 0.25D, cloud.f_82481_,
                24 + state.mastery() * 5, radius * 0.72D, 0.7D, radius * 0.72D, 0.008D);

            if (age % 6 == 0) {
                for (int patch = 0; patch < 5; patch++) {
                    double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                    // Taking the square root of a uniform value spreads patches evenly over the
                    // disc's area; without it they would bunch near the middle.
                    double distance = Math.sqrt(level.f_46441_.m_188500_()) * radius * 0.82D;
                    Vec3 patchCenter = cloud.m_82520_(
                        Math.cos(angle) * distance,
                        (level.f_46441_.m_188500_() - 0.5D) * 1.8D,
                        Math.sin(angle) * distance);
                    level.m_8767_(ParticleTypes.f_123783_, patchCenter.f_82479_, patchCenter.f_82480_, patchCenter.f_82481_,
                        22 + state.mastery() * 5, radius * 0.13D, 0.28D, radius * 0.13D, 0.008D);
                    level.m_8767_(ParticleTypes.f_123755_, patchCenter.f_82479_, patchCenter.f_82480_ - 0.2D, patchCenter.f_82481_,
                        8 + state.mastery() * 2, radius * 0.10D, 0.22D, radius * 0.10D, 0.004D);
                }
            }
        }
        // Volleys start only once the cloud has built for 16 ticks. volleyIntervalTicks must be
        // positive, because the modulo throws on zero. With an interval of 10, volleys fall at
        // ages 20, 30, 40 and so on.
        if (age >= 16 && age % state.volleyIntervalTicks() == 0) {
            // At mastery 3 or higher, a coin flip adds a second fireball to the volley.
            int volleySize = 1 + (state.mastery() >= 3 && level.f_46441_.m_188499_() ? 1 : 0);
            for (int i = 0; i < volleySize; i++) {
                spawnGreatFlameFlowerFireball(level, player, state, center);
            }
            level.m_5594_(null, BlockPos.m_274446_(cloud),
                SoundEvents.f_11874_, SoundSource.PLAYERS, 0.55F + state.mastery() * 0.08F,
                0.9F + level.f_46441_.m_188501_() * 0.18F);
        }
    }

    private static void spawnGreatFlameFlowerFireball(ServerLevel level, ServerPlayer player,
                                                      GreatFlameFlowerState state, Vec3 center) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
        // Square root again, so fireball spawn points fill the radius evenly by area instead of
        // clustering at the centre.
        double distance = Math.sqrt(level.f_46441_.m_188500_()) * state.radius();
        Vec3 spawn = center.m_82520_(
            Math.cos(angle) * distance,
            state.height() + level.f_46441_.m_188500_() * 4.0D,
            Math.sin(angle) * distance);
        // Targets scatter up to ±0.725 × radius on x and z around the centre, 0.3 above it. Radius
        // 6 gives ±4.35.
        Vec3 target = center.m_82520_(
            (level.f_46441_.m_188500_() - 0.5D) * state.radius() * 1.45D,
            0.3D,
            (level.f_46441_.m_188500_() - 0.5D) * state.radius() * 1.45D);
        Vec3 direction = target.m_82546_(spawn).m_82541_();
        FireballJutsuEntity fireball = ExampleMod.FIREBALL_JUTSU.get().m_20615_(level);
        // If no entity could be created, the volley skips it without particles.
        if (fireball == null) return;
        float power = 0.46F + state.mastery() * 0.10F;
        float scale = 0.28F + state.mastery() * 0.06F;
        // Each fireball carries 24% of the stored damage. At mastery 3, power is 0.76 and scale is
        // 0.46.
        fireball.setupCustom(player, direction, state.damage() * 0.24F, power, scale,
            0.82F + state.mastery() * 0.025F, 90, false);
        fireball.m_6027_(spawn.f_82479_, spawn.f_82480_, spawn.f_82481_);
        level.m_7967_(fireball);
        level.m_8767_(ParticleTypes.f_123783_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
            28 + state.mastery() * 8, 0.9D, 0.45D, 0.9D, 0.02D);
        level.m_8767_(ParticleTypes.f_123777_, spawn.f_82479_, spawn.f_82480_ - 0.25D, spawn.f_82481_,
            9 + state.mastery() * 3, 0.55D, 0.25D, 0.55D, 0.012D);
        level.m_8767_(ParticleTypes.f_123744_, spawn.f_82479_, spawn.f_82480_, spawn.f_82481_,
            7 + state.mastery() * 2, 0.16D, 0.16D, 0.16D, 0.025D);
    }

    /**
     * Returns null when the jutsu may be learned, otherwise the first failing requirement's
     * message. The release-skill check at the end applies to every branch, including Sharingan.
     */
    public static Component validateJutsuUnlock(ServerPlayer player, JutsuData.Jutsu jutsu, boolean ignoreRequirements) {
        if (ignoreRequirements) return null;
        if (ShinobiPlayerData.getLevel(player) < jutsu.requiredLevel()) return Component.m_237113_("You need Ninja Level " + jutsu.requiredLevel() + ".");
        if (jutsu.release().equals("Sharingan")) {
            if (!ShinobiPlayerData.hasAwakenedSharingan(player)) return Component.m_237113_("You must awaken the Sharingan first.");
            boolean eternalMangekyo = ShinobiPlayerData.hasAwakenedEternalMangekyo(player);
            boolean oneEyeAllowed = isOneEyeSharinganJutsu(jutsu);
            if (jutsu.id().equals("eternal_susanoo_catastrophe") && !eternalMangekyo) {
                return Component.m_237113_("You must awaken the Eternal Mangekyo Sharingan first.");
            }
            if (jutsu.id().equals("susanoo") && !ShinobiPlayerData.hasAwakenedMangekyo(player) && !eternalMangekyo) {
                return Component.m_237113_("You must awaken the Mangekyo Sharingan first.");
            }
            // A transplanted Sharingan blocks two-eye jutsus unless the Eternal Mangekyo is
            // awakened or the jutsu is listed as one-eye.
            if (ShinobiPlayerData.hasTransplantedSharingan(player) && !eternalMangekyo && !oneEyeAllowed) {
                return Component.m_237113_("This jutsu requires two Sharingan eyes.");
            }
            if (!jutsu.requiredMangekyo().isEmpty()) {
                String mangekyo = ShinobiPlayerData.getMangekyoType(player);
                if (mangekyo.isEmpty()) return Component.m_237113_("You must awaken the Mangekyo Sharingan first.");
                // Eternal Mangekyo holders and one-eye jutsus skip the match against a specific
                // Mangekyo type.
                if (!eternalMangekyo && !oneEyeAllowed && !mangekyo.equals(jutsu.requiredMangekyo())) {
                    return Component.m_237113_("Requires " + jutsu.requiredMangekyo() + "'s Mangekyo Sharingan.");
                }
            }
        } else if (jutsu.release().equals("Clan")) {
            if (isHyugaJutsu(jutsu) && !ShinobiPlayerData.getClan(player).equals("Hyuga")) {
                return Component.m_237113_("Only Hyuga clan members can use this jutsu.");
            }
            if (isNaraJutsu(jutsu) && !ShinobiPlayerData.getClan(player).equals("Nara")) {
                return Component.m_237113_("Only Nara clan members can use this jutsu.");
            }
        } else if (jutsu.release().equals("Summoning")) {
            if (jutsu.id().equals("reanimation") && !ShinobiPlayerData.hasHashiramaCells(player)) {
                return Component.m_237113_("You must fuse with Hashirama's Cells first.");
            }
        } else if (jutsu.release().equals("Rinnegan")) {
            if (!ShinobiPlayerData.hasRinnegan(player)) return Component.m_237113_("You must awaken the Rinnegan first.");
        } else if (!ShinobiPlayerData.hasNatureRelease(player, jutsu.release())) {
            return Component.m_237113_("You need " + jutsu.release() + " Release.");
        }
        if (ShinobiPlayerData.getReleaseSkill(player, jutsu.release()) < jutsu.requiredReleaseSkill()) {
            return Component.m_237113_("You need " + jutsu.requiredReleaseSkill() + " " + jutsu.release() + " Skill.");
        }
        return null;
    }

    private static boolean isOneEyeSharinganJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("kamui_rift")
            || jutsu.id().equals("blaze_release_kagutsuchi");
    }

    private static boolean isHyugaJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("byakugan")
            || jutsu.id().equals("gentle_fist")
            || jutsu.id().equals("eight_trigrams_rotation");
    }

    private static boolean isNaraJutsu(JutsuData.Jutsu jutsu) {
        return jutsu.id().equals("shadow_possession")
            || jutsu.id().equals("shadow_stitching")
            || jutsu.id().equals("shadow_neck_bind");
    }

    public static Component learnAndEquipJutsu(ServerPlayer player, String jutsuId, int slot, boolean ignoreRequirements) {
        // The message shows (slot - 10) × 10, at least 1. Slot 12 reads level 20, and slots up to
        // 10 read level 1.
        if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, slot)) return Component.m_237113_("Slot " + slot + " unlocks at level " + Math.max(1, (slot - 10) * 10) + ".");
        JutsuData.Jutsu jutsu = JutsuData.getById(jutsuId);
        if (jutsu == null) return Component.m_237113_("That jutsu does not exist.");
        Component validationError = validateJutsuUnlock(player, jutsu, ignoreRequirements);
        if (validationError != null) return validationError;
        // The player learns before equipping, and a single sync follows both changes.
        ShinobiPlayerData.learnJutsu(player, jutsu.id());
        ShinobiPlayerData.equipJutsu(player, slot, jutsu.id());
        ShinobiNetwork.sync(player);
        return Component.m_237113_("Learned and equipped " + jutsu.name() + " to slot " + slot + ".");
    }

    /**
     * Unlike learnAndEquipJutsu, this one checks only that the jutsu was learned, not the unlock
     * requirements.
     */
    public static Component equipLearnedJutsu(ServerPlayer player, String jutsuId, int slot) {
        if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, slot)) return Component.m_237113_("Slot " + slot + " unlocks at level " + Math.max(1, (slot - 10) * 10) + ".");
        JutsuData.Jutsu jutsu = JutsuData.getById(jutsuId);
        if (jutsu == null) return Component.m_237113_("That jutsu does not exist.");
        if (!ShinobiPlayerData.hasLearnedJutsu(player, jutsuId)) return Component.m_237113_("You have not learned this jutsu yet.");
        ShinobiPlayerData.equipJutsu(player, slot, jutsuId);
        ShinobiNetwork.sync(player);
        return Component.m_237113_("Equipped " + jutsu.name() + " to slot " + slot + ".");
    }

    public static boolean updateKirinTarget(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        Vec3 eye = player.m_146892_();
        // The ray reaches 80 blocks and stops on block colliders only; fluids are passed through.
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(80.0D));
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE, player));
        // A miss clears any earlier target, so a stale point is never kept.
        if (hit.m_6662_() == HitResult.Type.MISS) {
            ShinobiPlayerData.clearKirinTarget(player);
            return false;
        }
        Vec3 target = hit.m_82450_();
        // The target is lifted 0.08 above the hit point.
        ShinobiPlayerData.setKirinTarget(player, target.f_82479_, target.f_82480_ + 0.08D, target.f_82481_);
        return true;
    }

    public static void spawnKirinTargetParticles(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ShinobiPlayerData.hasKirinTarget(player)) return;
        double x = ShinobiPlayerData.getKirinX(player);
        double y = ShinobiPlayerData.getKirinY(player);
        double z = ShinobiPlayerData.getKirinZ(player);
        long charge = player.getPersistentData().m_128454_("shinobi_kirin_charge_start_tick");
        // With no recorded charge start, the build-up visuals are drawn as if fully charged (age
        // 60). releaseKirin treats the same case as age 0.
        long age = charge <= 0L ? 60L : level.m_46467_() - charge;
        spawnKirinStormBuildUp(level, player, new Vec3(x, y, z), age);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 0.05D, z, 32, 0.65D, 0.06D, 0.65D, 0.01D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 0.12D, z, 48, 1.0D, 0.08D, 1.0D, 0.035D);
        level.m_8767_(ParticleTypes.f_123747_, x, y + 0.18D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123796_, x, y + 0.45D, z, 12, 0.5D, 0.08D, 0.5D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 2.3D, z, 16, 0.22D, 1.2D, 0.22D, 0.015D);
        level.m_8767_(ParticleTypes.f_123810_, x, y + 4.8D, z, 8, 0.15D, 0.9D, 0.15D, 0.0D);
    }

    public static boolean releaseKirin(ServerPlayer player, JutsuData.Jutsu jutsu) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        // The target is re-aimed at release, so it reflects where the player looks now.
        if (!updateKirinTarget(player)) {
            player.m_213846_(Component.m_237113_("Aim at a block before releasing Kirin."));
            return false;
        }
        long charge = player.getPersistentData().m_128454_("shinobi_kirin_charge_start_tick");
        long age = charge <= 0L ? 0L : level.m_46467_() - charge;
        // Kirin needs 60 ticks of charge. Seconds are rounded up, so age 45 leaves 15 ticks and
        // shows 1s, and age 0 shows 3s.
        if (age < 60L) {
            int seconds = Math.max(1, (int)Math.ceil((60L - age) / 20.0D));
            player.m_5661_(Component.m_237113_("Kirin is still gathering storm chakra: " + seconds + "s"), true);
            return false;
        }
        // Aiming and the charge start are cleared before spawning, so the next cast begins a fresh
        // charge.
        ShinobiPlayerData.setKirinAiming(player, false);
        player.getPersistentData().m_128473_("shinobi_kirin_charge_start_tick");
        // These coordinates are the ones updateKirinTarget just stored. They must be read before
        // clearKirinTarget runs further down.
        double x = ShinobiPlayerData.getKirinX(player);
        double y = ShinobiPlayerData.getKirinY(player);
        double z = ShinobiPlayerData.getKirinZ(player);
        spawnKirinSkyColumn(level, x, y, z);
        Vec3 impact = new Vec3(x, y, z);
        // The impact lands 42 ticks after release. The beast is given 42 + 10 = 52.
        int descentTicks = 42;
        KirinBeastEntity beast = ExampleMod.KIRIN_BEAST.get().m_20615_(level);
        if (beast != null) {
            beast.setup(impact, descentTicks + 10);
            level.m_7967_(beast);
        }
        // Each player holds one pending impact; releasing again replaces an unresolved one. A
        // missing beast is stored as -1.
        PENDING_KIRIN_IMPACTS.put(player.m_20148_(), new KirinImpactState(impact,
            level.m_46467_() + descentTicks, ShinobiPlayerData.getScaledJutsuDamage(player, jutsu),
            beast == null ? -1 : beast.m_19879_()));
        level.m_5594_(null, BlockPos.m_274561_(x, y + 20.0D, z), SoundEvents.f_215772_,
            SoundSource.PLAYERS, 2.2F, 0.55F);
        level.m_5594_(null, BlockPos.m_274561_(x, y + 12.0D, z), SoundEvents.f_12521_,
            SoundSource.PLAYERS, 1.8F, 0.75F);
        level.m_5594_(null, BlockPos.m_274561_(x, y, z), SoundEvents.f_12519_,
            SoundSource.PLAYERS, 1.3F, 0.65F);
        level.m_8767_(ParticleTypes.f_123796_, x, y + 28.0D, z, 150, 4.0D, 0.9D, 4.0D, 0.02D);
        level.m_8767_(ParticleTypes.f_175830_, x, y + 25.0D, z, 260, 4.4D, 1.6D, 4.4D, 0.12D);
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        ShinobiPlayerData.clearKirinTarget(player);
        player.m_213846_(Component.m_237113_("KIRIN!!!"));
        return true;
    }

    private static void tickKirinImpact(ServerPlayer player) {
        KirinImpactState state = PENDING_KIRIN_IMPACTS.get(player.m_20148_());
        if (state == null) return;
        if (!(player.m_9236_() instanceof ServerLevel level) || player.m_21224_()) {
            PENDING_KIRIN_IMPACTS.remove(player.m_20148_());
            return;
        }
        long gameTime = level.m_46467_();
        if (gameTime < state.impactTick()) {
            // A rumble plays every 6 ticks, counted down to the impact tick.
            if ((state.impactTick() - gameTime) % 6L == 0L) {
                Vec3 pos = state.impact();
                level.m_5594_(null, BlockPos.m_274561_(pos.f_82479_, pos.f_82480_ + 8.0D, pos.f_82481_),
                    SoundEvents.f_12517_, SoundSource.PLAYERS, 0.8F, 0.70F);
            }
            return;
        }
        // The entry is removed before the impact is applied, so each release hits only once.
        PENDING_KIRIN_IMPACTS.remove(player.m_20148_());
        applyKirinBeastImpact(level, player, state);
    }

    private static void applyKirinBeastImpact(ServerLevel level, ServerPlayer player, KirinImpactState state) {
        Vec3 impact = state.impact();
        BlockPos pos = BlockPos.m_274446_(impact);
        level.m_5594_(null, pos, SoundEvents.f_12090_, SoundSource.PLAYERS, 3.2F, 0.42F);
        level.m_5594_(null, pos, SoundEvents.f_11913_, SoundSource.PLAYERS, 2.4F, 0.62F);
        level.m_5594_(null, pos, SoundEvents.f_12521_, SoundSource.PLAYERS, 2.6F, 0.55F);
        level.m_5594_(null, pos, SoundEvents.f_215771_, SoundSource.PLAYERS, 1.8F, 0.75F);
        summonLightning(level, impact.f_82479_, impact.f_82480_, impact.f_82481_, false);
        summonLightning(level, impact.f_82479_ + 2.8D, impact.f_82480_, impact.f_82481_ - 1.8D, true);
        summonLightning(level, impact.f_82479_ - 2.3D, impact.f_82480_, impact.f_82481_ + 2.4D, true);
        summonLightning(level, impact.f_82479_ + 0.8D, impact.f_82480_, impact.f_82481_ + 3.0D, true);
        spawnKirinShockwave(level, impact);
        // The search box spans 28 × 17 × 28 blocks, reaching 6 below and 11 above the impact
        // point.
        AABB box = new AABB(impact.f_82479_ - 14.0D, impact.f_82480_ - 6.0D, impact.f_82481_ - 14.0D,
            impact.f_82479_ + 14.0D, impact.f_82480_ + 11.0D, impact.f_82481_ + 14.0D);
        for (LivingEntity target : level.m_45976_(LivingEntity.class, box)) {
            // The caster is never hit by their own Kirin.
            if (target == player) continue;
            // Distance is clamped to at least 1. Falloff drops linearly over 18 blocks with a
            // floor of 0.35: distance 9 gives 0.5, and about 11.7 or more gives 0.35.
            double distance = Math.max(1.0D, target.m_20182_().m_82554_(impact));
            double falloff = Math.max(0.35D, 1.0D - distance / 18.0D);
            target.m_6469_(player.m_269291_().m_269104_(player, player), (float)(state.damage() * falloff));
            Vec3 knockback = target.m_20182_().m_82546_(impact);
            // A target at the impact point is pushed straight up, so a near-zero vector is never
            // normalized.
            if (knockback.m_82556_() < 0.01D) {
                knockback = new Vec3(0.0D, 1.0D, 0.0D);
            } else {
                knockback = knockback.m_82541_();
            }
            // The push adds 1.7 × falloff along the knockback direction plus 0.85 + 0.45 × falloff
            // upward. At full falloff that is 1.7 out and 1.3 up.
            target.m_20256_(target.m_20184_()
                .m_82549_(knockback.m_82490_(1.7D * falloff))
                .m_82520_(0.0D, 0.85D + falloff * 0.45D, 0.0D));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2, false, true));
            target.f_19864_ = true;
        }
    }
}
