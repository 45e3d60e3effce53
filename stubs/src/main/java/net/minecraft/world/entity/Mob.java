// Stand-in for Minecraft 1.20.1's Mob (host API, not rebuilt): goal and target selectors, navigation, target, spawning.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector(); // goalSelector
    public final GoalSelector f_21346_ = new GoalSelector(); // targetSelector
    protected int f_21364_; // xpReward
    private final PathNavigation navigation;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = new PathNavigation(this);
        if (level != null && !level.f_46443_) {
            m_8099_();
        }
    }

    @Override
    protected AttributeSupplier.Builder createDefaultAttributes() {
        return super.createDefaultAttributes().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected void m_8099_() { // registerGoals
    }

    // Targets first, then the other goals, then the path; a mob far from every player may despawn.
    @Override
    protected void serverAiStep() {
        if (target != null && (!target.m_6084_() || target.isRemoved())) {
            target = null;
        }
        setJumping(false);
        if (noAi) {
            setMovementInput(0.0F, 0.0F);
            return;
        }
        checkDespawn();
        if (isRemoved()) {
            return;
        }
        f_21346_.tick();
        f_21345_.tick();
        navigation.tick();
        if (canPickUpLoot) {
            pickUpLoot();
        }
    }

    // An empty main hand takes a touching item the mob can hold.
    private void pickUpLoot() {
        if (!getItemBySlot(EquipmentSlot.MAINHAND).m_41619_()) {
            return;
        }
        for (ItemEntity item : m_9236_().m_6443_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.0, 1.0),
                e -> !e.hasPickUpDelay() && !e.getItem().m_41619_())) {
            if (m_7252_(item.getItem())) {
                m_8061_(EquipmentSlot.MAINHAND, item.getItem().m_41777_());
                item.m_146870_();
                return;
            }
        }
    }

    private void checkDespawn() {
        if (persistenceRequired || !removeWhenFarAway()) {
            return;
        }
        double nearest = Double.MAX_VALUE;
        for (Player player : m_9236_().m_6907_()) {
            if (!player.m_5833_()) {
                nearest = Math.min(nearest, m_20280_(player));
            }
        }
        if (nearest != Double.MAX_VALUE && nearest > 128.0 * 128.0) {
            m_146870_();
        }
    }

    // Host: animals, villagers and tamed pets stay; other mobs despawn far from players.
    protected boolean removeWhenFarAway() {
        return true;
    }

    // Equipment falls out on death.
    @Override
    protected void dropAllDeathLoot(DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.m_41619_()) {
                spawnAtLocation(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    // Host: a melee hit with the attack damage attribute.
    public boolean doHurtTarget(Entity target) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        return target.m_6469_(m_269291_().m_269333_(this), damage);
    }

    public LivingEntity m_5448_() { // getTarget
        return target;
    }

    public void m_6710_(LivingEntity target) { // setTarget
        this.target = target;
    }

    public PathNavigation m_21573_() { // getNavigation
        return navigation;
    }

    // The navigation here does not weigh block types, so the malus is not kept.
    public void m_21441_(BlockPathTypes type, float malus) { // setPathfindingMalus
    }

    public void m_21530_() { // setPersistenceRequired
        persistenceRequired = true;
    }

    public void m_21553_(boolean canPickUpLoot) { // setCanPickUpLoot
        this.canPickUpLoot = canPickUpLoot;
    }

    public void m_21557_(boolean noAi) { // setNoAi
        this.noAi = noAi;
    }

    public boolean m_7252_(ItemStack stack) { // canHoldItem
        return true;
    }

    protected void m_213945_(RandomSource random, DifficultyInstance difficulty) { // populateDefaultEquipmentSlots
    }

    // Gives the mob its default equipment; returns the group data unchanged.
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  SpawnGroupData spawnData, CompoundTag dataTag) { // finalizeSpawn
        m_213945_(m_217043_(), difficulty);
        return spawnData;
    }
}
