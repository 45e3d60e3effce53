/*
 * Client-to-server request to cast the jutsu equipped in one slot. handle runs its checks in a
 * fixed order: blocking states, slot and jutsu validity, per-jutsu cancel or release actions, the
 * disruption lock, cooldown, and finally chakra payment, the cast with a temporary power value,
 * mastery gain and cooldown. Most exits call ShinobiNetwork.sync so the client's view is refreshed
 * even when nothing is cast.
 */
package com.example.examplemod;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class UseJutsuPacket {
    private final int slot;
    private final int chargeTicks;

    /**
     * chargeTicks defaults to 0.
     */
    public UseJutsuPacket(int slot) {
        this(slot, 0);
    }

    public UseJutsuPacket(int slot, int chargeTicks) {
        this.slot = slot;
        this.chargeTicks = chargeTicks;
    }

    public static void encode(UseJutsuPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.slot);
        buf.writeInt(msg.chargeTicks);
    }

    public static UseJutsuPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first readInt is the slot, matching the
        // order in encode.
        return new UseJutsuPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UseJutsuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) {
                return;
            }
            if (JutsuManager.isWaterPrisonTrapped(player)) {
                player.m_5661_(Component.m_237113_("You cannot use jutsu inside Water Prison."), true);
                ShinobiNetwork.sync(player);
                return;
            }
            if (ShadowPossessionEntity.isPossessed(player)) {
                player.m_5661_(Component.m_237113_("Your body is controlled by Shadow Possession."), true);
                ShinobiNetwork.sync(player);
                return;
            }

            // getEquippedJutsu is called only for slots that this check accepts.
            if (!ShinobiPlayerData.isUnlockedJutsuSlot(player, msg.slot)) {
                player.m_213846_(Component.m_237113_("That jutsu slot is not unlocked yet."));
                return;
            }

            JutsuData.Jutsu jutsu = JutsuData.getById(ShinobiPlayerData.getEquippedJutsu(player, msg.slot));
            if (jutsu == null) {
                player.m_213846_(Component.m_237113_("No jutsu in slot " + msg.slot));
                return;
            }
            // This runs before the lock check, so an active Shadow Possession can be cancelled
            // even while chakra control is disrupted; if nothing is cancelled, the cast continues
            // normally.
            if (jutsu.id().equals("shadow_possession") && ShadowPossessionEntity.cancelActive(player)) {
                ShinobiNetwork.sync(player);
                return;
            }
            if (ShinobiPlayerData.isJutsuUseLocked(player)) {
                player.m_213846_(Component.m_237113_("Your chakra control is disrupted: " + ShinobiPlayerData.getRemainingJutsuLockSeconds(player) + "s"));
                return;
            }

            // While the player is aiming, another use releases the Kirin, and the cooldown starts
            // only if the release succeeds. This branch and the three after it come before the
            // cooldown and chakra checks, so they cost no chakra.
            if (jutsu.id().equals("kirin") && ShinobiPlayerData.isKirinAiming(player)) {
                if (JutsuManager.releaseKirin(player, jutsu)) {
                    ShinobiPlayerData.setJutsuCooldown(player, jutsu.id(), jutsu.cooldownTicks());
                }
                ShinobiNetwork.sync(player);
                return;
            }
            if (jutsu.id().equals("lightning_armor_discharge") && JutsuManager.deactivateLightningArmor(player, jutsu)) {
                ShinobiNetwork.sync(player);
                return;
            }
            if (jutsu.id().equals("water_gunshot") && JutsuManager.cancelWaterPrison(player, jutsu)) {
                ShinobiNetwork.sync(player);
                return;
            }
            if (jutsu.id().equals("planetary_devastation") && JutsuManager.triggerPlanetaryDevastationCrush(player)) {
                ShinobiNetwork.sync(player);
                return;
            }

            // Susanoo skips the cooldown check, chakra cost, mastery gain and cooldown below. It
            // always casts at power 1.0, and the finally block clears the power even if useJutsu
            // throws.
            if (jutsu.id().equals("susanoo")) {
                ShinobiPlayerData.setCurrentJutsuPower(player, 1.0F);
                try {
                    JutsuManager.useJutsu(player, jutsu);
                } finally {
                    ShinobiPlayerData.clearCurrentJutsuPower(player);
                }
                ShinobiNetwork.sync(player);
                return;
            }

            if (ShinobiPlayerData.isJutsuOnCooldown(player, jutsu.id())) {
                ShinobiNetwork.sync(player);
                return;
            }

            // Reanimation only opens a menu here, with no chakra spent and no cooldown set.
            if (jutsu.id().equals("reanimation")) {
                JutsuManager.openReanimationMenu(player, jutsu);
                return;
            }

            int masteryLevel = !jutsu.id().equals("susanoo") ? ShinobiPlayerData.getJutsuMasteryLevel(player, jutsu.id()) : 1;
            int chakraCost = ShinobiPlayerData.getJutsuMasteryCost(jutsu, masteryLevel);
            // Chakra is taken before casting; if useJutsu then returns false, exactly chakraCost
            // is given back.
            if (!ShinobiPlayerData.useChakra(player, chakraCost)) {
                player.m_213846_(Component.m_237113_("Not enough chakra"));
                ShinobiNetwork.sync(player);
                return;
            }

            // The power comes from the mastery level and stays set only while useJutsu runs.
            ShinobiPlayerData.setCurrentJutsuPower(player, ShinobiPlayerData.getJutsuMasteryPower(masteryLevel));
            try {
                if (!JutsuManager.useJutsu(player, jutsu)) {
                    ShinobiPlayerData.addChakra(player, chakraCost);
                    ShinobiNetwork.sync(player);
                    return;
                }
            } finally {
                ShinobiPlayerData.clearCurrentJutsuPower(player);
            }
            if (!jutsu.id().equals("susanoo")) {
                ShinobiPlayerData.addJutsuMasteryUse(player, jutsu);
            }
            // These four ids get no cooldown at this point; kirin's cooldown is set only on
            // release, above.
            if (!jutsu.id().equals("kirin")
                    && !jutsu.id().equals("water_gunshot")
                    && !jutsu.id().equals("shadow_possession")
                    && !jutsu.id().equals("lightning_armor_discharge")) {
                ShinobiPlayerData.setJutsuCooldown(player, jutsu.id(), jutsu.cooldownTicks());
            }
            ShinobiNetwork.sync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
