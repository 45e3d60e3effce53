/*
 * Carries a genjutsu duration and an integer type to the receiving side, where handle resets the
 * shared ShinobiClientData fields for a new effect. encode and decode must keep the same field
 * order: duration first, then type.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class StartGenjutsuEffectPacket {
    private final int durationTicks;
    private final int genjutsuType;

    /**
     * The type defaults to 0 when only a duration is given.
     */
    public StartGenjutsuEffectPacket(int durationTicks) {
        this(durationTicks, 0);
    }

    public StartGenjutsuEffectPacket(int durationTicks, int genjutsuType) {
        this.durationTicks = durationTicks;
        this.genjutsuType = genjutsuType;
    }

    public static void encode(StartGenjutsuEffectPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.durationTicks);
        buf.writeInt(msg.genjutsuType);
    }

    public static StartGenjutsuEffectPacket decode(FriendlyByteBuf buf) {
        return new StartGenjutsuEffectPacket(buf.readInt(), buf.readInt());
    }

    /**
     * The field writes are queued through enqueueWork rather than run directly in the handler;
     * ticks and duration both start at the sent value, elapsed restarts at 0, and the sound flag
     * is cleared so the sound can play again.
     */
    public static void handle(StartGenjutsuEffectPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ShinobiClientData.genjutsuTicks = msg.durationTicks;
            ShinobiClientData.genjutsuDuration = msg.durationTicks;
            ShinobiClientData.genjutsuElapsed = 0;
            ShinobiClientData.genjutsuType = msg.genjutsuType;
            ShinobiClientData.genjutsuSoundPlayed = false;
        });

        ctx.get().setPacketHandled(true);
    }
}
