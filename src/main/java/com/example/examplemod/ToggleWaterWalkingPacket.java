package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request to switch water walking on or off. While it is on, the server tick keeps the
 * player on the water surface and charges 1 chakra per second.
 */
public class ToggleWaterWalkingPacket {

    public static void encode(ToggleWaterWalkingPacket msg, FriendlyByteBuf buf) {
    }

    public static ToggleWaterWalkingPacket decode(FriendlyByteBuf buf) {
        return new ToggleWaterWalkingPacket();
    }

    public static void handle(ToggleWaterWalkingPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            boolean next = !ShinobiPlayerData.isWaterWalkingActive(player);
            ShinobiPlayerData.setWaterWalkingActive(player, next);
            if (next) {
                player.m_9236_().m_5594_(null, player.m_20183_(), ExampleMod.WATER_WALKING_SOUND.get(), SoundSource.PLAYERS, 0.8F, 1.2F);
                player.m_213846_(Component.m_237113_("Water Walking activated."));
            } else {
                player.m_213846_(Component.m_237113_("Water Walking deactivated."));
            }
            // The client reads waterWalkingActive from the sync to predict the same motion.
            ShinobiNetwork.sync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
