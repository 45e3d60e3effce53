// Stand-in for Minecraft 1.20.1's Entity (host API, not rebuilt): position, motion, collision, ticking, data, NBT.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final double EPS = 1.0E-7;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private int remainingFireTicks;
    private int airSupply = 300;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private final Set<ServerPlayer> seenBy = new HashSet<>();

    public double f_19854_; // xo
    public double f_19855_; // yo
    public double f_19856_; // zo
    public double f_19790_; // xOld
    public double f_19791_; // yOld
    public double f_19792_; // zOld
    public float f_19859_; // yRotO
    public float f_19860_; // xRotO
    public float f_19789_; // fallDistance
    public int f_19797_; // tickCount
    public int f_19802_; // invulnerableTime
    public boolean f_19794_; // noPhysics
    public boolean f_19862_; // horizontalCollision
    public boolean f_19863_; // verticalCollision
    public boolean f_19864_; // hurtMarked
    public boolean f_19812_; // hasImpulse
    protected final RandomSource f_19796_; // random
    protected final SynchedEntityData f_19804_; // entityData

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Drawn from the world's random, so entities behave the same way in every run.
        this.f_19796_ = RandomSource.create(level.f_46441_.m_188502_());
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        m_6034_(0.0, 0.0, 0.0);
        m_8097_();
    }

    // ---- identity ----

    public int m_19879_() { // getId
        return id;
    }

    // Host: the client copy of an entity takes the server's id.
    public void setId(int id) {
        this.id = id;
    }

    public UUID m_20148_() { // getUUID
        return uuid;
    }

    // Host: loading or copying an entity keeps its UUID.
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() { // getType
        return type;
    }

    public Level m_9236_() { // level
        return level;
    }

    public DamageSources m_269291_() { // damageSources
        return level.m_269111_();
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- synched data and saving ----

    protected abstract void m_8097_(); // defineSynchedData

    // Nothing saves or loads entities here: these are only there for the mod's entities to override.
    protected void m_7378_(CompoundTag tag) { // readAdditionalSaveData
    }

    protected void m_7380_(CompoundTag tag) { // addAdditionalSaveData
    }

    // ---- ticking ----

    public void m_8119_() { // tick
        baseTick();
    }

    // Remembers the previous position, counts ticks and fire, checks the void and who sees the entity.
    protected void baseTick() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (remainingFireTicks > 0) {
            if (isInWater()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && !level.f_46443_) {
                    m_6469_(m_269291_().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
        if (isInWater()) {
            f_19789_ = 0.0F;
        }
        if (y < level.m_141937_() - 64) {
            onBelowWorld();
        }
        if (!level.f_46443_) {
            updateSeenBy();
        }
    }

    protected void onBelowWorld() {
        m_146870_();
    }

    // Players within the type's tracking range (in chunks) start or stop seeing the entity.
    private void updateSeenBy() {
        double range = Math.max(1, type.clientTrackingRange()) * 16.0;
        Set<ServerPlayer> now = new HashSet<>();
        for (Player player : level.m_6907_()) {
            if (player instanceof ServerPlayer sp && sp != this && !sp.isRemoved()
                    && Math.abs(sp.m_20185_() - x) <= range && Math.abs(sp.m_20189_() - z) <= range) {
                now.add(sp);
            }
        }
        for (ServerPlayer sp : new ArrayList<>(seenBy)) {
            if (!now.contains(sp)) {
                seenBy.remove(sp);
                m_6452_(sp);
            }
        }
        for (ServerPlayer sp : now) {
            if (seenBy.add(sp)) {
                m_6457_(sp);
            }
        }
    }

    public void m_6457_(ServerPlayer player) { // startSeenByPlayer
    }

    public void m_6452_(ServerPlayer player) { // stopSeenByPlayer
    }

    // ---- removal ----

    public void m_142687_(RemovalReason reason) { // remove
        if (removalReason == null) {
            removalReason = reason;
        }
        for (ServerPlayer sp : new ArrayList<>(seenBy)) {
            m_6452_(sp);
        }
        seenBy.clear();
    }

    public void m_146870_() { // discard
        m_142687_(RemovalReason.DISCARDED);
    }

    // Host: the level drops removed entities.
    public boolean isRemoved() {
        return removalReason != null;
    }

    public boolean m_6084_() { // isAlive
        return !isRemoved();
    }

    // ---- position and rotation ----

    public double m_20185_() { // getX
        return x;
    }

    public double m_20186_() { // getY
        return y;
    }

    public double m_20189_() { // getZ
        return z;
    }

    public Vec3 m_20182_() { // position
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() { // blockPosition
        return BlockPos.m_274561_(x, y, z);
    }

    public int m_146903_() { // getBlockX
        return Mth.m_14107_(x);
    }

    public int m_146904_() { // getBlockY
        return Mth.m_14107_(y);
    }

    public int m_146907_() { // getBlockZ
        return Mth.m_14107_(z);
    }

    // Host: eye height above the feet (players override).
    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public double m_20188_() { // getEyeY
        return y + getEyeHeight();
    }

    public Vec3 m_146892_() { // getEyePosition
        return new Vec3(x, m_20188_(), z);
    }

    public void m_6034_(double x, double y, double z) { // setPos
        this.x = x;
        this.y = y;
        this.z = z;
        float w = type.getWidth() / 2.0F;
        this.bb = new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public void m_146884_(Vec3 pos) { // setPos
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_6027_(double x, double y, double z) { // moveTo
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) { // moveTo
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = this.yRot;
        f_19860_ = this.xRot;
    }

    public void m_6021_(double x, double y, double z) { // teleportTo
        m_7678_(x, y, z, yRot, xRot);
        f_19789_ = 0.0F;
    }

    public float m_146908_() { // getYRot
        return yRot;
    }

    public float m_146909_() { // getXRot
        return xRot;
    }

    public void m_146922_(float yRot) { // setYRot
        if (Float.isFinite(yRot)) {
            this.yRot = yRot;
        }
    }

    public void m_146926_(float xRot) { // setXRot
        if (Float.isFinite(xRot)) {
            this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
        }
    }

    // The unit vector the entity looks along, from its pitch and yaw.
    public Vec3 m_20154_() { // getLookAngle
        return viewVector(xRot, yRot);
    }

    public Vec3 m_20156_() { // getForward
        return viewVector(xRot, yRot);
    }

    protected static Vec3 viewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    public AABB m_20191_() { // getBoundingBox
        return bb;
    }

    public float m_20205_() { // getBbWidth
        return type.getWidth();
    }

    public float m_20206_() { // getBbHeight
        return type.getHeight();
    }

    public float m_20270_(Entity other) { // distanceTo
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) { // distanceToSqr
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----

    public Vec3 m_20184_() { // getDeltaMovement
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) { // setDeltaMovement
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) { // setDeltaMovement
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) { // push
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    public boolean m_20096_() { // onGround
        return onGround;
    }

    public void m_6853_(boolean onGround) { // setOnGround
        this.onGround = onGround;
    }

    public void m_20242_(boolean noGravity) { // setNoGravity
        this.noGravity = noGravity;
    }

    // Host.
    public boolean isNoGravity() {
        return noGravity;
    }

    // Moves by the given amount, stopped per axis (y, then x, then z) by blocks that have a collision shape.
    public void m_6478_(MoverType type, Vec3 movement) { // move
        if (f_19794_) {
            m_6034_(x + movement.f_82479_, y + movement.f_82480_, z + movement.f_82481_);
            f_19862_ = false;
            f_19863_ = false;
            return;
        }
        double dx = movement.f_82479_;
        double dy = movement.f_82480_;
        double dz = movement.f_82481_;
        AABB box = bb;
        double cy = collideAxis(level, box, 1, dy);
        box = box.move(0, cy, 0);
        double cx = collideAxis(level, box, 0, dx);
        box = box.move(cx, 0, 0);
        double cz = collideAxis(level, box, 2, dz);
        boolean hitX = Math.abs(cx - dx) > EPS;
        boolean hitY = Math.abs(cy - dy) > EPS;
        boolean hitZ = Math.abs(cz - dz) > EPS;
        m_6034_(x + cx, y + cy, z + cz);
        f_19862_ = hitX || hitZ;
        f_19863_ = hitY;
        checkFallDamage(cy, hitY && dy < 0.0);
        if (hitX || hitY || hitZ) {
            m_20334_(hitX ? 0.0 : deltaMovement.f_82479_, hitY ? 0.0 : deltaMovement.f_82480_,
                    hitZ ? 0.0 : deltaMovement.f_82481_);
        }
    }

    // Host: the ground state after a vertical move of dy; fall distance adds up and is spent on landing.
    public void checkFallDamage(double dy, boolean onGroundNow) {
        this.onGround = onGroundNow;
        if (onGroundNow) {
            if (f_19789_ > 0.0F) {
                causeFallDamage(f_19789_, 1.0F);
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    // Host: what landing after a fall does (living entities take damage).
    protected boolean causeFallDamage(float distance, float multiplier) {
        return false;
    }

    // How far a box may move along one axis (0 x, 1 y, 2 z) before it touches a solid block.
    private static double collideAxis(BlockGetter level, AABB box, int axis, double d) {
        if (d == 0.0) {
            return 0.0;
        }
        double minX = box.minX + (axis == 0 ? Math.min(d, 0) : 0);
        double maxX = box.maxX + (axis == 0 ? Math.max(d, 0) : 0);
        double minY = box.minY + (axis == 1 ? Math.min(d, 0) : 0);
        double maxY = box.maxY + (axis == 1 ? Math.max(d, 0) : 0);
        double minZ = box.minZ + (axis == 2 ? Math.min(d, 0) : 0);
        double maxZ = box.maxZ + (axis == 2 ? Math.max(d, 0) : 0);
        for (int bx = Mth.m_14107_(minX + EPS); bx <= Mth.m_14107_(maxX - EPS); bx++) {
            for (int by = Mth.m_14107_(minY + EPS) - 1; by <= Mth.m_14107_(maxY - EPS); by++) {
                for (int bz = Mth.m_14107_(minZ + EPS); bz <= Mth.m_14107_(maxZ - EPS); bz++) {
                    if (!isSolid(level, new BlockPos(bx, by, bz))) {
                        continue;
                    }
                    double lo = axis == 0 ? bx : axis == 1 ? by : bz;
                    double boxLo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
                    double boxHi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
                    // The block must overlap the box on the two other axes.
                    if (axis != 0 && (bx + 1 <= box.minX + EPS || bx >= box.maxX - EPS)) continue;
                    if (axis != 1 && (by + 1 <= box.minY + EPS || by >= box.maxY - EPS)) continue;
                    if (axis != 2 && (bz + 1 <= box.minZ + EPS || bz >= box.maxZ - EPS)) continue;
                    if (d > 0 && lo >= boxHi - EPS) {
                        d = Math.min(d, lo - boxHi);
                    } else if (d < 0 && lo + 1 <= boxLo + EPS) {
                        d = Math.max(d, lo + 1 - boxLo);
                    }
                }
            }
        }
        return Math.abs(d) < EPS ? 0.0 : d;
    }

    // Host: a block stops movement when its collision shape is not empty.
    public static boolean isSolid(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state != null && !state.m_60795_() && state.blocksMotion();
    }

    // Host: the block at the feet holds a fluid in the water tag.
    public boolean isInWater() {
        return isWaterAt(m_20183_());
    }

    // Host: the block at eye height holds water.
    public boolean isEyeInWater() {
        return isWaterAt(BlockPos.m_274561_(x, m_20188_(), z));
    }

    private boolean isWaterAt(BlockPos pos) {
        var fluid = level.m_6425_(pos);
        return fluid != null && !fluid.m_76178_() && fluid.m_205070_(net.minecraft.tags.FluidTags.f_13131_);
    }

    // ---- flags ----

    public boolean m_20142_() { // isSprinting
        return sprinting;
    }

    // Host: set by the player's input.
    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean m_6144_() { // isShiftKeyDown
        return shiftKeyDown;
    }

    // Host: set by the player's input.
    public void setShiftKeyDown(boolean down) {
        this.shiftKeyDown = down;
    }

    // Nothing here reads the swimming pose, so the flag is not kept.
    public void m_20282_(boolean swimming) { // setSwimming
    }

    public boolean m_5833_() { // isSpectator
        return false;
    }

    public void m_20331_(boolean invulnerable) { // setInvulnerable
        this.invulnerable = invulnerable;
    }

    // Host: removed entities take no damage, invulnerable ones none except from a creative player.
    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || invulnerable
                && !(source.m_7639_() instanceof Player player && player.m_7500_());
    }

    public void m_20254_(int seconds) { // setSecondsOnFire
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) {
            remainingFireTicks = ticks;
        }
    }

    public void m_20095_() { // clearFire
        remainingFireTicks = 0;
    }

    public void m_20301_(int air) { // setAirSupply
        this.airSupply = air;
    }

    // Host.
    public int getAirSupply() {
        return airSupply;
    }

    public int m_6062_() { // getMaxAirSupply
        return 300;
    }

    // Host: a player's right click on this entity, after the interact event; plain entities take no action.
    public InteractionResult m_6096_(Player player, InteractionHand hand) { // interact
        return InteractionResult.PASS;
    }

    // ---- damage, equipment, sound ----

    // Plain entities are not hurt; living entities override.
    public boolean m_6469_(DamageSource source, float amount) { // hurt
        return false;
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) { // playSound (no speaker: ignored)
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + ", id " + id + String.format(", %.2f, %.2f, %.2f]", x, y, z);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED
    }
}
