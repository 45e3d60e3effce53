// Stand-in for Minecraft 1.20.1's Level (host API, not rebuilt): blocks over a flat terrain, entities, time, ray casts, explosions.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * In-memory flat world in which placed blocks sit in a map over fixed terrain, and a client view
 * can share the server's contents. Unlike Minecraft, there are no chunks, lighting, block updates
 * or world generation, so every query below reads that map or the terrain rule directly.
 */
public abstract class Level implements LevelReader, LevelWriter, EntityGetter, AutoCloseable {
    // Flat terrain: stone below this height, grass block at it, air above.
    public static final int TERRAIN_TOP = 63;
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    public final boolean f_46443_; // isClientSide
    public final RandomSource f_46441_; // random
    private static final long WORLD_SEED = 20231117L;
    // Blocks, entities and time; a client view of the same world shares this object.
    protected final WorldData data;

    // A fresh world when shared is null, else a second view of shared's world.
    protected Level(boolean clientSide, Level shared) {
        this.f_46443_ = clientSide;
        // Every world of the stand-in has the same seed, so a run plays out the same way each time.
        this.f_46441_ = RandomSource.create(WORLD_SEED);
        this.data = shared == null ? new WorldData() : shared.data;
    }

    // ---- host loop ----

    // Ticks every entity once, drops the removed ones and advances the clock.
    public void tick() {
        data.gameTime++;
        for (Entity entity : new ArrayList<>(data.entities)) {
            if (!entity.isRemoved()) {
                tickEntity(entity);
            }
        }
        data.entities.removeIf(Entity::isRemoved);
    }

    protected void tickEntity(Entity entity) {
        entity.m_8119_();
    }

    public List<Entity> getAllEntities() {
        return new ArrayList<>(data.entities);
    }

    // ---- time ----

    public long m_46467_() { // getGameTime
        return data.gameTime;
    }

    // The day is the first half of each 24000-tick cycle; the world starts at its dawn.
    public boolean m_46461_() { // isDay
        // Day is read from game time alone here. Minecraft judges it by sky darkening, which it
        // computes from the day time, so commands that change the time do not affect this stub.
        return Math.floorMod(data.gameTime, 24000L) < 12000L;
    }

    public boolean m_5776_() { // isClientSide
        return f_46443_;
    }

    public MinecraftServer m_7654_() { // getServer
        return null;
    }

    public DamageSources m_269111_() { // damageSources
        if (data.damageSources == null) {
            data.damageSources = new DamageSources();
        }
        return data.damageSources;
    }

    // ---- blocks ----

    @Override
    public int m_151558_() { // getMaxBuildHeight
        return MAX_Y;
    }

    @Override
    public int m_141937_() { // getMinBuildHeight
        return MIN_Y;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) { // getBlockState
        BlockState placed = data.blocks.get(key(pos));
        return placed != null ? placed : terrainAt(pos.m_123342_());
    }

    // The untouched flat terrain at a height.
    private static BlockState terrainAt(int y) {
        if (y < MIN_Y || y > TERRAIN_TOP) {
            return Blocks.f_50016_.m_49966_();
        }
        return y == TERRAIN_TOP ? Blocks.GRASS_BLOCK.m_49966_() : Blocks.f_50069_.m_49966_();
    }

