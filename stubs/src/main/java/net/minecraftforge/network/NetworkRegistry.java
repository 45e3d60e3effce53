// Stand-in for Forge 47's NetworkRegistry (host API, not rebuilt): creates channels and keeps them by name; holds the one client connection.
package net.minecraftforge.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    // Host hook: the start sets this to give the server player the one local client plays as (again after a
    // respawn replaces the player). Client-to-server messages carry it as sender; server-to-client messages reach
    // the client only when sent to it. While it gives null, no client is connected and messages are dropped.
    public static Supplier<ServerPlayer> connectedPlayer = () -> null;

    private static final Map<ResourceLocation, SimpleChannel> channels = new LinkedHashMap<>();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
        channels.put(name, channel);
        return channel;
    }

    // Host report: the channels made so far, by name, in the order they were made.
    public static Map<ResourceLocation, SimpleChannel> channels() {
        return Collections.unmodifiableMap(channels);
    }
}
