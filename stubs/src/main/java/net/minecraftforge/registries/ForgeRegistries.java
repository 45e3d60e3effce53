// Stand-in for Forge 47's ForgeRegistries (host API, not rebuilt): the registries the mod fills, by key.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public final class ForgeRegistries {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> BY_KEY = new IdentityHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = create(Keys.BLOCKS, "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Item> ITEMS = create(Keys.ITEMS, "net.minecraft.world.item.Items");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create(Keys.ENTITY_TYPES, "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create(Keys.SOUND_EVENTS, "net.minecraft.sounds.SoundEvents");
    /**
     * With no holder class this registry starts empty, so vanilla features never appear in it,
     * unlike the game, which registers them before mods.
     */
    public static final IForgeRegistry<Feature<?>> FEATURES = create(Keys.FEATURES, null);

    static {
        // Creative tabs: the vanilla ones are registered by CreativeModeTabs.
        create(Registries.f_279569_, "net.minecraft.world.item.CreativeModeTabs");
    }

    private ForgeRegistries() {
    }

    private static synchronized <V> ForgeRegistry<V> create(ResourceKey<Registry<V>> key, String vanillaHolder) {
        ForgeRegistry<V> registry = new ForgeRegistry<>(key, vanillaHolder);
        BY_KEY.put(key, registry);
        return registry;
    }

    // The registry behind any key (vanilla-key registers such as structure types get one on first use).
    @SuppressWarnings("unchecked")
    public static synchronized <V> IForgeRegistry<V> registry(ResourceKey<? extends Registry<V>> key) {
        ForgeRegistry<?> registry = BY_KEY.get(key);
        if (registry == null) {
            // A key not created above gets an empty registry on first lookup, so that registry
            // never holds vanilla entries.
            registry = create((ResourceKey<Registry<V>>) key, null);
        }
        return (IForgeRegistry<V>) registry;
    }

    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("minecraft", "block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("minecraft", "item");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("minecraft", "entity_type");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("minecraft", "sound_event");
        public static final ResourceKey<Registry<Feature<?>>> FEATURES = key("minecraft", "worldgen/feature");
        public static final ResourceKey<Registry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                key("forge", "global_loot_modifier_serializers");

        private Keys() {
        }

        private static <T> ResourceKey<Registry<T>> key(String namespace, String path) {
            return ResourceKey.m_135788_(ResourceLocation.fromNamespaceAndPath(namespace, path));
        }
    }
}
