// Stand-in for Forge 47's eventbus IEventBus (host API, not rebuilt): register, addListener, post.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    // An instance: its non-static @SubscribeEvent methods; a Class: its static ones.
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    // True when the event ended cancelled.
    boolean post(Event event);
}
