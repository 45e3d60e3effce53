// Stand-in for Minecraft 1.20.1's ClientLevel (host API, not rebuilt): the client's view of the one world, same blocks, entities and time.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    // A view of the server's world (one JVM, nothing is copied); isClientSide is true.
    public ClientLevel(Level serverLevel) {
        super(true, serverLevel);
    }

    // The server ticks the shared entities and the clock; the client view adds nothing.
    @Override
    public void tick() {
    }

    // Host: what the renderers are asked to draw.
    public List<Entity> entitiesForRendering() {
        return getAllEntities();
    }
}
