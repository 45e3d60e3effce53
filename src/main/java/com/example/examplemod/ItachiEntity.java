package com.example.examplemod;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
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
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * Boss mob whose bar follows its health. While it has a live target, it casts one of four Uchiha
 * jutsu on a random cooldown: Great Fireball, Phoenix Flower, Tsukuyomi or Yasaka Magatama.
 */
public class ItachiEntity extends Monster {
    /**
     * Matches the 600 that ShinobiPlayerEvents.handleItachiDeath gives the killer.
     */
    public static final int BOSS_XP_REWARD = 600;
    /**
     * Ticks down only while a live target exists and the mob is not trapped, so the first cast
     * comes on the 61st such tick.
     */
    private int jutsuCooldown = 60;

    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237113_("Itachi Uchiha"), BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);

    public ItachiEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 80;
        this.m_21553_(false);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.5D, false));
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
            // Updated before the early returns, so the bar follows health while trapped or idle.
            this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        }

        if (this.m_9236_().f_46443_ || !(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // While trapped, the cooldown freezes and nothing is cast.
        if (JutsuManager.isWaterPrisonTrapped(this)) {
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        if (this.jutsuCooldown-- > 0) {
            return;
        }

        // Set before the cast, so whatever the cast does, the next one comes 51 to 95 eligible
        // ticks later.
        this.jutsuCooldown = 50 + this.m_217043_().m_188503_(45);
        switch (this.m_217043_().m_188503_(4)) {
            case 0 -> EnemyJutsuHelper.fireStyleGreatFireball(serverLevel, this, target, 16.0F);
            case 1 -> EnemyJutsuHelper.fireStylePhoenixFlower(serverLevel, this, target, 12.0F);
            case 2 -> castTsukuyomi(serverLevel, target);
            default -> EnemyJutsuHelper.yasakaMagatama(serverLevel, this, target, 18.0F);
        }
    }

    private void castTsukuyomi(ServerLevel level, LivingEntity target) {
        EnemyJutsuHelper.sharinganGenjutsu(level, this, target, 11.0F);
        // The helper spares a player whose Rinnegan is active, and so does the overlay.
        if (!(target instanceof ServerPlayer player) || ShinobiPlayerData.isRinneganActive(player)) {
            return;
        }
        level.m_5594_(null, this.m_20183_(), ExampleMod.ITACHI_TSUKUYOMI_SOUND.get(), SoundSource.HOSTILE, 1.0F, 1.0F);
        // Same overlay as the Tsukuyomi test command: 30 ticks, type 0.
        ShinobiNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StartGenjutsuEffectPacket(30, 0));
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Paired with m_6452_, so every player added to the bar is also taken off it.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    @Override
    public boolean m_7252_(ItemStack stack) {
        return false;
    }

    @Override
    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) {
        // Both hands stay empty whatever the random source or difficulty.
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        this.m_8061_(EquipmentSlot.OFFHAND, ItemStack.f_41583_);
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, reason, spawnData, dataTag);
        // Set again after the parent call, as the constructor does.
        this.m_21553_(false);
        return data;
    }
}
