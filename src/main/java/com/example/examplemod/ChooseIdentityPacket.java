package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * The village and clan picked on the identity screen. The born nature is rolled on the server
 * only after this arrives.
 */
public class ChooseIdentityPacket {
    private final String village;
    private final String clan;

    public ChooseIdentityPacket(String village, String clan) {
        this.village = village;
        this.clan = clan;
    }

    public static void encode(ChooseIdentityPacket msg, FriendlyByteBuf buf) {
        buf.m_130070_(msg.village);
        buf.m_130070_(msg.clan);
    }

    public static ChooseIdentityPacket decode(FriendlyByteBuf buf) {
        return new ChooseIdentityPacket(buf.m_130277_(), buf.m_130277_());
    }

    public static void handle(ChooseIdentityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A finished identity is never replaced, so a late or repeated choice does nothing.
            if (player == null || !ShinobiPlayerData.needsIdentitySelection(player)) {
                return;
            }

            // Changes nothing unless both names are valid.
            ShinobiPlayerData.setStartingIdentity(player, msg.village, msg.clan);
            if (ShinobiPlayerData.needsIdentitySelection(player)) {
                player.m_213846_(Component.m_237113_("Choose a valid village and clan."));
                ShinobiNetwork.openIdentitySelection(player);
                return;
            }

            ShinobiNetwork.sync(player);
            player.m_213846_(Component.m_237113_("Identity chosen: " + ShinobiPlayerData.getVillage(player) + " village, "
                    + ShinobiPlayerData.getClan(player) + " clan. Your born chakra nature is "
                    + ShinobiPlayerData.getNature(player) + "."));
        });
        ctx.get().setPacketHandled(true);
    }
}
