package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent on every right mouse press. Only a Susanoo grab turns it into a slam; otherwise the server
 * does nothing.
 */
public class SusanooSlamPacket {

    public static void encode(SusanooSlamPacket msg, FriendlyByteBuf buf) {
    }

    public static SusanooSlamPacket decode(FriendlyByteBuf buf) {
        return new SusanooSlamPacket();
    }

    public static void handle(SusanooSlamPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            JutsuManager.trySusanooSlam(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
