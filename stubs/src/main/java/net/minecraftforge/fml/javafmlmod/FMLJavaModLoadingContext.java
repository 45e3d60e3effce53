// Stand-in for Forge 47's FMLJavaModLoadingContext (host API, not rebuilt): what a mod's constructor gets: its bus, config registration.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

// The start makes one per mod, registers the mod's MOD-bus subscribers on getModEventBus(), then
// passes it to the @Mod class's constructor.
public class FMLJavaModLoadingContext {
    private final IEventBus modEventBus = new EventBus();
    private final List<IConfigSpec<?>> configs = new ArrayList<>();

    public IEventBus getModEventBus() {
        return this.modEventBus;
    }

    // One config type here: every spec is loaded the same way.
    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        this.configs.add(spec);
    }

    // Host hook: the start calls this after the registry events and before common setup, as Forge loads
    // configs then. Each spec takes its defaults (there is no config file), then ModConfigEvent.Loading
    // is posted on the mod bus.
    public void loadConfigs() {
        for (IConfigSpec<?> spec : this.configs) {
            spec.load();
            this.modEventBus.post(new ModConfigEvent.Loading());
        }
    }
}
