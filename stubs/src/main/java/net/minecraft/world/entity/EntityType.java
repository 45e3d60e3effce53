// Stand-in for Minecraft 1.20.1's EntityType (host API, not rebuilt): factory, category and size of an entity kind.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * No tracking range is set on these builders, so each type keeps 5 chunks, while Minecraft
     * gives lightning 16, players 32, items 6, and falling blocks, villagers and wolves 10.
     */
    public static final EntityType<LightningBolt> f_20465_ = // LIGHTNING_BOLT
            vanilla(Builder.m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0F, 0.0F).m_20712_("minecraft:lightning_bolt"));
    // Host: vanilla types the stand-in itself creates (players, drops, falling blocks, summons, tamed pets).
    public static final EntityType<Player> PLAYER =
            vanilla(Builder.<Player>m_20704_(null, MobCategory.MISC).m_20699_(0.6F, 1.8F).m_20712_("minecraft:player"));
    public static final EntityType<ItemEntity> ITEM =
            vanilla(Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("minecraft:item"));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK =
            vanilla(Builder.<FallingBlockEntity>m_20704_(FallingBlockEntity::new, MobCategory.MISC).m_20699_(0.98F, 0.98F)
                    .m_20712_("minecraft:falling_block"));
    public static final EntityType<Villager> VILLAGER =
            vanilla(Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6F, 1.95F).m_20712_("minecraft:villager"));
    public static final EntityType<Wolf> WOLF =
            vanilla(Builder.<Wolf>m_20704_(Wolf::new, MobCategory.CREATURE).m_20699_(0.6F, 0.85F).m_20712_("minecraft:wolf"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    private final String id;

    // Vanilla types go into the entity type registry under their ids, so summon finds them.
    private static <E extends Entity> EntityType<E> vanilla(EntityType<E> type) {
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(
                net.minecraft.resources.ResourceLocation.parse(type.id), type);
        return type;
    }

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height,
                       int clientTrackingRange, String id) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.id = id;
    }

    public T m_20615_(Level level) { // create (nullable)
        return factory == null ? null : factory.create(this, level);
    }

    // Creates the entity at the block's bottom centre, finalizes a mob's spawn and adds it to the level.
    public T m_262496_(ServerLevel level, BlockPos pos, MobSpawnType reason) { // spawn
        T entity = m_20615_(level);
        if (entity == null) {
            return null;
        }
        // The yaw stays a random 0 to 360 degrees as drawn, where Minecraft wraps it to -180 to
        // 180.
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360.0F, 0.0F);
        if (entity instanceof Mob mob) {
            mob.m_5616_(mob.m_146908_());
            mob.m_5618_(mob.m_146908_());
            // Takes a new DifficultyInstance, not the level's local difficulty at pos as Minecraft
            // does, and plays no ambient sound afterwards.
            mob.m_6518_(level, new DifficultyInstance(), reason, null, null);
        }
        // Only the entity is added, while Minecraft adds it together with its passengers.
        level.m_7967_(entity);
        return entity;
    }

    public MobCategory m_20674_() { // getCategory
        return category;
    }

    // Host: size of a new entity's box, and the tracking range in chunks.
    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int clientTrackingRange() {
        return clientTrackingRange;
    }

    // Host: the registry id given to build(String).
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) { // of
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) { // sized
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) { // clientTrackingRange
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) { // updateInterval (no network here: accepted)
            return this;
        }

        public EntityType<T> m_20712_(String id) { // build
            return new EntityType<>(factory, category, width, height, clientTrackingRange, id);
        }
    }
}
