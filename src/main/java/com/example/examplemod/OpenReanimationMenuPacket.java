package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the reanimation target menu after the reanimation jutsu is cast. A sync goes first.
 */
public class OpenReanimationMenuPacket {

    public static void encode(OpenReanimationMenuPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenReanimationMenuPacket decode(FriendlyByteBuf buf) {
        return new OpenReanimationMenuPacket();
    }

    /**
     * Client-bound only. ClientScreenHandlers is client-only; it is reached from inside the queued
     * work, which runs only on the receiving client, so a server never loads it.
     */
    public static void handle(OpenReanimationMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientScreenHandlers.openReanimationMenu());
        ctx.get().setPacketHandled(true);
    }
}
