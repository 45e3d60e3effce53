/*
 * Lets the sending player raise or lower, by a signed delta, the mastery level of the jutsu in one
 * of their equipped slots. It then resyncs their data and reports the result as an overlay
 * message. Work runs through enqueueWork, and the packet is marked handled whether or not anything
 * changes.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SetJutsuMasteryPacket {
    private final int slot;
    private final int delta;

    public SetJutsuMasteryPacket(int slot, int delta) {
        this.slot = slot;
        this.delta = delta;
    }

    public static void encode(SetJutsuMasteryPacket message, FriendlyByteBuf buffer) {
        buffer.writeInt(message.slot);
        buffer.writeInt(message.delta);
    }

    public static SetJutsuMasteryPacket decode(FriendlyByteBuf buffer) {
        return new SetJutsuMasteryPacket(buffer.readInt(), buffer.readInt());
    }

    public static void handle(SetJutsuMasteryPacket message, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer player = context.get().getSender();
            // Ignored unless a sender exists and the player's m_7500_ check holds.
            if (player == null || !player.m_7500_()) return;

            String[] equipped = ShinobiPlayerData.getEquippedJutsus(player);
            if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, message.slot)) return;
            // Slot numbers are 1-based: slot 1 reads equipped[0]. The unlock check above runs
            // before the array is indexed.
            int slotIndex = message.slot - 1;
            String jutsuId = equipped[slotIndex];
            JutsuData.Jutsu jutsu = JutsuData.getById(jutsuId);
            if (jutsu == null) {
                player.m_5661_(Component.m_237113_("Selected slot is empty."), true);
                return;
            }

            // Susanoo mastery is never changed here; the request only resyncs and reports its
            // stage name.
            if (jutsu.id().equals("susanoo")) {
                ShinobiNetwork.sync(player);
                player.m_5661_(Component.m_237113_("Susanoo Stage: " + ShinobiPlayerData.getSusanooStageName(player)), true);
                return;
            }

            int oldLevel = ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id());
            int maxLevel = ShinobiPlayerData.getMaxJutsuMasteryLevel(jutsu.id());
            // Clamped to 1..maxLevel: with maxLevel 5, level 3 and delta -5 gives 1, and level 4
            // and delta +3 gives 5.
            int newLevel = Math.max(1, Math.min(maxLevel, oldLevel + message.delta));
            ShinobiPlayerData.setJutsuMasteryLevel(player, jutsu.id(), newLevel);
            ShinobiNetwork.sync(player);
            player.m_5661_(Component.m_237113_(jutsu.name() + " Mastery Lv " + newLevel), true);
        });
        context.get().setPacketHandled(true);
    }
}
