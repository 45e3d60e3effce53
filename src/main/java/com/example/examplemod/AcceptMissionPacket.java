/*
 * Carries a mission id string from client to server; encode writes that one string and decode
 * reads it back. handle queues the acceptance onto the network event's work queue and marks the
 * packet handled at once, before the queued work runs.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class AcceptMissionPacket {
    private final String missionId;

    public AcceptMissionPacket(String missionId) {
        this.missionId = missionId;
    }

    public static void encode(AcceptMissionPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.missionId);
    }

    public static AcceptMissionPacket decode(FriendlyByteBuf buf) {
        return new AcceptMissionPacket(buf.m_130277_());
    }

    public static void handle(AcceptMissionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means no player is attached to this context, so the request is dropped
            // without calling ShinobiQuestManager.
            if (player == null) {
                return;
            }

            ShinobiQuestManager.acceptBoardMission(player, msg.missionId);
        });

        ctx.get().setPacketHandled(true);
    }
}
