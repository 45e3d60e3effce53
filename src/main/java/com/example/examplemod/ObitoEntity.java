/*
 * A hostile boss mob with melee AI and a boss bar. The bar's progress is updated every server
 * tick, and the add and remove overrides below show it to or hide it from a player. While it has a
 * living target and is not trapped by JutsuManager's water prison, a cooldown counts down. When
 * the cooldown runs out, a coin flip chooses between castKamui and castWoodBind, and the cooldown
 * is re-rolled. It strips both hand slots of equipment and reapplies m_21553_(false) after spawn
 * finalization as well as in the constructor.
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

public class ObitoEntity extends Monster {
    public static final int BOSS_XP_REWARD = 750;
    /**
     * The countdown only moves on ticks that pass every earlier check, so it pauses while the mob
     * is trapped or has no live target. Starting at 55, the first cast comes on the 56th such
     * tick.
     */
    private int jutsuCooldown = 55;

    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237113_("Obito Uchiha"), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    public ObitoEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 90;
        this.m_21553_(false);
    }

    /**
     * Lower numbers take priority: floating comes first, then melee chase, wandering and looking.
     * Targeting prefers revenge on an attacker over the nearest player.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.55D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.1D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // The bar update sits before the early returns, so it tracks health even while the mob
            // is trapped or idle.
            this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }

        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (JutsuManager.isWaterPrisonTrapped(this)) {
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // This is a post-decrement: a value of 0 passes, and the counter drops to −1 before being
        // re-rolled below.
        if (this.jutsuCooldown-- > 0) {
            return;
        }

        // The next cooldown is 45 plus m_188503_(45); m_188499_ then splits the choice between the
        // two casts.
        this.jutsuCooldown = 45 + this.m_217043_().m_188503_(45);
        if (this.m_217043_().m_188499_()) {
            castKamui(serverLevel, target);
        } else {
            castWoodBind(serverLevel, target);
        }
    }

    /**
     * Particles centre one block above the target's position. The hit does a flat 18 damage and
     * applies an effect for 90 ticks at amplifier 4.
     */
    private void castKamui(ServerLevel level, LivingEntity target) {
        Vec3 center = target.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
        level.m_8767_(ParticleTypes.f_123789_, center.f_82479_, center.f_82480_, center.f_82481_, 180, 1.0D, 0.9D, 1.0D, 0.22D);
        level.m_8767_(ParticleTypes.f_235898_, center.f_82479_, center.f_82480_, center.f_82481_, 80, 0.7D, 0.7D, 0.7D, 0.04D);
        target.m_6469_(this.m_269291_().m_269104_(this, this), 18.0F);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 90, 4, false, true));
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11852_, SoundSource.HOSTILE, 1.5F, 0.55F);
    }

    /**
     * The effects are applied before the 12 damage. Afterwards, everything within 2.8 blocks of
     * the target's bounds, except this mob and the target, takes 7 damage and a weaker 70-tick
     * effect.
     */
    private void castWoodBind(ServerLevel level, LivingEntity target) {
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 5, false, true));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 2, false, true));
        target.m_6469_(this.m_269291_().m_269104_(this, this), 12.0F);

        level.m_8767_(ParticleTypes.f_123749_, target.m_20185_(), target.m_20186_() + 0.8D, target.m_20189_(), 140, 0.9D, 0.8D, 0.9D, 0.12D);
        level.m_8767_(ParticleTypes.f_123748_, target.m_20185_(), target.m_20186_() + 1.0D, target.m_20189_(), 70, 0.7D, 0.6D, 0.7D, 0.06D);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144206_, SoundSource.HOSTILE, 1.5F, 0.6F);

        // Splash damage to everything else caught around the target
        for (LivingEntity entity : level.m_45976_(LivingEntity.class, target.m_20191_().m_82400_(2.8D))) {
            if (entity == this || entity == target) {
                continue;
            }
            entity.m_6469_(this.m_269291_().m_269104_(this, this), 7.0F);
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70, 2, false, true));
        }
    }

    /**
     * Each player passed here is added to the boss bar's audience.
     */
    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    /**
     * Removes the player so that the bar is no longer shown to them.
     */
    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    /**
     * Both hands are set to the empty stack, so the boss never spawns holding equipment.
     */
    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // m_21553_(false) is reapplied after the parent method finishes, so it holds once spawn
        // setup is complete.
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        this.m_21553_(false);
        return data;
    }
}
