/*
 * A client request to shift the Susanoo stage by delta for one jutsu slot. encode and decode write
 * and read slot then delta as two ints, and that order must match on both sides. On the server
 * work queue, handle drops the request unless there is a sender, the slot is unlocked for them and
 * it holds the "susanoo" jutsu. It then cycles the stage, syncs the player and sends a status
 * message.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class CycleSusanooStagePacket {
    private final int slot;
    private final int delta;

    public CycleSusanooStagePacket(int slot, int delta) {
        this.slot = slot;
        this.delta = delta;
    }

    public static void encode(CycleSusanooStagePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slot);
        buf.writeInt(msg.delta);
    }

    public static CycleSusanooStagePacket decode(FriendlyByteBuf buf) {
        return new CycleSusanooStagePacket(buf.readInt(), buf.readInt());
    }

    public static void handle(CycleSusanooStagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null || !ShinobiPlayerData.isUnlockedJutsuSlot(player, msg.slot)) return;

            JutsuData.Jutsu jutsu = JutsuData.getById(ShinobiPlayerData.getEquippedJutsu(player, msg.slot));
            if (jutsu == null || !jutsu.id().equals("susanoo")) return;

            // Both values are read before cycling so the message can tell whether a forward step
            // started at the unlocked cap.
            int before = ShinobiPlayerData.getSusanooStage(player);
            int maxUnlocked = ShinobiPlayerData.getMaxUnlockedSusanooStage(player);

            ShinobiPlayerData.cycleSusanooStage(player, msg.delta);
            ShinobiNetwork.sync(player);

            // Example: with stages unlocked up to 2 and current stage 2, a forward step reports
            // the level required for stage 3. At maxUnlocked 3, or for any step not starting at
            // the cap, the message shows the resulting stage name.
            if (msg.delta > 0 && before == maxUnlocked && maxUnlocked < 3) {
                int requiredLevel = ShinobiPlayerData.getSusanooStageRequiredLevel(maxUnlocked + 1);
                player.m_5661_(
                        Component.m_237113_("Next Susanoo stage unlocks at Ninja Level " + requiredLevel + "."),
                        true
                );
            } else {
                player.m_5661_(
                        Component.m_237113_("Susanoo Stage: " + ShinobiPlayerData.getSusanooStageName(player)),
                        true
                );
            }
        });

        ctx.get().setPacketHandled(true);
    }
}
