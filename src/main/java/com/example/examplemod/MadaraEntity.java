/*
 * A boss monster that melee-chases players and, while it has a live target, periodically casts one
 * of four random area or single-target attacks. It also shows a server boss bar to each player
 * tracking it. Each server tick first syncs the bar to the health ratio, then stops early if the
 * water-prison check from JutsuManager says it is trapped. Otherwise it refreshes its own buffs
 * and counts down a shared cooldown. When the cooldown runs out it rerolls the cooldown and
 * dispatches to a cast method. The cast methods share no state beyond the level and target they
 * are handed.
 */
package com.example.examplemod;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class MadaraEntity extends Monster {
    public static final int BOSS_XP_REWARD = 1000;

    /**
     * Counts down by one per tick only while a live target exists and the entity is not trapped.
     * Starting at 50, the first cast happens on the 51st such tick.
     */
    private int jutsuCooldown = 50;
    /**
     * Players join and leave this bar through the tracking overrides below, and its progress is
     * rewritten every server tick.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237113_("Reanimated Madara Uchiha"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.PROGRESS);

    public MadaraEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        // Experience reward on death is set here to 120.
        this.f_21364_ = 120;
        // Loot pickup is turned off at construction and again after spawn setup.
        this.m_21553_(false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first: floating beats melee, and melee beats wandering and looking
        // around; the melee goal runs at 1.55 times base speed.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.55D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.1D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        // Retaliation against whoever hurt it takes precedence over picking the nearest player;
        // the true flag requires that player to be visible.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Progress is current over maximum health, so 450 out of the 900 registered in
        // ModEntityEvents gives 0.5.
        if (!this.m_9236_().f_46443_) {
            bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }

        // Everything below spawns particles through ServerLevel, so client-side or non-server
        // levels stop here.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // While trapped, the buffs lapse and the cooldown is frozen rather than counting down.
        if (JutsuManager.isWaterPrisonTrapped(this)) {
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target != null && target.m_6084_()) {
            // Both effects last 50 ticks and are reapplied every 30 ticks, so they overlap by 20
            // and stay unbroken while a target is alive; both flags are false, hiding their
            // particles.
            if (this.f_19797_ % 30 == 0) {
                this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 50, 1, false, false));
                this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 50, 1, false, false));
            }
            // Post-decrement: at 1 the check passes and the value becomes 0, and at 0 it fails, so
            // a cast happens one tick after the counter reaches zero.
            if (this.jutsuCooldown-- > 0) {
                return;
            }
            // The next wait is 45 to 89 ticks, since nextInt(45) yields 0 to 44.
            this.jutsuCooldown = 45 + this.m_217043_().m_188503_(45);
            // Each of the four attacks has an equal one-in-four chance.
            switch (this.m_217043_().m_188503_(4)) {
                case 0 -> castMeteorShock(level, target);
                case 1 -> castRinneganRepulsion(level);
                case 2 -> castMajesticFire(level, target);
                default -> castLimboStrike(level, target);
            }
        }
    }

    private void castMeteorShock(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_();
        level.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 1.0, center.f_82481_, 18, 1.7, 1.2, 1.7, 0.04);
        level.m_8767_(ParticleTypes.f_123756_, center.f_82479_, center.f_82480_ + 1.2, center.f_82481_, 80, 1.2, 0.8, 1.2, 0.08);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 2.2F, 0.55F);

        // The box is the target's bounding box grown by 5 blocks in every direction, and it
        // includes the target itself and any other living entity near it, hostile mobs too; only
        // this boss is excluded.
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(5.0))) {
            if (entity == this) {
                continue;
            }
            entity.m_6469_(this.m_269291_().m_269036_(this, this), 22.0F);
            // One block per tick of upward velocity is added to existing motion; marking the
            // entity as hurt makes the server send the new velocity to clients.
            entity.m_20256_(entity.m_20184_().m_82520_(0.0, 1.0, 0.0));
            entity.f_19864_ = true;
        }
    }

    private void castRinneganRepulsion(ServerLevel level) {
        Vec3 center = this.m_20182_().m_82520_(0.0, 1.0, 0.0);
        level.m_8767_(ParticleTypes.f_235902_, center.f_82479_, center.f_82480_, center.f_82481_, 18, 1.5, 1.0, 1.5, 0.0);
        level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, 260, 4.0, 2.0, 4.0, 0.25);
        level.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.HOSTILE, 2.0F, 0.5F);

        // The search box is centred on the boss, not the target, and extends 8 blocks outward.
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, this.m_20191_().m_82400_(8.0))) {
            if (entity == this) {
                continue;
            }
            Vec3 push = entity.m_20182_().m_82546_(this.m_20182_());
            // When an entity stands within 0.1 blocks of the boss (squared length below 0.01),
            // normalizing would be unstable, so the boss's look direction is used instead.
            if (push.m_82556_() < 0.01) {
                push = this.m_20154_();
            }
            entity.m_6469_(this.m_269291_().m_269104_(this, this), 14.0F);
            // The push is the unit vector away from the boss scaled to 2.1 plus 0.55 upward; an
            // entity 3 blocks east gets (2.1, 0.55, 0) added to its motion.
            entity.m_20256_(entity.m_20184_().m_82549_(push.m_82541_().m_82490_(2.1)).m_82520_(0.0, 0.55, 0.0));
            entity.f_19864_ = true;
        }
    }

    private void castMajesticFire(ServerLevel level, LivingEntity target) {
        // The whole attack, with a damage value of 10, is delegated to EnemyJutsuHelper.
        EnemyJutsuHelper.majesticFireAnnihilation(level, this, target, 10.0F);
    }

    private void castLimboStrike(ServerLevel level, LivingEntity target) {
        // Unlike the other casts, this hits only the target: 18 damage, one effect for 100 ticks
        // at amplifier 4, another for 80 ticks at amplifier 0, both with visible particles.
        target.m_6469_(this.m_269291_().m_269104_(this, this), 18.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 4, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 80, 0, false, true));
        level.m_8767_(ParticleTypes.f_123762_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 140, 0.9, 0.8, 0.9, 0.08);
        level.m_8767_(ParticleTypes.f_123797_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 90, 0.8, 0.6, 0.8, 0.16);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12313_, SoundSource.HOSTILE, 1.8F, 0.45F);
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // A player sees the boss bar only while tracking this entity, and loses it when tracking
        // stops.
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        // Every item stack is refused, whatever it is.
        return false;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Default equipment leaves both hands empty, so the boss fights unarmed.
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // Set after the base spawn setup runs, so pickup ends up off whatever that setup did.
        this.m_21553_(false);
        return data;
    }
}
