/*
 * Sets up one SimpleChannel named shinobilegacy:main and registers each packet type on it with its
 * direction, encoder, decoder and handler. The same class also provides server-side helpers that
 * push a player's state to clients. register assigns ids by the order of its calls, so both sides
 * must run it identically before any send. sync builds a full SyncShinobiDataPacket snapshot for
 * the owning player, including per-slot arrays derived from the equipped jutsus, and then
 * broadcasts the eye state to everyone tracking that player. The menu-opening helpers call sync
 * before sending their open request, so the data goes out ahead of it.
 */
package com.example.examplemod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ShinobiNetwork {

    /**
     * Both the client and server acceptance checks compare against this exact string, so a peer
     * with any other value is refused. It needs changing whenever packet ids or layouts change, or
     * mismatched peers would still connect.
     */
    private static final String PROTOCOL_VERSION = "11";

    /**
     * Built once when the class is first loaded. Every registration in register and every send
     * helper below goes through this one channel.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Must run before any packet is sent, and in the same way on both sides, because each type's
     * id comes from the order of the calls.
     */
    public static void register() {
        // Post-increment hands out ids 0, 1, 2 and so on in call order. SyncShinobiDataPacket gets
        // 0, and SusanooMovePacket, the 21st, gets 20. Reordering or inserting shifts every later
        // id, so new types belong at the end.
        int id = 0;

        // The direction marks which side may send the packet. consumerMainThread runs the handler
        // on the receiving side's main thread rather than the network thread, so handlers can
        // touch game state.
        CHANNEL.messageBuilder(SyncShinobiDataPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncShinobiDataPacket::encode)
                .decoder(SyncShinobiDataPacket::decode)
                .consumerMainThread(SyncShinobiDataPacket::handle)
                .add();

        CHANNEL.messageBuilder(UseJutsuPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(UseJutsuPacket::encode)
                .decoder(UseJutsuPacket::decode)
                .consumerMainThread(UseJutsuPacket::handle)
                .add();

        CHANNEL.messageBuilder(ToggleSharinganPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleSharinganPacket::encode)
                .decoder(ToggleSharinganPacket::decode)
                .consumerMainThread(ToggleSharinganPacket::handle)
                .add();

        CHANNEL.messageBuilder(StartGenjutsuEffectPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StartGenjutsuEffectPacket::encode)
                .decoder(StartGenjutsuEffectPacket::decode)
                .consumerMainThread(StartGenjutsuEffectPacket::handle)
                .add();

        CHANNEL.messageBuilder(ToggleWaterWalkingPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ToggleWaterWalkingPacket::encode)
                .decoder(ToggleWaterWalkingPacket::decode)
                .consumerMainThread(ToggleWaterWalkingPacket::handle)
                .add();

        CHANNEL.messageBuilder(LearnJutsuPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(LearnJutsuPacket::encode)
                .decoder(LearnJutsuPacket::decode)
                .consumerMainThread(LearnJutsuPacket::handle)
                .add();

        CHANNEL.messageBuilder(NinjaJumpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(NinjaJumpPacket::encode)
                .decoder(NinjaJumpPacket::decode)
                .consumerMainThread(NinjaJumpPacket::handle)
                .add();

        // Sent by syncSharingan and syncSharinganTo, both built through
        // createSharinganStatePacket.
        CHANNEL.messageBuilder(SharinganStatePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SharinganStatePacket::encode)
                .decoder(SharinganStatePacket::decode)
                .consumerMainThread(SharinganStatePacket::handle)
                .add();

        CHANNEL.messageBuilder(OpenIdentitySelectionPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenIdentitySelectionPacket::encode)
                .decoder(OpenIdentitySelectionPacket::decode)
                .consumerMainThread(OpenIdentitySelectionPacket::handle)
                .add();

        CHANNEL.messageBuilder(ChooseIdentityPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ChooseIdentityPacket::encode)
                .decoder(ChooseIdentityPacket::decode)
                .consumerMainThread(ChooseIdentityPacket::handle)
                .add();

        // Gets id 10; ShinobiMenuScreen sends it when Abandon Quest is clicked.
        CHANNEL.messageBuilder(AbandonQuestPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AbandonQuestPacket::encode)
                .decoder(AbandonQuestPacket::decode)
                .consumerMainThread(AbandonQuestPacket::handle)
                .add();

        // Sent by openMissionBoard, right after a full sync.
        CHANNEL.messageBuilder(OpenMissionBoardPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenMissionBoardPacket::encode)
                .decoder(OpenMissionBoardPacket::decode)
                .consumerMainThread(OpenMissionBoardPacket::handle)
                .add();

        CHANNEL.messageBuilder(AcceptMissionPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(AcceptMissionPacket::encode)
                .decoder(AcceptMissionPacket::decode)
                .consumerMainThread(AcceptMissionPacket::handle)
                .add();

        // Sent by openReanimationMenu, also right after a full sync.
        CHANNEL.messageBuilder(OpenReanimationMenuPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenReanimationMenuPacket::encode)
                .decoder(OpenReanimationMenuPacket::decode)
                .consumerMainThread(OpenReanimationMenuPacket::handle)
                .add();

        CHANNEL.messageBuilder(SelectReanimationPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SelectReanimationPacket::encode)
                .decoder(SelectReanimationPacket::decode)
                .consumerMainThread(SelectReanimationPacket::handle)
                .add();

        CHANNEL.messageBuilder(SetJutsuMasteryPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SetJutsuMasteryPacket::encode)
                .decoder(SetJutsuMasteryPacket::decode)
                .consumerMainThread(SetJutsuMasteryPacket::handle)
                .add();

        CHANNEL.messageBuilder(CycleSusanooStagePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(CycleSusanooStagePacket::encode)
                .decoder(CycleSusanooStagePacket::decode)
                .consumerMainThread(CycleSusanooStagePacket::handle)
                .add();

        CHANNEL.messageBuilder(SusanooSlamPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SusanooSlamPacket::encode)
                .decoder(SusanooSlamPacket::decode)
                .consumerMainThread(SusanooSlamPacket::handle)
                .add();

        CHANNEL.messageBuilder(ShadowPossessionAttackPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(ShadowPossessionAttackPacket::encode)
                .decoder(ShadowPossessionAttackPacket::decode)
                .consumerMainThread(ShadowPossessionAttackPacket::handle)
                .add();

        CHANNEL.messageBuilder(SusanooJumpPacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SusanooJumpPacket::encode)
                .decoder(SusanooJumpPacket::decode)
                .consumerMainThread(SusanooJumpPacket::handle)
                .add();

        CHANNEL.messageBuilder(SusanooMovePacket.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(SusanooMovePacket::encode)
                .decoder(SusanooMovePacket::decode)
                .consumerMainThread(SusanooMovePacket::handle)
                .add();
    }

    /**
     * Sends the full snapshot to this one player, then broadcasts the eye state. The constructor
     * arguments are positional, so their order must match SyncShinobiDataPacket's constructor
     * exactly.
     */
    public static void sync(ServerPlayer player) {
        // The false_darkness value is passed as a learned-jutsu flag. The six release skills go in
        // the fixed order Fire, Water, Lightning, Earth, Wind, Wood. The equipped list and the
        // three per-slot arrays each come from their own getEquippedJutsus call. They line up
        // index by index because every array is sized and filled from that list, slot for slot.
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncShinobiDataPacket(
                        ShinobiPlayerData.getXp(player),
                        ShinobiPlayerData.getLevel(player),
                        ShinobiPlayerData.getChakra(player),
                        ShinobiPlayerData.getMaxChakra(player),
                        ShinobiPlayerData.getVillage(player),
                        ShinobiPlayerData.getClan(player),
                        ShinobiPlayerData.getNature(player),
                        ShinobiPlayerData.getUnlockedNatureReleases(player),
                        ShinobiPlayerData.getMangekyoType(player),
                        ShinobiPlayerData.hasLearnedJutsu(player, "false_darkness"),
                        ShinobiPlayerData.isSharinganActive(player),
                        ShinobiPlayerData.hasAwakenedSharingan(player),
                        ShinobiPlayerData.hasTransplantedSharingan(player), ShinobiPlayerData.hasRinnegan(player),
                        ShinobiPlayerData.hasMadaraDna(player), ShinobiPlayerData.isWaterWalkingActive(player),
                        ShinobiPlayerData.getEquippedJutsus(player), getEquippedJutsuCooldowns(player),
                        getEquippedJutsuMasteryLevels(player), getEquippedJutsuMasteryXp(player),
                        ShinobiPlayerData.getSusanooStage(player),
                        ShinobiPlayerData.getReleaseSkill(player, "Fire"),
                        ShinobiPlayerData.getReleaseSkill(player, "Water"),
                        ShinobiPlayerData.getReleaseSkill(player, "Lightning"),
                        ShinobiPlayerData.getReleaseSkill(player, "Earth"),
                        ShinobiPlayerData.getReleaseSkill(player, "Wind"),
                        ShinobiPlayerData.getReleaseSkill(player, "Wood"),
                        ShinobiPlayerData.getQuestId(player),
                        ShinobiPlayerData.getQuestName(player),
                        ShinobiPlayerData.getQuestObjective(player),
                        ShinobiPlayerData.getQuestProgress(player),
                        ShinobiPlayerData.getQuestGoal(player),
                        ShinobiPlayerData.getQuestRewardXp(player),
                        ShinobiPlayerData.getBanditKills(player),
                        ShinobiPlayerData.getUchihaNinjaKills(player)
                )
        );

        // Sent separately, with a wider target, so that clients tracking this player also receive
        // the eye state; the PLAYER target above reaches only the owner.
        syncSharingan(player);
    }

    /**
     * Builds one entry per equipped slot, in getEquippedJutsus order, so index i describes slot i.
     * A null or empty slot reports 0 seconds instead of querying the cooldown.
     */
    private static int[] getEquippedJutsuCooldowns(ServerPlayer player) {
        String[] equippedJutsus = ShinobiPlayerData.getEquippedJutsus(player);
        int[] cooldowns = new int[equippedJutsus.length];

        for (int i = 0; i < equippedJutsus.length; i++) {
            String jutsuId = equippedJutsus[i];
            cooldowns[i] = jutsuId == null || jutsuId.isEmpty()
                    ? 0
                    : ShinobiPlayerData.getRemainingCooldownSeconds(player, jutsuId);
        }

        return cooldowns;
    }

    /**
     * Same slot layout as the cooldowns. A null or empty slot reports mastery level 1 rather than
     * 0.
     */
    private static int[] getEquippedJutsuMasteryLevels(ServerPlayer player) {
        String[] equippedJutsus = ShinobiPlayerData.getEquippedJutsus(player);
        int[] levels = new int[equippedJutsus.length];

        for (int i = 0; i < equippedJutsus.length; i++) {
            String jutsuId = equippedJutsus[i];
            levels[i] = jutsuId == null || jutsuId.isEmpty()
                    ? 1
                    : ShinobiPlayerData.getJutsuMasteryLevel(player, jutsuId);
        }

        return levels;
    }

    /**
     * Same slot layout. A null or empty slot reports 0. Stored XP is capped at the XP required for
     * the jutsu's highest mastery level: if that threshold is 500 and the player holds 620, 500 is
     * sent.
     */
    private static int[] getEquippedJutsuMasteryXp(ServerPlayer player) {
        String[] equippedJutsus = ShinobiPlayerData.getEquippedJutsus(player);
        int[] masteryXp = new int[equippedJutsus.length];

        for (int i = 0; i < equippedJutsus.length; i++) {
            String jutsuId = equippedJutsus[i];
            if (jutsuId == null || jutsuId.isEmpty()) {
                masteryXp[i] = 0;
                continue;
            }

            // Looks up this jutsu's top mastery level, then converts it to the XP needed to reach
            // it, which becomes the cap.
            int maxXp = ShinobiPlayerData.getJutsuMasteryXpForLevel(
                    ShinobiPlayerData.getMaxJutsuMasteryLevel(jutsuId)
            );
            masteryXp[i] = Math.min(
                    maxXp,
                    ShinobiPlayerData.getJutsuMasteryXp(player, jutsuId)
            );
        }

        return masteryXp;
    }

    /**
     * Sends only the open request, with no preceding sync, unlike the mission board and
     * reanimation helpers.
     */
    public static void openIdentitySelection(ServerPlayer player) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenIdentitySelectionPacket()
        );
    }

    public static void openMissionBoard(ServerPlayer player) {
        // Syncs first, so the fresh data packet is sent to this player before the open request on
        // the same channel.
        sync(player);
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenMissionBoardPacket()
        );
    }

    public static void openReanimationMenu(ServerPlayer player) {
        // Same order as openMissionBoard: data first, then the open request.
        sync(player);
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new OpenReanimationMenuPacket()
        );
    }

    /**
     * TRACKING_ENTITY_AND_SELF reaches this player and every client currently tracking them.
     */
    public static void syncSharingan(ServerPlayer player) {
        CHANNEL.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                createSharinganStatePacket(player)
        );
    }

    /**
     * Sends stateOwner's eye state to receiver alone, without any broadcast to other clients.
     */
    public static void syncSharinganTo(ServerPlayer stateOwner, ServerPlayer receiver) {
        CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> receiver),
                createSharinganStatePacket(stateOwner)
        );
    }

    /**
     * The second field is true when either the Sharingan or the Byakugan is active. The Byakugan
     * flag is also sent on its own, so a receiver can tell which one set it. The owner is
     * identified by m_19879_.
     */
    private static SharinganStatePacket createSharinganStatePacket(ServerPlayer player) {
        return new SharinganStatePacket(
                player.m_19879_(),
                ShinobiPlayerData.isSharinganActive(player)
                        || ShinobiPlayerData.isByakuganActive(player),
                ShinobiPlayerData.hasTransplantedSharingan(player),
                ShinobiPlayerData.hasAwakenedEternalMangekyo(player),
                ShinobiPlayerData.hasRinnegan(player),
                ShinobiPlayerData.isByakuganActive(player),
                ShinobiPlayerData.getMangekyoType(player)
        );
    }
}
