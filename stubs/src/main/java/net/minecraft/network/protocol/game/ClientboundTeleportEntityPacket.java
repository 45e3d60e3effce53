// Stand-in for Minecraft 1.20.1's ClientboundTeleportEntityPacket (host API, not rebuilt): an entity's position and rotation for the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet {
    private final int id;
    private final double x;
    private final double y;
    private final double z;
    /**
     * Angles stay exact floats here; Minecraft packs each into one byte, 256 steps per turn, and
     * also sends an on-ground flag.
     */
    private final float yRot;
    private final float xRot;

    public ClientboundTeleportEntityPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.x = entity.m_20185_();
        this.y = entity.m_20186_();
        this.z = entity.m_20189_();
        this.yRot = entity.m_146908_();
        this.xRot = entity.m_146909_();
    }

    public int getId() {
        return id;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }
}
