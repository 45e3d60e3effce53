// Stand-in for Forge 47's RegisterEvent (host API, not rebuilt): posted on the mod bus once per registry.
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return this.registryKey;
    }

    // The registries the mod uses, in the order the game fires them (blocks before items).
    public static List<ResourceKey<? extends Registry<?>>> gameOrder() {
        return List.of(ForgeRegistries.Keys.BLOCKS, ForgeRegistries.Keys.ITEMS, ForgeRegistries.Keys.SOUND_EVENTS,
                ForgeRegistries.Keys.ENTITY_TYPES, ForgeRegistries.Keys.FEATURES, Registries.f_256938_,
                Registries.f_256786_, Registries.f_279569_, ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
    }
}
