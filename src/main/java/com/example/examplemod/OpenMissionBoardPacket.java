package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Opens the mission board screen. ShinobiNetwork.openMissionBoard syncs first, so the board shows
 * the current quest state.
 */
public class OpenMissionBoardPacket {

    public static void encode(OpenMissionBoardPacket msg, FriendlyByteBuf buf) {
    }

    public static OpenMissionBoardPacket decode(FriendlyByteBuf buf) {
        return new OpenMissionBoardPacket();
    }

    /**
     * Client-bound only. ClientScreenHandlers is client-only; it is reached from inside the queued
     * work, which runs only on the receiving client, so a server never loads it.
     */
    public static void handle(OpenMissionBoardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> ClientScreenHandlers.openMissionBoard());
        ctx.get().setPacketHandled(true);
    }
}
