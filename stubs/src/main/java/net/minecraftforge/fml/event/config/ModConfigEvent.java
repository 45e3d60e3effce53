// Stand-in for Forge 47's ModConfigEvent (host API, not rebuilt): a mod's config was loaded.
package net.minecraftforge.fml.event.config;

import net.minecraftforge.eventbus.api.Event;

public abstract class ModConfigEvent extends Event {
    // Posted on the mod bus once the config's values are loaded; listeners of ModConfigEvent get it too.
    public static class Loading extends ModConfigEvent {
    }

    // Posted when a loaded config changes (never here: there is no config file to edit).
    public static class Reloading extends ModConfigEvent {
    }
}
