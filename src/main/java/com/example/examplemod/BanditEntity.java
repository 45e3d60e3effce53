/*
 * A hostile mob that fights in melee and, on a timer, also casts chakra blade wave. m_8099_ fills
 * two goal selectors by priority: f_21345_ gets floating, melee, strolling and looking goals, and
 * f_21346_ gets retaliation first and then nearest-player targeting. Both m_213945_ and m_6518_
 * set both hand slots to ItemStack.f_41583_. m_21553_(false) is set in the constructor and again
 * after the parent's m_6518_, so any value the parent sets there is overwritten. m_7252_ returns
 * false for every stack.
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
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

public class BanditEntity extends Monster {

    public static final int NINJA_XP_REWARD = 35;

    private int jutsuCooldown = 95;

    public BanditEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
        this.m_21553_(false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.55D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 1.2D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;

        if (m_9236_() instanceof ServerLevel serverLevel) {
            if (JutsuManager.isWaterPrisonTrapped(this)) {
                return;
            }
            LivingEntity target = m_5448_();
            // The range check compares squared distance with 18 * 18 = 324, so a target 20 blocks
            // away (400) gets no jutsu.
            if (target == null || !target.m_6084_() || m_20280_(target) > 18 * 18) {
                return;
            }

            // Same post-decrement scheme as the other ninja mobs: from 95, the first cast comes on
            // the 96th call that passes the range check. Later waits restart at 80 plus
            // m_188503_(50).
            if (jutsuCooldown-- > 0) return;
            jutsuCooldown = 80 + m_217043_().m_188503_(50);

            // Damage argument 6.0F here, against 11.0F for the same helper in AnbuEntity.
            EnemyJutsuHelper.chakraBladeWave(serverLevel, this, target, 6.0F);
        }
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Override
    @Nullable
    public SpawnGroupData m_6518_(
            ServerLevelAccessor level,
            DifficultyInstance difficulty,
            MobSpawnType reason,
            @Nullable SpawnGroupData spawnData,
            @Nullable CompoundTag dataTag
    ) {
        // The parent runs first so the resets below have the final say on m_21553_ and both hand
        // slots.
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);

        this.m_21553_(false);
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);

        return data;
    }
}
