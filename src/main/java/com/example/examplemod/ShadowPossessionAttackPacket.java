package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent on every left mouse press. While a Shadow Possession holds a target, the puppet mirrors
 * the caster's swing; otherwise nothing happens.
 */
public class ShadowPossessionAttackPacket {
    /**
     * How far the caster's own aim is searched for the entity they swung at.
     */
    private static final double AIM_REACH = 4.5D;

    public static void encode(ShadowPossessionAttackPacket msg, FriendlyByteBuf buf) {
    }

    public static ShadowPossessionAttackPacket decode(FriendlyByteBuf buf) {
        return new ShadowPossessionAttackPacket();
    }

    public static void handle(ShadowPossessionAttackPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }

            // The packet carries no target, so the caster's aim is traced here. With nothing in
            // reach, mirrorCasterAttack picks the puppet's own target.
            ShadowPossessionEntity.mirrorCasterAttack(player, findAimedEntity(player));
        });
        ctx.get().setPacketHandled(true);
    }

    private static Entity findAimedEntity(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20154_().m_82490_(AIM_REACH));
        AABB box = player.m_20191_().m_82369_(player.m_20154_().m_82490_(AIM_REACH)).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37304_(player.m_9236_(), player, start, end, box,
                entity -> entity instanceof LivingEntity && entity != player);
        return hit == null ? null : hit.m_82443_();
    }
}
