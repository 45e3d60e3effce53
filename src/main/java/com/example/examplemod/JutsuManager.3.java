package com.example.examplemod;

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
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class JutsuManager {
    /**
     * Draws a ground shockwave centred on impact: a few bursts at fixed heights above the point,
     * then six rings of evenly spaced points.
     */
    private static void spawnKirinShockwave(ServerLevel level, Vec3 impact) {
        level.m_8767_(ParticleTypes.f_123747_, impact.f_82479_, impact.f_82480_ + 1.2D, impact.f_82481_, 30, 0.35D, 0.12D, 0.35D, 0.0D);
        level.m_8767_(ParticleTypes.f_175830_, impact.f_82479_, impact.f_82480_ + 1.0D, impact.f_82481_, 1800, 8.0D, 7.5D, 8.0D, 0.52D);
        level.m_8767_(ParticleTypes.f_123810_, impact.f_82479_, impact.f_82480_ + 1.4D, impact.f_82481_, 360, 4.2D, 3.6D, 4.2D, 0.08D);
        level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_ + 1.1D, impact.f_82481_, 34, 4.8D, 2.5D, 4.8D, 0.02D);
        level.m_8767_(ParticleTypes.f_123796_, impact.f_82479_, impact.f_82480_ + 0.5D, impact.f_82481_, 240, 5.0D, 0.42D, 5.0D, 0.05D);
        level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.2D, impact.f_82481_, 12, 2.2D, 0.8D, 2.2D, 0.0D);
        // Ring radii are 2.0 + ring * 2.2, giving 2.0, 4.2, 6.4, 8.6, 10.8 and 13.0, so the
        // outermost ring is 13 out from the centre.
        for (int ring = 0; ring < 6; ring++) {
            double radius = 2.0D + ring * 2.2D;
            // 84 points per ring puts one point every 360/84 ≈ 4.3 degrees. The rings add 6 * 84 =
            // 504 calls here, plus 72 from the every-seventh branch.
            for (int i = 0; i < 84; i++) {
                double angle = (Math.PI * 2.0D) * i / 84.0D;
                double x = impact.f_82479_ + Math.cos(angle) * radius;
                double z = impact.f_82481_ + Math.sin(angle) * radius;
                // Each ring sits 0.08 higher than the one inside it, so the outer ring is 0.4
                // above the inner one.
                level.m_8767_(ParticleTypes.f_175830_, x, impact.f_82480_ + 0.18D + ring * 0.08D, z, 2, 0.05D, 0.03D, 0.05D, 0.05D);
                // Every seventh point gets an extra burst, which is 12 evenly spaced accents per
                // ring.
                if (i % 7 == 0) level.m_8767_(ParticleTypes.f_123810_, x, impact.f_82480_ + 0.2D, z, 1, 0.03D, 0.02D, 0.03D, 0.0D);
            }
        }
    }

    /**
     * Returns false as soon as nothing is hit or the target is immune, before any damage, effect
     * or packet is applied.
     */
    private static boolean useNightmareRealm(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(35.0D));
        // The search box is the caster's box swept through the same 35-unit reach as the ray, then
        // widened by 1.5 on every side, so entities close to the line also count.
        AABB box = player.m_20191_().m_82369_(player.m_20154_().m_82490_(35.0D)).m_82400_(1.5D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end, box,
                entity -> entity instanceof LivingEntity && entity != player);
        if (hit == null || !(hit.m_82443_() instanceof LivingEntity target)) {
            player.m_213846_(Component.m_237113_("No target caught in genjutsu."));
            return false;
        }
        // Immunity is checked before any damage, so a resisting player takes nothing.
        if (isRinneganGenjutsuImmune(target)) {
            player.m_213846_(Component.m_237113_("The target's activated Rinnegan resisted the genjutsu."));
            return false;
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            int duration = 70;
            spawnSharinganCastFlare(level, player, 1.2D, 1.8D);
            spawnGenjutsuPrison(level, target, 4.2D, 55);
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, duration, 3, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 1, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 35, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 55, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 60, 0, false, false));
            // Horizontal motion is zeroed. Vertical motion is kept only if it is already downward,
            // so min(vy, 0) stops the target rising while still letting it fall.
            target.m_20334_(0.0D, Math.min(target.m_20184_().f_82480_, 0.0D), 0.0D);
            target.f_19864_ = true;
            level.m_8767_(ParticleTypes.f_235898_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 120, 0.8D, 1.0D, 0.8D, 0.02D);
            level.m_8767_(ParticleTypes.f_123745_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 80, 0.7D, 0.9D, 0.7D, 0.04D);
            level.m_8767_(ParticleTypes.f_123747_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 8, 0.0D, 0.0D, 0.0D, 0.0D);
            level.m_5594_(null, player.m_20183_(), ExampleMod.ITACHI_TSUKUYOMI_SOUND.get(), SoundSource.PLAYERS, 1.0F, 1.0F);
        }
        // Only player targets get the client packet; other targets get just the server-side
        // effects above.
        if (target instanceof ServerPlayer targetPlayer) {
            ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetPlayer),
                    new StartGenjutsuEffectPacket(30, 0));
        }
        player.m_213846_(Component.m_237113_("Mangekyo Sharingan: Nightmare Realm."));
        return true;
    }

    /**
     * The damage and effects hit the target even when the level check below fails; only the
     * visuals and sounds depend on it.
     */
    private static boolean useAmaterasu(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 45.0D, 1.4D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target for Amaterasu."));
            return false;
        }
        target.m_20254_(28);
        // Deals 1.35 times the scaled jutsu damage.
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.35F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 160, 2, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.0D, 1.55D);
            spawnAmaterasuInferno(level, target, 5.2D);
            scorchAmaterasuGround(level, target.m_20183_(), 3);
            level.m_5594_(null, target.m_20183_(), ExampleMod.AMATERASU_SOUND.get(), SoundSource.PLAYERS, 2.2F, 0.82F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11874_, SoundSource.PLAYERS, 1.4F, 0.45F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8F, 1.8F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useKotoamatsukami(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 35.0D, 1.8D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No mind caught in Kotoamatsukami."));
            return false;
        }
        // The immunity check comes first, so an immune player gets neither the debuffs nor the
        // jutsu lock.
        if (isRinneganGenjutsuImmune(target)) {
            player.m_213846_(Component.m_237113_("The target's activated Rinnegan resisted Kotoamatsukami."));
            return false;
        }

        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 45, 0, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 90, 0, false, false));
        // Deals only 0.45 times the scaled damage, because this jutsu relies on debuffs and the
        // lock rather than raw damage.
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.45F);
        target.m_20334_(0.0D, Math.min(target.m_20184_().f_82480_, 0.0D), 0.0D);
        target.f_19864_ = true;
        // Only player targets can be locked out of jutsu use.
        if (target instanceof ServerPlayer lockedPlayer) ShinobiPlayerData.lockJutsuUse(lockedPlayer, 80);
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.3D, 1.65D);
            spawnKotoamatsukamiVortex(level, target, 5.0D);
            level.m_5594_(null, player.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 0.85F, 0.42F);
        }
        if (target instanceof ServerPlayer targetPlayer) {
            ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> targetPlayer),
                    new StartGenjutsuEffectPacket(60, 1));
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    /**
     * True only for a server-side player whose Rinnegan is active; any other entity is never
     * immune.
     */
    private static boolean isRinneganGenjutsuImmune(LivingEntity target) {
        return target instanceof ServerPlayer player && ShinobiPlayerData.isRinneganActive(player);
    }

    private static boolean usePerfectSusanoo(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 start = player.m_146892_();
        Vec3 look = player.m_20154_().m_82541_();
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 2.5D, 2.4D);
            spawnSusanooManifestation(level, player, look);
            // Thirteen slashes at 3.5-degree steps from i = -6 to 6 give a fan from -21 to +21
            // degrees, 42 degrees wide around the look direction.
            for (int i = -6; i <= 6; i++) {
                Vec3 direction = rotateY(look, i * 3.5D).m_82541_();
                spawnSusanooSlash(level, start, direction, 62.0D);
                carveSusanooPath(level, player, start, direction, 60.0D, 2.3D);
            }
            // The impact point is 58 along the look direction, just inside the 62-unit cone reach
            // used for damage.
            Vec3 impact = start.m_82549_(look.m_82490_(58.0D));
            level.m_8767_(ParticleTypes.f_123813_, impact.f_82479_, impact.f_82480_, impact.f_82481_, 70, 7.5D, 4.0D, 7.5D, 0.08D);
            level.m_8767_(ParticleTypes.f_235902_, impact.f_82479_, impact.f_82480_ + 1.0D, impact.f_82481_, 24, 3.0D, 2.0D, 3.0D, 0.0D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 2.2F, 0.38F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12558_, SoundSource.PLAYERS, 2.8F, 0.42F);
            level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_12090_, SoundSource.PLAYERS, 3.0F, 0.48F);
            level.m_5594_(null, BlockPos.m_274446_(impact), SoundEvents.f_11913_, SoundSource.PLAYERS, 2.4F, 0.65F);
        }
        // Cone damage runs outside the level check, so it applies even when no visuals were drawn.
        for (LivingEntity target : getTargetsInCone(player, 62.0D, 70.0D)) {
            target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.8F);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 3, false, true));
            // The knockback adds 2.4 along the look direction plus 1.35 upward to the target's
            // current motion rather than replacing it.
            target.m_20256_(target.m_20184_().m_82549_(look.m_82490_(2.4D)).m_82520_(0.0D, 1.35D, 0.0D));
            target.f_19864_ = true;
        }
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useKamuiRift(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 42.0D, 1.8D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target caught by Kamui."));
            return false;
        }

        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.25D, 1.7D);
            // The vortex centre is half the target's height above its position.
            Vec3 center = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
            for (int ring = 0; ring < 6; ring++) {
                double radius = 0.6D + ring * 0.35D;
                for (int i = 0; i < 44; i++) {
                    // Each ring's angles are offset by ring * 0.45 so points on neighbouring rings
                    // don't line up radially.
                    double angle = (Math.PI * 2.0D) * i / 44.0D + ring * 0.45D;
                    double x = center.f_82479_ + Math.cos(angle) * radius;
                    double z = center.f_82481_ + Math.sin(angle) * radius;
                    // sin(3 * angle) * 0.2 gives each ring three crests and troughs of height 0.2.
                    double y = center.f_82480_ + Math.sin(angle * 3.0D) * 0.2D;
                    level.m_8767_(ParticleTypes.f_123789_, x, y, z, 2, 0.04D, 0.04D, 0.04D, 0.08D);
                    level.m_8767_(ParticleTypes.f_235898_, x, y, z, 1, 0.03D, 0.03D, 0.03D, 0.0D);
                }
            }

            // The area is built around the target's box, so the target itself is always in the
            // list; only the caster is skipped.
            AABB area = target.m_20191_().m_82400_(3.4D);
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, area)) {
                if (entity == player) continue;
                Vec3 pull = center.m_82546_(entity.m_20182_());
                // Entities almost exactly at the centre are not pulled, since that offset has no
                // usable direction; they still take damage and the effect below.
                if (pull.m_82556_() > 0.01D) {
                    entity.m_20256_(entity.m_20184_().m_82549_(pull.m_82541_().m_82490_(0.65D)).m_82520_(0.0D, 0.18D, 0.0D));
                    entity.f_19864_ = true;
                }
                // The main target takes 1.35 times the scaled damage and everything else in range
                // takes 0.75 times.
                entity.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * (entity == target ? 1.35F : 0.75F));
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 4, false, true));
            }
            level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_, center.f_82481_, 8, 0.35D, 0.35D, 0.35D, 0.0D);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 10, 0.2D, 0.2D, 0.2D, 0.0D);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.8F, 0.45F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.2F, 0.65F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useBlazeReleaseKagutsuchi(ServerPlayer player, JutsuData.Jutsu jutsu) {
        LivingEntity target = getLookTarget(player, 44.0D, 1.5D);
        if (target == null) {
            player.m_213846_(Component.m_237113_("No target for Kagutsuchi."));
            return false;
        }

        target.m_20254_(20);
        target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 1.45F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 3, false, true));
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 1.3D, 1.7D);
            Vec3 center = target.m_20182_().m_82520_(0.0D, 0.9D, 0.0D);
            for (int spike = 0; spike < 12; spike++) {
                double angle = (Math.PI * 2.0D) * spike / 12.0D;
                // Twelve spikes, one every 30 degrees, each tilted upward by a y of 0.28 before
                // scaling to unit length.
                Vec3 direction = new Vec3(Math.cos(angle), 0.28D, Math.sin(angle)).m_82541_();
                // Steps run 0.2, 0.45, … 4.95: twenty points per spike, so 240 points in all.
                for (double step = 0.2D; step <= 5.0D; step += 0.25D) {
                    Vec3 pos = center.m_82549_(direction.m_82490_(step));
                    level.m_8767_(ParticleTypes.f_123745_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 6, 0.07D, 0.07D, 0.07D, 0.02D);
                    if ((int) (step * 10.0D) % 5 == 0) level.m_8767_(ParticleTypes.f_123755_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 2, 0.05D, 0.05D, 0.05D, 0.01D);
                }
            }
            for (LivingEntity entity : level.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(4.5D))) {
                // The main target is skipped here because it already took 1.45 times damage above,
                // so it is hit only once.
                if (entity == player || entity == target) continue;
                entity.m_20254_(10);
                entity.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * 0.65F);
            }
            scorchAmaterasuGround(level, target.m_20183_(), 4);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 12, 0.2D, 0.2D, 0.2D, 0.0D);
            level.m_5594_(null, target.m_20183_(), ExampleMod.AMATERASU_SOUND.get(), SoundSource.PLAYERS, 2.0F, 0.62F);
            level.m_5594_(null, target.m_20183_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.4F, 0.55F);
        }
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    private static boolean useEternalSusanooCatastrophe(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Vec3 center = player.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        Vec3 look = player.m_20154_().m_82541_();
        if (player.m_9236_() instanceof ServerLevel level) {
            spawnSharinganCastFlare(level, player, 3.0D, 3.0D);
            spawnSusanooManifestation(level, player, look);
            // Rings start at 1, so the radii run 2.2 through 13.2 and none is drawn at the centre.
            for (int ring = 1; ring <= 6; ring++) {
                double radius = ring * 2.2D;
                for (int i = 0; i < 60; i++) {
                    double angle = (Math.PI * 2.0D) * i / 60.0D;
                    double x = center.f_82479_ + Math.cos(angle) * radius;
                    double z = center.f_82481_ + Math.sin(angle) * radius;
                    // Adding ring to the phase shifts each ring's four-crest wave, so neighbouring
                    // rings don't rise and fall together.
                    double y = center.f_82480_ + Math.sin(angle * 4.0D + ring) * 0.45D;
                    level.m_8767_(ParticleTypes.f_123809_, x, y, z, 2, 0.08D, 0.08D, 0.08D, 0.12D);
                    level.m_8767_(ParticleTypes.f_123745_, x, y, z, 1, 0.05D, 0.05D, 0.05D, 0.02D);
                    if (i % 12 == 0) level.m_8767_(ParticleTypes.f_235902_, x, y, z, 1, 0.1D, 0.1D, 0.1D, 0.0D);
                }
            }

            // Eight slashes at 45-degree steps cover the full circle, starting from the look
            // direction.
            for (int slash = 0; slash < 8; slash++) {
                Vec3 direction = rotateY(look, slash * 45.0D).m_82541_();
                spawnSusanooSlash(level, player.m_146892_().m_82520_(0.0D, 2.0D, 0.0D), direction, 24.0D);
            }

            // The box reaches 14 on each axis past the caster, so corner entities can be farther
            // than 14 away; the multiplier floor below covers them.
            AABB area = player.m_20191_().m_82400_(14.0D);
            for (LivingEntity target : level.m_45976_(LivingEntity.class, area)) {
                if (target == player) continue;

                // Distance is clamped to at least 1 so very close targets get a bounded bonus.
                double distance = Math.max(1.0D, target.m_20270_(player));
                // Multiplier = max(0.65, 1.55 - d / 18). For example, d = 1 gives about 1.49, d =
                // 9 gives 1.05, and from d = 16.2 on it stays at 0.65.
                float multiplier = (float) Math.max(0.65D, 1.55D - (distance / 18.0D));
                target.m_6469_(player.m_269291_().m_269104_(player, player), ShinobiPlayerData.getScaledJutsuDamage(player, jutsu) * multiplier);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 1, false, true));
                target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 70, 0, false, true));
                Vec3 launch = target.m_20182_().m_82546_(player.m_20182_());
                // When a target is almost on the caster's position, the look direction is used so
                // the push still has a direction.
                if (launch.m_82556_() < 0.01D) launch = look;
                target.m_20256_(target.m_20184_().m_82549_(launch.m_82541_().m_82490_(1.15D)).m_82520_(0.0D, 0.55D, 0.0D));
                target.f_19864_ = true;
            }

            player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 120, 1, false, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0, false, true));
            level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_, center.f_82481_, 65, 6.0D, 3.0D, 6.0D, 0.06D);
            level.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_ + 1.5D, center.f_82481_, 10, 0.6D, 0.6D, 0.6D, 0.0D);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12563_, SoundSource.PLAYERS, 3.0F, 0.32F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0F, 0.45F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 3.4F, 0.42F);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 3.0F, 0.55F);
        }
        ShinobiPlayerData.addReleaseSkill(player, jutsu.release(), jutsu.skillGain());
        player.m_213846_(Component.m_237113_(jutsu.name()));
        return true;
    }

    /**
     * A non-null component from validation means the jutsu is not allowed; it is shown to the
     * player and no menu opens.
     */
    public static boolean openReanimationMenu(ServerPlayer player, JutsuData.Jutsu jutsu) {
        Component validation = validateJutsuUnlock(player, jutsu, false);
        if (validation != null) {
            player.m_213846_(validation);
            return false;
        }
        ShinobiNetwork.openReanimationMenu(player);
        return true;
    }

}
