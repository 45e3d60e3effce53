/*
 * Carries no fields: encode writes nothing and decode returns a new instance, so the packet's type
 * alone is the request. handle passes the sending player to ShinobiQuestManager.abandonQuest.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The Shinobi Menu's "Abandon Quest" button. Without an active quest the server only syncs.
 */
public class AbandonQuestPacket {

    public static void encode(AbandonQuestPacket msg, FriendlyByteBuf buf) {
    }

    public static AbandonQuestPacket decode(FriendlyByteBuf buf) {
        return new AbandonQuestPacket();
    }

    public static void handle(AbandonQuestPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The abandon runs later on the main server thread, and the packet is marked handled
        // before that work runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            ShinobiQuestManager.abandonQuest(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