    public FluidState m_6425_(BlockPos pos) { // getFluidState
        return m_8055_(pos).getFluidState();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { // getBlockEntity
        return data.blockEntities.get(key(pos));
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) { // setBlock
        // The flags are ignored here, so no neighbour updates or client notifications happen,
        // unlike Minecraft, which uses them to choose these.
        int y = pos.m_123342_();
        if (y < MIN_Y || y >= MAX_Y) {
            return false;
        }
        BlockPos at = key(pos);
        BlockState old = m_8055_(at);
        if (old == state) {
            return false;
        }
        if (state == terrainAt(y)) {
            data.blocks.remove(at);
        } else {
            data.blocks.put(at, state);
            data.highestPlaced = Math.max(data.highestPlaced, y);
        }
        data.blockEntities.remove(at);
        if (state.m_155947_()) {
            BlockEntity blockEntity = state.getBlock().newBlockEntity();
            if (blockEntity != null) {
                data.blockEntities.put(at, blockEntity);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { // setBlockAndUpdate
        return m_7731_(pos, state, 3);
    }

    @Override
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) { // destroyBlock
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        // This drops exactly one item of the block's item form, whereas Minecraft drops whatever
        // the block's loot table gives.
        if (dropBlock && !f_46443_) {
            ItemStack drop = new ItemStack(state.getBlock().m_5456_());
            if (!drop.m_41619_()) {
                ItemEntity item = new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop);
                m_7967_(item);
            }
        }
        // This always leaves air and emits no break sound or particles, whereas Minecraft puts
        // back the fluid the block held.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    // True when a block stops movement.
    protected static boolean isSolid(BlockState state) {
        return state.blocksMotion();
    }

    // The block's collision box placed in the world, or null when entities pass through it.
    private AABB collisionBox(BlockPos pos) {
        BlockState state = m_8055_(pos);
        if (!state.blocksMotion()) {
            return null;
        }
        AABB local = state.m_60812_(this, pos).bounds();
        return local == null ? null : local.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    @Override
    public boolean m_45527_(BlockPos pos) { // canSeeSky
        // Any non-air block above hides the sky here, glass and leaves included, whereas Minecraft
        // decides by the sky light level at the position.
        int top = Math.max(TERRAIN_TOP, data.highestPlaced());
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) { // getHeightmapPos
        int x = pos.m_123341_();
        int z = pos.m_123343_();
        int top = Math.max(TERRAIN_TOP, data.highestPlaced());
        for (int y = top; y >= MIN_Y; y--) {
            if (countsForHeightmap(type, m_8055_(new BlockPos(x, y, z)))) {
                return new BlockPos(x, y + 1, z);
            }
        }
        return new BlockPos(x, MIN_Y, z);
    }

    // MOTION_BLOCKING_NO_LEAVES counts blocks that stop motion or hold a fluid, leaves excepted; other kinds any non-air block.
    private static boolean countsForHeightmap(Heightmap.Types type, BlockState state) {
        if (type == Heightmap.Types.MOTION_BLOCKING_NO_LEAVES) {
            return (isSolid(state) || !state.getFluidState().m_76178_()) && !state.m_204336_(BlockTags.f_13035_);
        }
        // Minecraft's MOTION_BLOCKING and OCEAN_FLOOR heightmaps use their own tests, but here
        // they count any non-air block just like the surface types.
        return !state.m_60795_();
    }

    public WorldBorder m_6857_() { // getWorldBorder
        return data.worldBorder;
    }

    public boolean m_45756_(Entity entity, AABB box) { // noCollision
        int minX = floor(box.minX);
        int minY = floor(box.minY);
        int minZ = floor(box.minZ);
        int maxX = floor(box.maxX - 1.0E-7);
        int maxY = floor(box.maxY - 1.0E-7);
        int maxZ = floor(box.maxZ - 1.0E-7);
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    AABB solid = collisionBox(at);
                    if ((solid != null && solid.intersects(box)) || !data.worldBorder.m_61937_(at)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    // Ray cast: walks the blocks the segment crosses, in order, and stops at the first collision box it enters.
    public BlockHitResult m_45547_(ClipContext context) { // clip
        // Only the segment's endpoints are taken from the context. Its block-shape and fluid modes
        // are ignored, so the ray always stops at collision boxes and never at fluids, unlike
        // Minecraft.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        Direction missFace = nearest(-dx, -dy, -dz);
        if (dx * dx + dy * dy + dz * dz < 1.0E-14) {
            return BlockHitResult.miss(to, missFace, BlockPos.m_274446_(to));
        }
        int x = floor(from.f_82479_);
        int y = floor(from.f_82480_);
        int z = floor(from.f_82481_);
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        // Fraction of the segment to the next boundary on each axis, and per whole block.
        double tMaxX = boundary(from.f_82479_, x, stepX, dx);
        double tMaxY = boundary(from.f_82480_, y, stepY, dy);
        double tMaxZ = boundary(from.f_82481_, z, stepZ, dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double t = 0.0;
        while (t <= 1.0) {
            BlockPos at = new BlockPos(x, y, z);
            AABB box = collisionBox(at);
            if (box != null) {
                if (box.contains(from)) {
                    return new BlockHitResult(from, missFace, at, true);
                }
                java.util.Optional<Vec3> hit = box.clip(from, to);
                if (hit.isPresent()) {
                    return new BlockHitResult(hit.get(), face(box, hit.get(), dx, dy, dz), at, false);
                }
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                t = tMaxZ;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, missFace, BlockPos.m_274446_(to));
    }

    // The face of the box a ray moving by (dx, dy, dz) entered through at the point.
    private static Direction face(AABB box, Vec3 point, double dx, double dy, double dz) {
        double eps = 1.0E-7;
        if (dx > 0 && Math.abs(point.f_82479_ - box.minX) < eps) {
            return Direction.WEST;
        }
        if (dx < 0 && Math.abs(point.f_82479_ - box.maxX) < eps) {
            return Direction.EAST;
        }
        if (dy > 0 && Math.abs(point.f_82480_ - box.minY) < eps) {
            return Direction.DOWN;
        }
        if (dy < 0 && Math.abs(point.f_82480_ - box.maxY) < eps) {
            return Direction.UP;
        }
        if (dz > 0 && Math.abs(point.f_82481_ - box.minZ) < eps) {
            return Direction.NORTH;
        }
        return Direction.SOUTH;
    }

    private static double boundary(double start, int cell, int step, double delta) {
        if (step == 0) {
            return Double.MAX_VALUE;
        }
        double next = step > 0 ? cell + 1 - start : start - cell;
        return next / Math.abs(delta);
    }

    // The axis direction closest to a vector.
    private static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x);
        double ay = Math.abs(y);
        double az = Math.abs(z);
        if (ax >= ay && ax >= az) {
            return x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static int floor(double value) {
        return (int) Math.floor(value);
    }

    private static BlockPos key(BlockPos pos) {
        return new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    // ---- biome ----

    public Holder<Biome> m_204166_(BlockPos pos) { // getBiome
        // Every position reports plains here, whatever its location.
        return data.plains;
    }

    // ---- entities ----

    public boolean m_7967_(Entity entity) { // addFreshEntity
        if (entity == null || entity.isRemoved() || data.entities.contains(entity)) {
            return false;
        }
        data.entities.add(entity);
        return true;
    }

    public Entity m_6815_(int id) { // getEntity
        for (Entity entity : data.entities) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) { // getEntities
        List<Entity> found = new ArrayList<>();
        for (Entity entity : data.entities) {
            if (entity != except && !entity.isRemoved() && entity.m_20191_().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) { // getEntitiesOfClass
        List<T> found = new ArrayList<>();
        for (Entity entity : data.entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.m_20191_().intersects(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    @Override
    public List<? extends Player> m_6907_() { // players
        List<Player> players = new ArrayList<>();
        for (Entity entity : data.entities) {
            if (entity instanceof Player player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    // ---- sounds, explosions ----

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { // playSound
        // Sounds are accepted and ignored.
    }

    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) { // explode
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != null);
        if (!f_46443_) {
            explosion.explode();
        }
        return explosion;
    }

    @Override
    public void close() {
    }

    // What an explosion may do to blocks.
    public enum ExplosionInteraction {
        /**
         * Only MOB and TNT exist here, whereas Minecraft's enum also has NONE and BLOCK.
         */
        MOB,
        TNT
    }

    // The world's contents, shared by the server level and the client's view of it.
    protected static final class WorldData {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final WorldBorder worldBorder = new WorldBorder(0.0, 0.0, 5.9999968E7);
        final Holder<Biome> plains;
        DamageSources damageSources;
        long gameTime;
        // Highest y any block was ever placed at (a bound for column scans).
        int highestPlaced = Integer.MIN_VALUE;

        WorldData() {
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", "plains");
            this.plains = new Holder.Reference<>(ResourceKey.m_135785_(ResourceKey.<Biome>m_135788_(ResourceLocation.fromNamespaceAndPath("minecraft", "worldgen/biome")), id), java.util.Set.of());
        }

        int highestPlaced() {
            return highestPlaced;
        }
    }
}
