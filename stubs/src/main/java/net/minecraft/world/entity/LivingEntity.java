// Stand-in for Minecraft 1.20.1's LivingEntity (host API, not rebuilt): health, attributes, effects, damage, death, walking.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorptionAmount;
    private boolean dead;
    private int deathTime;
    private int hurtTime;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private boolean swinging;
    private int swingTime;
    private float yBodyRot;
    private float yHeadRot;
    private int noJumpDelay;
    // Movement input, set by the mob's navigation or the player's keys.
    protected float xxa;
    protected float zza;
    protected boolean jumping;
    private float speed;

    public float f_20884_; // yBodyRotO
    public float f_20886_; // yHeadRotO

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.getSupplier(type);
        Map<Attribute, Double> base = supplier != null ? supplier.getValues() : createDefaultAttributes().m_22265_().getValues();
        for (Map.Entry<Attribute, Double> e : base.entrySet()) {
            attributes.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
        this.health = m_21233_();
    }

    // Host: base attributes of a type the mod gave none (vanilla living defaults; mobs and players add theirs).
    protected AttributeSupplier.Builder createDefaultAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22278_, Attributes.f_22278_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
                .m_22268_(Attributes.f_22284_, Attributes.f_22284_.getDefaultValue())
                .m_22268_(Attributes.f_22285_, Attributes.f_22285_.getDefaultValue());
    }

    /**
     * defineSynchedData is empty in this stub. Minecraft's LivingEntity registers its synced
     * fields here, such as health and the effect colour.
     */
    @Override
    protected void m_8097_() { // defineSynchedData
    }

    // ---- ticking ----

    @Override
    public void m_8119_() { // tick
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        updateUsingItem();
        aiStep();
        if (m_20184_().m_165925_() > 1.0E-4) {
            yBodyRot = m_146908_();
        }
    }

    @Override
    protected void baseTick() {
        f_20884_ = yBodyRot;
        f_20886_ = yHeadRot;
        super.baseTick();
        Level level = m_9236_();
        if (m_6084_() && !level.f_46443_) {
            if (isEyeInWater() && !hasEffect(MobEffects.f_19608_)) {
                m_20301_(getAirSupply() - 1);
                if (getAirSupply() <= -20) {
                    m_20301_(0);
                    m_6469_(m_269291_().m_269063_(), 2.0F);
                }
            } else if (getAirSupply() < m_6062_()) {
                m_20301_(Math.min(getAirSupply() + 4, m_6062_()));
            }
        }
        if (health > m_21233_()) {
            health = m_21233_();
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (hurtTime > 0) {
            hurtTime--;
        }
        if (swinging && ++swingTime >= 6) {
            swinging = false;
            swingTime = 0;
        }
        if (dead) {
            tickDeath();
        }
        tickEffects();
    }

    // Below the world a living entity takes void damage instead of vanishing.
    @Override
    protected void onBelowWorld() {
        m_6469_(m_269291_().fellOutOfWorld(), 4.0F);
    }

    // A dead entity lies for 20 ticks, then is removed; a dead player stays until it respawns.
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved() && !(this instanceof Player)) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    private void tickEffects() {
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            MobEffect effect = instance.getEffect();
            if (effect == MobEffects.f_19605_ && !m_9236_().f_46443_) {
                int interval = Math.max(1, 50 >> instance.getAmplifier());
                if (instance.getDuration() % interval == 0 && health < m_21233_()) {
                    m_5634_(1.0F);
                }
            }
            if (!instance.tick()) {
                activeEffects.remove(effect);
                onEffectRemoved(instance);
            }
        }
    }

    // Runs the mob's brain on the server, jumps, then moves.
    protected void aiStep() {
        if (noJumpDelay > 0) {
            noJumpDelay--;
        }
        if (m_6084_() && !dead) {
            if (!m_9236_().f_46443_) {
                serverAiStep();
            }
        } else {
            xxa = 0.0F;
            zza = 0.0F;
            jumping = false;
        }
        if (jumping) {
            if (isInWater()) {
                m_20256_(m_20184_().m_82520_(0.0, 0.04, 0.0));
            } else if (m_20096_() && noJumpDelay == 0) {
                jumpFromGround();
                noJumpDelay = 10;
            }
        } else {
            noJumpDelay = 0;
        }
        travel();
    }

    protected void serverAiStep() {
    }

    protected void jumpFromGround() {
        MobEffectInstance jump = activeEffects.get(MobEffects.f_19603_);
        double boost = jump == null ? 0.0 : 0.1 * (jump.getAmplifier() + 1);
        Vec3 v = m_20184_();
        m_20334_(v.f_82479_, 0.42 + boost, v.f_82481_);
        if (m_20142_()) {
            double yaw = Math.toRadians(m_146908_());
            m_20256_(m_20184_().m_82520_(-Math.sin(yaw) * 0.2, 0.0, Math.cos(yaw) * 0.2));
        }
        // No jump event is posted in this stub. Forge's jumpFromGround ends by posting a
        // LivingJumpEvent to the event bus.
        f_19812_ = true;
    }

    // Accelerates along the input, moves with collision, then applies gravity and drag (water has its own).
    protected void travel() {
        MobEffectInstance levitation = activeEffects.get(MobEffects.f_19620_);
        if (isInWater()) {
            moveRelative(0.02F);
            m_6478_(MoverType.SELF, m_20184_());
            Vec3 v = m_20184_().m_82490_(0.8);
            if (!isNoGravity()) {
                v = v.m_82520_(0.0, -0.02, 0.0);
            }
            if (f_19862_) {
                v = new Vec3(v.f_82479_, 0.3, v.f_82481_);
            }
            m_20256_(v);
            return;
        }
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        moveRelative(m_20096_() ? speed * (0.21600002F / (friction * friction * friction)) : 0.02F);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double vy = v.f_82480_;
        if (levitation != null) {
            vy += (0.05 * (levitation.getAmplifier() + 1) - vy) * 0.2;
            f_19789_ = 0.0F;
        } else if (!isNoGravity()) {
            vy -= 0.08;
        }
        m_20334_(v.f_82479_ * friction, vy * 0.98, v.f_82481_ * friction);
    }

    private void moveRelative(float amount) {
        double len = xxa * xxa + zza * zza;
        if (len < 1.0E-7) {
            return;
        }
        double ix = xxa;
        double iz = zza;
        if (len > 1.0) {
            double l = Math.sqrt(len);
            ix /= l;
            iz /= l;
        }
        double yaw = Math.toRadians(m_146908_());
        double sin = Math.sin(yaw);
        double cos = Math.cos(yaw);
        m_20256_(m_20184_().m_82520_((ix * cos - iz * sin) * amount, 0.0, (iz * cos + ix * sin) * amount));
    }

    // Host: movement input (sideways, forward along the yaw), the jump key and the walking speed.
    public void setMovementInput(float strafe, float forward) {
        this.xxa = strafe;
        this.zza = forward;
    }

    public void setJumping(boolean jumping) {
        this.jumping = jumping;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    // ---- health and damage ----

    public float m_21223_() { // getHealth
        return health;
    }

    public void m_21153_(float health) { // setHealth
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() { // getMaxHealth
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    /**
     * No heal event is posted in this stub. Forge's heal first posts a LivingHealEvent, whose
     * handlers may change the amount or cancel it, and it stops when the amount left is zero or
     * less.
     */
    public void m_5634_(float amount) { // heal
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public boolean m_21224_() { // isDeadOrDying
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() { // isAlive
        return !isRemoved() && health > 0.0F;
    }

    // The attack event may cancel; within the invulnerable half-second only a bigger hit counts (the difference).
    @Override
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        if (isInvulnerableTo(source) || m_9236_().f_46443_ || m_21224_()) {
            return false;
        }
        if (source.isFire() && hasEffect(MobEffects.f_19607_)) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) {
            return false;
        }
        // Shields never block here. In Minecraft's hurt, a shield raised toward the damage source
        // takes the whole hit, and the entity loses no health.
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            if (!actuallyHurt(source, amount - lastHurt)) {
                return false;
            }
            lastHurt = amount;
            fresh = false;
        } else {
            if (!actuallyHurt(source, amount)) {
                return false;
            }
            lastHurt = amount;
            f_19802_ = 20;
            hurtTime = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            if (attacker instanceof Player player) {
                lastHurtByPlayer = player;
                lastHurtByPlayerTime = f_19797_;
            }
        }
        Entity direct = source.m_7640_();
        if (fresh && direct != null && direct != this) {
            double dx = direct.m_20185_() - m_20185_();
            double dz = direct.m_20189_() - m_20189_();
            knockback(0.4, dx, dz);
        }
        if (m_21224_()) {
            die(source);
        }
        return true;
    }

    // The hurt event may change the amount or cancel; then armor, resistance and absorption reduce it.
    protected boolean actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return true;
        }
        if (!source.bypassesArmor()) {
            double armor = getArmorValue();
            double toughness = getAttributeValue(Attributes.f_22285_);
            for (ItemStack stack : m_6168_()) {
                if (stack.m_41720_() instanceof ArmorItem armorItem) {
                    toughness += armorItem.getToughness();
                }
            }
            double f = 2.0 + toughness / 4.0;
            double effective = Math.max(armor * 0.2, Math.min(armor - amount / f, 20.0));
            amount = (float) (amount * (1.0 - effective / 25.0));
        }
        MobEffectInstance resistance = activeEffects.get(MobEffects.f_19606_);
        if (resistance != null) {
            amount = amount * Math.max(0, 25 - (resistance.getAmplifier() + 1) * 5) / 25.0F;
        }
        float absorbed = Math.min(absorptionAmount, amount);
        absorptionAmount -= absorbed;
        amount -= absorbed;
        if (amount > 0.0F) {
            m_21153_(health - amount);
        }
        return true;
    }

    // Host: armor points that reduce damage: the attribute plus the worn armor pieces.
    public double getArmorValue() {
        double armor = getAttributeValue(Attributes.f_22284_);
        for (ItemStack stack : m_6168_()) {
            if (stack.m_41720_() instanceof ArmorItem armorItem) {
                armor += armorItem.getDefense();
            }
        }
        return Math.min(armor, 30.0);
    }

    // Pushes away from (dx, dz), less with knockback resistance.
    public void knockback(double strength, double dx, double dz) {
        // No knockback event is posted in this stub. Forge's knockback first posts a
        // LivingKnockBackEvent, whose handlers may cancel the push or change its strength and
        // direction, before knockback resistance is applied.
        strength *= 1.0 - getAttributeValue(Attributes.f_22278_);
        if (strength <= 0.0 || dx * dx + dz * dz < 1.0E-5) {
            return;
        }
        f_19812_ = true;
        f_19864_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(dx, 0.0, dz).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_,
                v.f_82481_ / 2.0 - push.f_82481_);
    }

    // The death event may cancel (the entity lives on); otherwise it drops its loot and is removed after a while.
    public void die(DamageSource source) {
        if (isRemoved() || dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            return;
        }
        // Only the dead flag and the loot drop follow in this stub. Minecraft's die also awards
        // the killer's kill score, broadcasts the death to clients and sets the dying pose.
        dead = true;
        if (!m_9236_().f_46443_) {
            dropAllDeathLoot(source);
        }
    }

    // Host: what falls out on death (mobs drop their equipment; players override).
    protected void dropAllDeathLoot(DamageSource source) {
    }

    // Host: drops a stack as an item entity at the entity's position.
    public ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.m_41619_() || m_9236_().f_46443_) {
            return null;
        }
        // The item appears half a block above the entity's feet in this stub. Minecraft's
        // one-argument spawnAtLocation uses a vertical offset of 0, so the drop starts at the
        // feet.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20186_() + 0.5, m_20189_(), stack);
        item.setDefaultPickUpDelay();
        m_9236_().m_7967_(item);
        return item;
    }

    // The landing may be cancelled or its multiplier changed; damage is the distance past 3 blocks.
    @Override
    protected boolean causeFallDamage(float distance, float multiplier) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        MobEffectInstance jump = activeEffects.get(MobEffects.f_19603_);
        float safe = 3.0F + (jump == null ? 0 : jump.getAmplifier() + 1);
        int damage = (int) Math.ceil((event.getDistance() - safe) * event.getDamageMultiplier());
        if (damage > 0) {
            m_6469_(m_269291_().fall(), damage);
            return true;
        }
        return false;
    }

    public LivingEntity m_21232_() { // getKillCredit (nullable)
        if (lastHurtByPlayer != null && f_19797_ - lastHurtByPlayerTime < 100) {
            return lastHurtByPlayer;
        }
        return lastHurtByMob;
    }

    // Host: who hit this entity last, and when (tick count).
    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    // ---- attributes ----

    public AttributeInstance m_21051_(Attribute attribute) { // getAttribute (nullable)
        return attributes.get(attribute);
    }

    // Host: the attribute's value with modifiers; 0 when the entity lacks it.
    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0.0 : instance.getValue();
    }

    // ---- effects ----

    public boolean m_7292_(MobEffectInstance instance) { // addEffect
        // Every effect is accepted here, and no effect events are posted. Minecraft's addEffect
        // first asks canBeAffected, and Forge posts a MobEffectEvent.Added when the effect is
        // applied.
        MobEffect effect = instance.getEffect();
        MobEffectInstance current = activeEffects.get(effect);
        if (current == null) {
            activeEffects.put(effect, instance);
            onEffectAdded(instance);
            return true;
        }
        if (current.update(instance)) {
            onEffectRemoved(current);
            onEffectAdded(current);
            return true;
        }
        return false;
    }

    public boolean m_21195_(MobEffect effect) { // removeEffect
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) {
            return false;
        }
        onEffectRemoved(removed);
        return true;
    }

    // Host: effect look-ups.
    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    private void onEffectAdded(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect();
        if (effect.getAttribute() != null) {
            AttributeInstance attribute = attributes.get(effect.getAttribute());
            if (attribute != null) {
                attribute.addModifier(effect.getId(), effect.getAmount(instance.getAmplifier()), effect.isMultiply());
            }
        }
        if (effect == MobEffects.f_19617_) {
            absorptionAmount = Math.max(absorptionAmount, 4.0F * (instance.getAmplifier() + 1));
        }
    }

    private void onEffectRemoved(MobEffectInstance instance) {
        MobEffect effect = instance.getEffect();
        if (effect.getAttribute() != null) {
            AttributeInstance attribute = attributes.get(effect.getAttribute());
            if (attribute != null) {
                attribute.removeModifier(effect.getId());
            }
        }
        if (effect == MobEffects.f_19617_) {
            absorptionAmount = Math.max(0.0F, absorptionAmount - 4.0F * (instance.getAmplifier() + 1));
        }
        if (health > m_21233_()) {
            health = m_21233_();
        }
    }

    // ---- equipment and items ----

    // Host: the stack in a slot (players read their inventory instead).
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { // setItemSlot
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public Iterable<ItemStack> m_6168_() { // getArmorSlots
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.isArmor()) {
                armor.add(getItemBySlot(slot));
            }
        }
        return armor;
    }

    public ItemStack m_21120_(InteractionHand hand) { // getItemInHand
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() { // getMainHandItem
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    /**
     * Both arguments are ignored in this stub, and any swing in progress restarts at once.
     * Minecraft's swing records which arm swings, restarts only a swing that is past half its
     * duration, and on a server sends the animation to players tracking the entity.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { // swing
        swinging = true;
        swingTime = 0;
    }

    public void m_6672_(InteractionHand hand) { // startUsingItem
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || isUsingItem()) {
            return;
        }
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedItemHand = hand;
    }

    public void m_5810_() { // stopUsingItem
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    // While an item is in use its onUseTick runs every tick; at the end of its use duration it stops.
    private void updateUsingItem() {
        if (!isUsingItem()) {
            return;
        }
        if (m_21120_(usedItemHand) != useItem) {
            m_5810_();
            return;
        }
        useItem.m_41731_(m_9236_(), this, useItemRemaining);
        if (isUsingItem() && --useItemRemaining <= 0) {
            ItemStack result = useItem.m_41671_(m_9236_(), this);
            m_5810_();
            m_8061_(usedItemHand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, result);
        }
    }

    // Host: the use key let go before the use finished (bows, charged swords).
    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.m_41674_(m_9236_(), this, useItemRemaining);
            m_5810_();
        }
    }

    // Host: item use state.
    public boolean isUsingItem() {
        return !useItem.m_41619_();
    }

    public ItemStack getUseItem() {
        return useItem;
    }

    // ---- rotation and misc ----

    public float m_6080_() { // getYHeadRot
        return yHeadRot;
    }

    public void m_5616_(float yHeadRot) { // setYHeadRot
        this.yHeadRot = yHeadRot;
    }

    public void m_5618_(float yBodyRot) { // setYBodyRot
        this.yBodyRot = yBodyRot;
    }

    public boolean m_21255_() { // isFallFlying (no elytra flight in the stand-in)
        return false;
    }

    public RandomSource m_217043_() { // getRandom
        return f_19796_;
    }

    // Host: true when the straight line between the eyes crosses no solid block.
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double dist = from.m_82554_(to);
        if (dist > 128.0) {
            return false;
        }
        // The line here is sampled at points 0.1 blocks apart, and the block at each point is
        // tested for solidity. Minecraft instead traces one ray against block collision shapes and
        // also returns false when the two entities are in different levels.
        int steps = (int) Math.ceil(dist / 0.1);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            if (isSolid(m_9236_(), net.minecraft.core.BlockPos.m_274446_(p))) {
                return false;
            }
        }
        return true;
    }
}
