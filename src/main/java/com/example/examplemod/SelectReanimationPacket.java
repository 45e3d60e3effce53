/*
 * Carries a reanimation target id string from a client to the server and passes it to JutsuManager
 * for the sending player. Decoding reads the string that encode writes. Handling runs through
 * enqueueWork, and packets without a sender player are ignored.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SelectReanimationPacket {

    private final String targetId;

    public SelectReanimationPacket(String targetId) {
        this.targetId = targetId;
    }

    public static void encode(SelectReanimationPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.targetId);
    }

    public static SelectReanimationPacket decode(FriendlyByteBuf buf) {
        return new SelectReanimationPacket(buf.m_130277_());
    }

    public static void handle(SelectReanimationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            JutsuManager.selectReanimationTarget(player, msg.targetId);
        });
        ctx.get().setPacketHandled(true);
    }
}
