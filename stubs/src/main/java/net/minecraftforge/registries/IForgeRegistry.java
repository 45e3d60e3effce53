// Stand-in for Forge 47's IForgeRegistry (host API, not rebuilt): id <-> object lookups of one registry.
package net.minecraftforge.registries;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    // Id of a registered object, null if the object is not in this registry.
    ResourceLocation getKey(V value);

    // Object registered under the id, null if none.
    V getValue(ResourceLocation key);

    boolean containsKey(ResourceLocation key);

    Set<ResourceLocation> getKeys();

    // Adds an entry; an id used twice is refused.
    void register(ResourceLocation key, V value);
}
