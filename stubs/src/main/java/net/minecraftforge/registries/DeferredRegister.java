// Stand-in for Forge 47's DeferredRegister (host API, not rebuilt): entries built and registered when RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Each entry is built and written into the ForgeRegistries registry for the key, and its
 * RegistryObject is filled right after, in the order the names were registered.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (this.registered) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(this.modid, name);
        for (RegistryObject<T> existing : this.entries.keySet()) {
            if (existing.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + name);
            }
        }
        RegistryObject<I> object = new RegistryObject<>(id);
        this.entries.put((RegistryObject<T>) object, supplier);
        return object;
    }

    // Listens on the mod bus for this registry's RegisterEvent.
    public void register(IEventBus bus) {
        if (this.attached) {
            throw new IllegalStateException("This DeferredRegister is already attached to an event bus");
        }
        this.attached = true;
        // An anonymous class keeps the event type readable by the bus.
        bus.addListener(new Consumer<RegisterEvent>() {
            @Override
            public void accept(RegisterEvent event) {
                addEntries(event);
            }
        });
    }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != this.registryKey || this.registered) {
            return;
        }
        this.registered = true;
        IForgeRegistry<T> registry = ForgeRegistries.registry(this.registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : this.entries.entrySet()) {
            T value = entry.getValue().get();
            if (value == null) {
                throw new NullPointerException("Registry entry supplier returned null: " + entry.getKey().getId());
            }
            registry.register(entry.getKey().getId(), value);
            entry.getKey().fill(value);
        }
    }
}
