/*
 * Defines a hostile rogue ninja mob that fights in melee and, on its own timer, casts one of three
 * jutsu through EnemyJutsuHelper. On each server tick after the base tick, casting is skipped when
 * the ninja is trapped in water prison, has no live target, or the target is too far away.
 * Otherwise a cooldown counts down, and when it runs out it is re-armed with a random length and a
 * random jutsu is cast. Spawn setup and equipment setup both leave both hands empty.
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

public class RogueNinjaEntity extends Monster {
    public static final int NINJA_XP_REWARD = 180;
    /**
     * Counts down only on ticks that pass the target checks, so time without a reachable target
     * does not bring the next cast closer. It starts at 80 for a new ninja.
     */
    private int jutsuCooldown = 80;

    public RogueNinjaEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 32;
        this.m_21553_(false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers run first, so melee at speed 1.45 outranks wandering at 0.95 and looking
        // around. HurtByTargetGoal is the only target goal, so the ninja chooses a target itself
        // only after being hurt; code such as RogueCampEvents can also assign one.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.45D, false));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.95D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 18.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Casting happens only on the server, and the ServerLevel binding is what the helper calls
        // need.
        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) return;
        if (JutsuManager.isWaterPrisonTrapped(this)) return;

        LivingEntity target = this.m_5448_();
        // A missing or dead target, or one whose m_20280_ value exceeds 900, ends the tick here
        // and leaves the cooldown unchanged.
        if (target == null || !target.m_6084_() || this.m_20280_(target) > 900.0D) return;

        // The decrement happens after the comparison. With the cooldown at 1, the check sees 1 and
        // returns, leaving 0. On the next passing tick it sees 0, goes on, and the -1 left behind
        // is overwritten on the next line.
        if (jutsuCooldown-- > 0) return;
        // The new wait is 55 plus a random m_188503_(45) draw, so casts are never closer than 55
        // passing ticks.
        jutsuCooldown = 55 + this.m_217043_().m_188503_(45);

        // A roll of 0 picks fire and 1 picks lightning; any other value falls through to water.
        int jutsu = this.m_217043_().m_188503_(3);
        if (jutsu == 0) castFireStyle(serverLevel, target);
        else if (jutsu == 1) castLightningNeedles(serverLevel, target);
        else castWaterBurst(serverLevel, target);
    }

    private void castFireStyle(ServerLevel level, LivingEntity target) {
        EnemyJutsuHelper.fireStyleGreatFireball(level, this, target, 14.0F);
    }

    private void castLightningNeedles(ServerLevel level, LivingEntity target) {
        // Passes 13.0 (written as 12 + 1), against 14 for fire and 12 for water.
        EnemyJutsuHelper.lightningStyleSenbon(level, this, target, 12.0F + 1.0F);
    }

    private void castWaterBurst(ServerLevel level, LivingEntity target) {
        EnemyJutsuHelper.waterStyleWaterPrison(level, this, target, 12.0F);
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Both hands are set to the empty stack here and again after the super call in m_6518_, so
        // nothing the parent setup equips survives.
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Override
    public @Nullable SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // These lines run after super, so they override whatever the parent spawn setup applied;
        // m_21553_(false) repeats the constructor's call.
        this.m_21553_(false);
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
        return data;
    }
}
