package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the release screen's learn button. The server checks everything again, exactly as the
 * /learnjutsu command does.
 */
public class LearnJutsuPacket {
    private final String jutsuId;
    private final int slot;

    public LearnJutsuPacket(String jutsuId, int slot) {
        this.jutsuId = jutsuId;
        this.slot = slot;
    }

    /**
     * The id first, then the slot; decode reads them back in the same order.
     */
    public static void encode(LearnJutsuPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.jutsuId);
        buf.writeInt(msg.slot);
    }

    public static LearnJutsuPacket decode(FriendlyByteBuf buf) {
        return new LearnJutsuPacket(buf.m_130277_(), buf.readInt());
    }

    public static void handle(LearnJutsuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            // Creative players skip the unlock requirements, as with the command. The reply is
            // either the success line or the reason for the refusal.
            Component result = JutsuManager.learnAndEquipJutsu(player, msg.jutsuId, msg.slot, player.m_7500_());
            player.m_213846_(result);
        });
        ctx.get().setPacketHandled(true);
    }
}
