// Stand-in for Forge 47's NetworkEvent (host API, not rebuilt): outer name of the context a message handler gets.
package net.minecraftforge.network;

import com.mojang.logging.LogUtils;
import java.util.concurrent.CompletableFuture;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import org.slf4j.Logger;

public class NetworkEvent extends Event {
    private static final Logger LOGGER = LogUtils.getLogger();

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        // The sending player for a client-to-server message; null on the client.
        public ServerPlayer getSender() {
            return this.sender;
        }

        // The receiving side's main thread is the caller's here, so the work runs at once. A failure is
        // logged and the game goes on, as the game's task queue does.
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            try {
                runnable.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task on {}", this.direction == NetworkDirection.PLAY_TO_SERVER ? "Server" : "Client", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        // Every message reaches its handler here, handled or not: nothing reads the mark.
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
