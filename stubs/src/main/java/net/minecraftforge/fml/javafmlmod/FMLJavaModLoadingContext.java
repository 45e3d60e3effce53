// Stand-in for Forge 47's FMLJavaModLoadingContext (host API, not rebuilt): what a mod's constructor gets: its bus, config registration.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class FMLJavaModLoadingContext {
    private final String modId;
    private final IEventBus modEventBus = new EventBus();
    private final List<ModConfig> configs = new ArrayList<>();

    // The start makes one per mod, registers the mod's MOD-bus subscribers on getModEventBus(), then
    // passes it to the @Mod class's constructor.
    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public IEventBus getModEventBus() {
        return this.modEventBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        this.configs.add(new ModConfig(type, spec, this.modId));
    }

    // Host hook: the start calls this after the registry events and before common setup, as Forge loads
    // configs then. Each spec takes its defaults (there is no config file), then ModConfigEvent.Loading
    // is posted on the mod bus.
    public void loadConfigs() {
        for (ModConfig config : this.configs) {
            config.getSpec().load();
            this.modEventBus.post(new ModConfigEvent.Loading(config));
        }
    }
}
