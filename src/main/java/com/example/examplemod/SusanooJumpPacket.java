/*
 * A message with no payload: encode writes nothing and decode builds a new instance, so the
 * packet's arrival is itself the signal. handle queues JutsuManager.fullBodySusanooJump for the
 * sending player through enqueueWork.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent on every jump-key press. The jump happens only while Full Body Susanoo (stage 3) is active.
 */
public class SusanooJumpPacket {

    public static void encode(SusanooJumpPacket msg, FriendlyByteBuf buf) {
    }

    public static SusanooJumpPacket decode(FriendlyByteBuf buf) {
        return new SusanooJumpPacket();
    }

    public static void handle(SusanooJumpPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            JutsuManager.fullBodySusanooJump(player);
        });
        // Marked handled at once; the queued work runs later.
        ctx.get().setPacketHandled(true);
    }
}
