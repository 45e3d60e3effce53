// Stand-in for Forge 47's PacketDistributor (host API, not rebuilt): picks the players a server message goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    // The entity itself if it is a player, and every player tracking it (here: every player in its level).
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> receivers = new ArrayList<>();
        if (entity instanceof ServerPlayer self) {
            receivers.add(self);
        }
        MinecraftServer server = entity.m_9236_().m_7654_();
        if (server != null) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                if (player != entity && player.m_9236_() == entity.m_9236_()) {
                    receivers.add(player);
                }
            }
        }
        return receivers;
    });

    private final Function<T, List<ServerPlayer>> receivers;

    private PacketDistributor(Function<T, List<ServerPlayer>> receivers) {
        this.receivers = receivers;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> this.receivers.apply(input.get()));
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> receivers;

        PacketTarget(Supplier<List<ServerPlayer>> receivers) {
            this.receivers = receivers;
        }

        public List<ServerPlayer> getReceivers() {
            return this.receivers.get();
        }
    }
}
