package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Chakra-boosted leap, once until the player lands again. It works from the ground or in the
 * air, so in the air it is a second jump.
 */
public class NinjaJumpPacket {

    public static void encode(NinjaJumpPacket msg, FriendlyByteBuf buf) {
    }

    public static NinjaJumpPacket decode(FriendlyByteBuf buf) {
        return new NinjaJumpPacket();
    }

    public static void handle(NinjaJumpPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            // A trapped or possessed body cannot leap.
            if (JutsuManager.isWaterPrisonTrapped(player) || ShadowPossessionEntity.isPossessed(player)) {
                return;
            }

            // Standing on ground clears the flag here; landing on water clears it in the water
            // walking tick.
            if (player.m_20096_()) {
                ShinobiPlayerData.setUsedNinjaJump(player, false);
            }
            if (ShinobiPlayerData.hasUsedNinjaJump(player)) {
                return;
            }
            ShinobiPlayerData.setUsedNinjaJump(player, true);

            // Upward speed 0.9 (about five blocks) plus 0.45 along the horizontal facing. Any
            // fall speed is dropped.
            Vec3 look = player.m_20154_();
            Vec3 horizontal = new Vec3(look.f_82479_, 0.0D, look.f_82481_);
            Vec3 push = horizontal.m_82556_() < 1.0E-4D ? Vec3.f_82478_ : horizontal.m_82541_().m_82490_(0.45D);
            Vec3 motion = player.m_20184_();
            player.m_20334_(motion.f_82479_ + push.f_82479_, 0.9D, motion.f_82481_ + push.f_82481_);
            player.f_19789_ = 0.0F;
            // hurtMarked sends the new motion to the client, which moves the player.
            player.f_19864_ = true;

            if (player.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_(), player.m_20189_(), 12, 0.3D, 0.05D, 0.3D, 0.02D);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
