/*
 * Carries four input values from client to server. encode writes forward, side, sprint and sneak
 * in that order, and decode reads them back in that order into the constructor. handle passes them
 * to JutsuManager.updateFullBodySusanooMovementInput for the sending player through enqueueWork.
 * The fields are final, so each packet is one fixed snapshot of input.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The movement keys, sent every client tick: forward and side are each -1, 0 or 1. The server
 * clamps them and keeps them only while Full Body Susanoo is active.
 */
public class SusanooMovePacket {
    private final float forward;
    private final float side;
    private final boolean sprint;
    private final boolean sneak;

    public SusanooMovePacket(float forward, float side, boolean sprint, boolean sneak) {
        this.forward = forward;
        this.side = side;
        this.sprint = sprint;
        this.sneak = sneak;
    }

    /**
     * This write order is the wire format, ten bytes in all; decode must match it.
     */
    public static void encode(SusanooMovePacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.forward);
        buf.writeFloat(msg.side);
        buf.writeBoolean(msg.sprint);
        buf.writeBoolean(msg.sneak);
    }

    public static SusanooMovePacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the reads follow the written order.
        return new SusanooMovePacket(buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(SusanooMovePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A packet with no sending player is dropped.
            if (player == null) {
                return;
            }

            JutsuManager.updateFullBodySusanooMovementInput(player, msg.forward, msg.side, msg.sprint, msg.sneak);
        });
        ctx.get().setPacketHandled(true);
    }
}
