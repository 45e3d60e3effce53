/*
 * A hostile mob that fights in melee and, on the server, periodically casts one of two ranged
 * jutsu at its current target through EnemyJutsuHelper. Its jutsu countdown advances only while it
 * has a living target in range and is not trapped by Water Prison. Its hands are emptied in
 * m_213945_ and again after super.m_6518_, and m_7252_ rejects every item stack.
 */
package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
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
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class UchihaNinjaEntity extends Monster {
    public static final int NINJA_XP_REWARD = 90;
    /**
     * Counts down once per m_8119_ call that passes the target checks, and starts at 80 so a new
     * ninja waits before its first cast.
     */
    private int jutsuCooldown = 80;

    public UchihaNinjaEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 16;
        this.m_21553_(false);
    }

    @Override
    protected void m_8099_() {
        // The ints are goal priorities; the only target goal added here is HurtByTargetGoal.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.35D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.0D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Jutsu are cast only on the server, where EnemyJutsuHelper receives the ServerLevel.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        if (JutsuManager.isWaterPrisonTrapped(this)) {
            return;
        }
        LivingEntity target = this.m_5448_();
        // No cast happens without a living target whose m_20280_ value is at most 1024, and the
        // countdown does not advance while these checks fail.
        if (target == null || !target.m_6084_() || this.m_20280_(target) > 1024.0D) {
            return;
        }

        // This is a post-decrement: with the counter at 80, the cast happens on the 81st
        // qualifying call, the one that reads 0.
        if (this.jutsuCooldown-- > 0) {
            return;
        }
        // The next wait is 70 plus m_188503_(50), and a random boolean then picks the fire jutsu
        // at 9.0F or the genjutsu at 7.0F.
        this.jutsuCooldown = 70 + this.m_217043_().m_188503_(50);
        boolean fire_spells = this.m_217043_().m_188499_();
        if (fire_spells) {
            EnemyJutsuHelper.fireStylePhoenixFlower(serverLevel, this, target, 9.0F);
        } else {
            EnemyJutsuHelper.sharinganGenjutsu(serverLevel, this, target, 7.0F);
        }
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // super runs first; the flag and the empty hands are then reapplied, so any equipment
        // super set does not survive.
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        this.m_21553_(false);
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        return data;
    }
}
