package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * One player's eye state, sent to that player and to everyone tracking them, so the eye layers
 * can draw it on any player model. Encode and decode keep the same field order.
 */
public class SharinganStatePacket {
    private final int entityId;
    private final boolean active;
    private final boolean transplanted;
    private final boolean eternal;
    private final boolean rinnegan;
    private final boolean byakugan;
    private final String mangekyoType;

    public SharinganStatePacket(int entityId, boolean active, boolean transplanted, boolean eternal, boolean rinnegan, boolean byakugan, String mangekyoType) {
        this.entityId = entityId;
        this.active = active;
        this.transplanted = transplanted;
        this.eternal = eternal;
        this.rinnegan = rinnegan;
        this.byakugan = byakugan;
        this.mangekyoType = mangekyoType;
    }

    public static void encode(SharinganStatePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeBoolean(msg.active);
        buf.writeBoolean(msg.transplanted);
        buf.writeBoolean(msg.eternal);
        buf.writeBoolean(msg.rinnegan);
        buf.writeBoolean(msg.byakugan);
        // An empty string stands for "no Mangekyo"; SharinganEyeLayer switches on this value, so
        // it must never arrive as null.
        buf.m_130070_(msg.mangekyoType == null ? "" : msg.mangekyoType);
    }

    public static SharinganStatePacket decode(FriendlyByteBuf buf) {
        return new SharinganStatePacket(buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.m_130277_());
    }

    public static void handle(SharinganStatePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ShinobiClientData.setSharinganState(msg.entityId, msg.active, msg.transplanted, msg.eternal, msg.rinnegan, msg.byakugan, msg.mangekyoType));
        ctx.get().setPacketHandled(true);
    }
}
