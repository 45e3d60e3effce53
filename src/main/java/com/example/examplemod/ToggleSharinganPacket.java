/*
 * Handles a client request with no payload that toggles the sender's eye technique on the server.
 * Players whose clan is exactly "Hyuga" toggle the Byakugan and never reach the Sharingan logic.
 * Everyone else must have awakened the Sharingan, and then its active flag is flipped: activation
 * plays a sound and sends a chat message, while deactivation removes the Sharingan effects. Every
 * toggle ends with ShinobiNetwork.sync so the client sees the new state.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

public class ToggleSharinganPacket {

    /**
     * Nothing is written, so decode reads nothing and only creates a new instance.
     */
    public static void encode(ToggleSharinganPacket msg, FriendlyByteBuf buf) {
    }

    public static ToggleSharinganPacket decode(FriendlyByteBuf buf) {
        return new ToggleSharinganPacket();
    }

    public static void handle(ToggleSharinganPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            // The comparison is case-sensitive, and this branch always returns, so Hyuga players
            // cannot toggle the Sharingan through this packet.
            if (ShinobiPlayerData.getClan(player).equals("Hyuga")) {
                boolean next = !ShinobiPlayerData.isByakuganActive(player);
                ShinobiPlayerData.setByakuganActive(player, next);
                // Only activation plays a sound; pitch 1.45 sets it apart from the Sharingan
                // activation, which uses pitch 1.0.
                if (next) {
                    player.m_9236_().m_5594_(null, player.m_20183_(), ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.0F, 1.45F);
                    player.m_213846_(Component.m_237113_("Byakugan activated."));
                } else {
                    player.m_213846_(Component.m_237113_("Byakugan deactivated."));
                }
                ShinobiNetwork.sync(player);
                return;
            }

            // This rejection sends a message but does not sync, because no state has changed.
            if (!ShinobiPlayerData.hasAwakenedSharingan(player)) {
                player.m_213846_(Component.m_237113_("You have not awakened the Sharingan yet."));
                return;
            }
            boolean next = !ShinobiPlayerData.isSharinganActive(player);
            ShinobiPlayerData.setSharinganActive(player, next);
            if (next) {
                player.m_9236_().m_5594_(null, player.m_20183_(), ShinobiPlayerData.hasRinnegan(player) ? ExampleMod.RINNEGAN_SOUND.get() : ExampleMod.SHARINGAN_SOUND.get(), SoundSource.PLAYERS, 1.2F, 1.0F);
                String type = ShinobiPlayerData.getMangekyoType(player);
                // Message precedence: Rinnegan first, then an empty Mangekyo type for the plain
                // Sharingan, and otherwise the type name, so a type "X" yields "X's Mangekyo
                // Sharingan activated."
                if (ShinobiPlayerData.hasRinnegan(player)) {
                    player.m_213846_(Component.m_237113_("Rinnegan and Eternal Mangekyo Sharingan activated."));
                } else if (type.isEmpty()) {
                    player.m_213846_(Component.m_237113_("Sharingan activated."));
                } else {
                    player.m_213846_(Component.m_237113_(type + "'s Mangekyo Sharingan activated."));
                }
            } else {
                // Called only on deactivation, before the sync below.
                ShinobiPlayerEvents.removeSharinganEffects(player);
                player.m_213846_(Component.m_237113_("Sharingan deactivated."));
            }
            ShinobiNetwork.sync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
