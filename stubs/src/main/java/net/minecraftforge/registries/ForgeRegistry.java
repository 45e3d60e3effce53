// Stand-in for Forge 47's ForgeRegistry (host API, not rebuilt): a map id <-> object, vanilla entries loaded on first use.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    // Class whose static constants register the vanilla entries (Blocks, Items, ...), or null.
    private final String vanillaHolder;
    private boolean vanillaLoaded;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key, String vanillaHolder) {
        this.key = key;
        this.vanillaHolder = vanillaHolder;
    }

    private void loadVanilla() {
        if (this.vanillaLoaded || this.vanillaHolder == null) {
            return;
        }
        this.vanillaLoaded = true;
        try {
            Class.forName(this.vanillaHolder, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Missing vanilla holder " + this.vanillaHolder, e);
        }
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return this.key;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        loadVanilla();
        return this.byValue.get(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        loadVanilla();
        // An unknown id gives null here, even for a registry such as blocks that Forge gives a
        // default value for, so a missing block reads as null rather than air.
        return this.byId.get(id);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        loadVanilla();
        return this.byId.containsKey(id);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        loadVanilla();
        return Collections.unmodifiableSet(this.byId.keySet());
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        // Registration stays open for the whole run, whereas Forge locks its registries once
        // loading ends.
        if (this.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + this.key.m_135782_());
        }
        if (this.byValue.containsKey(value)) {
            throw new IllegalStateException("Object registered twice: " + id + " and " + this.byValue.get(value));
        }
        this.byId.put(id, value);
        this.byValue.put(value, id);
    }

    @Override
    public String toString() {
        return "Registry[" + this.key.m_135782_() + "]";
    }
}
