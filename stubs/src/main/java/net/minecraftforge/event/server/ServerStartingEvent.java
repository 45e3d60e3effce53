// Stand-in for Forge 47's ServerStartingEvent (host API, not rebuilt): the server is about to start.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStartingEvent extends Event {
}
