package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the village and clan choice for a player who has no identity yet. Sent at login, and
 * again when a choice was refused.
 */
public class OpenIdentitySelectionPacket {

    public static void encode(OpenIdentitySelectionPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenIdentitySelectionPacket decode(FriendlyByteBuf buf) {
        return new OpenIdentitySelectionPacket();
    }

    /**
     * Client-bound only. ClientScreenHandlers is client-only; it is reached from inside the queued
     * work, which runs only on the receiving client, so a server never loads it.
     */
    public static void handle(OpenIdentitySelectionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientScreenHandlers.openIdentitySelection());
        ctx.get().setPacketHandled(true);
    }
}
