/*
 * Forge event handlers that run the shinobi player systems: login and respawn setup, a per-tick
 * loop, combat hooks and kill rewards. Most handlers act only when the entity is a ServerPlayer.
 * Player state lives in ShinobiPlayerData, and after each change the handlers push it to the
 * client with ShinobiNetwork.sync. The player tick is the hub: it refreshes max health and
 * resistance, regenerates chakra, runs water walking, Kirin aiming, delayed jutsus, quests and
 * biome spawns, then rolls Sharingan awakening and drains chakra for active eyes. Attack, hurt and
 * interact events defer to JutsuManager, and death events grant XP, kill counts, boss drops and
 * Mangekyo rolls.
 */
package com.example.examplemod;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every static method marked SubscribeEvent is called by the Forge bus for its event type. The
 * class keeps no state of its own beyond the shared gravity key below.
 */
@Mod.EventBusSubscriber(modid = "shinobilegacy")
public class ShinobiPlayerEvents {
    /**
     * Game time after which a pull or bind that took a target's gravity no longer holds it, kept
     * with the target. A holder that ends while its target is away (logged out, unloaded or in
     * another dimension) cannot find it, so the target's own tick gives the gravity back.
     */
    public static final String HELD_NO_GRAVITY_UNTIL = "shinobi_held_no_gravity_until";

    /**
     * Sets up a joining player in a fixed order. A player who still needs an identity gets only
     * base stats; any other player gets full starting data. Max health, advancement catch-up, the
     * guide book and the syncs all run before openIdentitySelection, so the state is sent ahead of
     * the selection request.
     */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        boolean chooseIdentity = ShinobiPlayerData.needsIdentitySelection(player);
        if (chooseIdentity) {
            ShinobiPlayerData.ensureBaseStats(player);
        } else {
            ShinobiPlayerData.ensureStartingData(player);
        }
        applyHealth(player);
        // The used-ninja-jump flag is reset only when this check passes; otherwise it keeps its
        // saved value.
        if (player.m_20096_()) {
            ShinobiPlayerData.setUsedNinjaJump(player, false);
        }
        // Each award call returns at once unless the matching eye is already awakened, so these
        // only grant advancements for progress already saved in player data.
        awardSharinganAdvancement(player);
        awardMangekyoAdvancement(player);
        giveGuideBookIfNeeded(player);
        ShinobiNetwork.sync(player);
        // Exchanges Sharingan state with every online player in both directions, so the newcomer
        // both sees and is seen correctly.
        syncVisibleSharinganStates(player);
        if (chooseIdentity) {
            ShinobiNetwork.openIdentitySelection(player);
        }
    }

    /**
     * Builds the guide book at most once per player. The guide-book flag guards entry, and it is
     * set at the end on both paths, whether the book fit in the inventory or went through the
     * fallback.
     */
    private static void giveGuideBookIfNeeded(ServerPlayer player) {
        if (ShinobiPlayerData.hasGuideBook(player)) return;

        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title", "Shinobi Legacy Guide");
        tag.m_128359_("author", "Shinobi Legacy");

        ListTag pages = new ListTag();
        // Page order must match the numbers in tableOfContents. The contents page is page 1, and
        // the thirteen pages that follow are 2 to 14 (Getting Started is 2, Multiplayer Tips is
        // 14). Inserting or moving a page shifts every later link.
        addBookPage(pages, tableOfContents());
        addBookPage(pages, """
                Getting Started

                Choose your village and clan when you first join. Your born chakra nature is rolled after you confirm.

                Press K for the Shinobi Menu. Use the Jutsu menu to learn and equip techniques.""");
        addBookPage(pages, """
                XP and Chakra

                Kill bandits, rogue ninjas, Uchiha ninjas, and bosses for Ninja XP.

                Leveling raises max health and max chakra. Hold sneak to recover chakra. Jutsus cost chakra and have cooldowns.""");
        addBookPage(pages, """
                Learning Jutsus

                Jutsus can require Ninja Level, release skill, clan, dojutsu, Rinnegan, or special body upgrades.

                Use a release's jutsus to raise that release skill. Higher mastery improves many jutsus.""");
        addBookPage(pages, """
                Sharingan Awakening

                Uchiha only.

                Reach level 20, gain combat progress from bandits and Uchiha ninjas, then survive at low health. Sharingan can awaken while badly hurt.""");
        addBookPage(pages, """
                Mangekyo and Susanoo

                After Sharingan, reach level 35 and defeat at least 3 Uchiha ninjas. Combat can awaken a random Mangekyo type.

                Susanoo stages unlock by Ninja Level: Ribcage when learned, Skeletal at 50, Full Body at 60.""");
        addBookPage(pages, """
                Transplants

                Non-Uchiha can right-click a Sharingan eye item for a 50% transplant chance.

                Hyuga cannot transplant Sharingan. Their chakra rejects it and B activates Byakugan instead.""");
        addBookPage(pages, """
                Eternal Mangekyo

                Defeat Itachi for his eyeball. If you have Mangekyo, right-click Itachi's eyeball to awaken Eternal Mangekyo.

                One-eyed Mangekyo users regain two eyes.""");
        addBookPage(pages, """
                Rinnegan Path

                Use Hashirama's Cells to gain two hearts, +100 max chakra, and unlock Reanimation. At level 70, use Reanimation to summon Madara.

                Defeat Madara for his Rinnegan eyeball. To awaken Rinnegan, you still need Eternal Mangekyo and Hashirama's Cells.""");
        addBookPage(pages, """
                Hyuga Clan

                Press B to activate Byakugan. It gives night vision and reveals nearby living entities.

                Clan jutsus: Byakugan, Gentle Fist, Eight Trigrams Palm Rotation.""");
        addBookPage(pages, """
                Nara Clan

                Nara jutsus use shadows to disable enemies and control fights.

                Clan jutsus: Shadow Possession, Shadow Stitching, Shadow Neck Bind.""");
        addBookPage(pages, """
                Bosses and Camps

                Itachi drops his eyeball. Obito drops Hashirama's Cells. Madara drops the Rinnegan eyeball.

                Rogue camps contain loot. Opening a camp chest summons two Rogue Ninjas.""");
        addBookPage(pages, """
                Weapons

                Kubikiribocho is craftable. Water nature users can infuse it with water chakra.

                Custom swords can be upgraded with Sword Fragments. Higher upgrade levels improve their special abilities.""");
        addBookPage(pages, """
                Multiplayer Tips

                Install the mod on both client and server.

                Dojutsu visuals, Susanoo forms, projectiles, bosses, and jutsu effects are built to sync to nearby players. If something looks wrong, relog and test with matching mod versions.""");

        // Pages go in as a list of JSON text strings under the pages key, next to the title and
        // author strings set above.
        tag.m_128365_("pages", pages);

        // m_36054_ reports whether the stack was taken. When it returns false, the book is handed
        // to m_36176_ instead, so a full inventory does not lose it.
        if (!player.m_150109_().m_36054_(book)) {
            player.m_36176_(book, false);
        }
        ShinobiPlayerData.setGuideBookGiven(player, true);
    }

    /**
     * Wraps plain text as a single literal component and serializes it to JSON, which is the form
     * each written page is stored in. Newlines in the text block stay inside that one component.
     */
    private static void addBookPage(ListTag pages, String text) {
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(text))));
    }

    /**
     * Overload for a component that is already built, used for the contents page because its links
     * carry click styling that plain text cannot hold.
     */
    private static void addBookPage(ListTag pages, Component component) {
        pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(component)));
    }

    /**
     * One link per line in page order, with a newline after every entry but the last. Each number
     * passed here must match where addBookPage placed that section.
     */
    private static Component tableOfContents() {
        MutableComponent root = Component.m_237113_("Shinobi Legacy Guide\n\n");
        root.m_7220_(bookLink("Getting Started", 2)).m_130946_("\n");
        root.m_7220_(bookLink("XP and Chakra", 3)).m_130946_("\n");
        root.m_7220_(bookLink("Learning Jutsus", 4)).m_130946_("\n");
        root.m_7220_(bookLink("Sharingan", 5)).m_130946_("\n");
        root.m_7220_(bookLink("Mangekyo/Susanoo", 6)).m_130946_("\n");
        root.m_7220_(bookLink("Transplants", 7)).m_130946_("\n");
        root.m_7220_(bookLink("Eternal Mangekyo", 8)).m_130946_("\n");
        root.m_7220_(bookLink("Rinnegan", 9)).m_130946_("\n");
        root.m_7220_(bookLink("Hyuga", 10)).m_130946_("\n");
        root.m_7220_(bookLink("Nara", 11)).m_130946_("\n");
        root.m_7220_(bookLink("Bosses/Camps", 12)).m_130946_("\n");
        root.m_7220_(bookLink("Weapons", 13)).m_130946_("\n");
        root.m_7220_(bookLink("Multiplayer", 14));
        return root;
    }

    /**
     * Each link is styled with m_131162_(true) and a CHANGE_PAGE click event whose value is the
     * page number as a string. The contents page counts as page 1, so Getting Started is "2".
     */
    private static Component bookLink(String text, int page) {
        return Component.m_237113_("> " + text)
                .m_130938_(style -> style.m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.CHANGE_PAGE, String.valueOf(page))));
    }

    /**
     * Only persistent-data keys that start with shinobi_ carry over to the new player entity. Any
     * stored field without that prefix is left behind, and HELD_NO_GRAVITY_UNTIL carries over
     * because it shares the prefix. After the copy, max health is recomputed from the copied level
     * and everything is synced.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getOriginal() instanceof ServerPlayer oldPlayer) || !(event.getEntity() instanceof ServerPlayer newPlayer)) {
            return;
        }

        CompoundTag oldData = oldPlayer.getPersistentData();
        CompoundTag newData = newPlayer.getPersistentData();
        for (String key : oldData.m_128431_()) {
            if (key.startsWith("shinobi_")) {
                newData.m_128365_(key, oldData.m_128423_(key).m_6426_());
            }
        }
        applyHealth(newPlayer);
        ShinobiNetwork.sync(newPlayer);
    }

    /**
     * Max health is applied before the refill, so m_21233_ already reads the level-based maximum.
     * At level 10, for example, the player comes back with 38.
     */
    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            applyHealth(player);
            player.m_21153_(player.m_21233_());
        }
    }

    /**
     * When one player begins tracking another, the tracked player's Sharingan state is sent to the
     * tracker. Targets that are not players are ignored.
     */
    @SubscribeEvent
    public static void onPlayerStartsTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer trackingPlayer)) return;
        if (!(event.getTarget() instanceof ServerPlayer trackedPlayer)) return;
        ShinobiNetwork.syncSharinganTo(trackedPlayer, trackingPlayer);
    }

    /**
     * Runs once per server player tick, in the END phase only. Order matters: the water-walking
     * check and both eye drains can return early. When they do, every step after them (Kirin
     * aiming, delayed jutsus, quests, spawns, awakening) is skipped for that tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        applyHealth(player);
        applyNinjaLevelResistance(player);
        handleReducedHungerDrain(player);
        if (ShinobiPlayerData.hasNatureRelease(player, "Water")) {
            player.m_20301_(player.m_6062_());
        }

        int chakra = ShinobiPlayerData.getChakra(player);
        int maxChakra = ShinobiPlayerData.getMaxChakra(player);
        // Regeneration while the m_6144_ check holds: gain = max(3, maxChakra / 40). At 100 max
        // chakra, 100 / 40 = 2, so the floor of 3 applies; at 400 max chakra the gain is 10. A
        // sync goes out on every tick that regenerates.
        if (player.m_6144_() && chakra < maxChakra) {
            int gain = Math.max(3, maxChakra / 40);
            ShinobiPlayerData.addChakra(player, gain);
            ShinobiNetwork.sync(player);
        }

        // A false result means water walking just turned off for lack of chakra, and the rest of
        // this tick is skipped.
        if (ShinobiPlayerData.isWaterWalkingActive(player) && !handleWaterWalking(player)) {
            return;
        }

        if (ShinobiPlayerData.isKirinAiming(player)) {
            JutsuManager.updateKirinTarget(player);
            // Particles use the player's own tick count and appear on every second tick, while
            // target updates run every tick.
            if (player.f_19797_ % 2 == 0) {
                JutsuManager.spawnKirinTargetParticles(player);
            }
        }

        JutsuManager.tickDelayedJutsus(player);
        ShinobiQuestManager.tickQuest(player);

        handleShinobiBiomeSpawns(player);

        // Uchiha ninja kills weigh five times as much as bandit kills toward awakening.
        int combatProgress = ShinobiPlayerData.getBanditKills(player) + ShinobiPlayerData.getUchihaNinjaKills(player) * 5;
        // Health must be at or below a quarter of m_21233_. With a 40 maximum, that means 10 or
        // less.
        float lowHealthThreshold = player.m_21233_() * 0.25F;
        // The roll happens only on level game times divisible by 40, with an 8% chance each time.
        // Every online player therefore rolls on the same ticks, about 12.5 rolls on average
        // before success. Combat progress of 10 can come from, for example, 5 bandits and 1 Uchiha
        // ninja.
        if (!ShinobiPlayerData.hasAwakenedSharingan(player)
                && ShinobiPlayerData.getClan(player).equals("Uchiha")
                && ShinobiPlayerData.getLevel(player) >= 20
                && combatProgress >= 10
                && player.m_21223_() <= lowHealthThreshold
                && player.m_9236_().m_46467_() % 40L == 0L
                && player.m_217043_().m_188501_() < 0.08F) {
            // A natural awakening clears any transplant flag and leaves the eye switched off until
            // the player activates it.
            ShinobiPlayerData.setAwakenedSharingan(player, true);
            ShinobiPlayerData.setTransplantedSharingan(player, false);
            ShinobiPlayerData.setSharinganActive(player, false);
            awardSharinganAdvancement(player);
            player.m_213846_(Component.m_237113_("Achievement Get: Sharingan Awakened!"));
            ShinobiNetwork.sync(player);
        }

        if (ShinobiPlayerData.isSharinganActive(player)) {
            // Effects are reapplied every tick with short durations (60 or 260 ticks), so they
            // persist only while the eye stays on. Mangekyo raises the first effect's amplifier
            // from 1 to 2.
            int speedLevel = ShinobiPlayerData.hasAwakenedMangekyo(player) ? 2 : 1;
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 60, speedLevel, false, false));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
            if (!ShinobiPlayerData.hasTransplantedSharingan(player)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 60, 0, false, false));
            }
            // f_19606_ is the same effect that applyNinjaLevelResistance grants. Removing it in
            // removeSharinganEffects also strips that bonus until the next tick puts it back.
            if (ShinobiPlayerData.hasAwakenedMangekyo(player)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 60, 0, false, false));
            }

            // Chakra drains once per 40 game ticks: 1 for natural eyes, 3 for transplanted ones.
            // Running out removes the effects at once and returns, so the Byakugan section is
            // skipped on that tick.
            if (player.m_9236_().m_46467_() % 40L == 0L) {
                int drain = ShinobiPlayerData.hasTransplantedSharingan(player) ? 3 : 1;
                if (!ShinobiPlayerData.useChakra(player, drain)) {
                    ShinobiPlayerData.setSharinganActive(player, false);
                    removeSharinganEffects(player);
                    player.m_213846_(Component.m_237113_("Sharingan deactivated: out of chakra."));
                    ShinobiNetwork.sync(player);
                    return;
                }
                ShinobiNetwork.sync(player);
            }

            // Every Monster in the player's box grown by 24 gets f_19619_ for 30 ticks, refreshed
            // each tick. removeSharinganHighlights uses the same 24-block reach.
            AABB sensoryArea = player.m_20191_().m_82400_(24.0D);
            for (Monster monster : player.m_9236_().m_45976_(Monster.class, sensoryArea)) {
                monster.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 30, 0, false, false));
            }
        }

        // Byakugan marks every living entity within 32 blocks except the player, not just
        // monsters. When chakra runs out, no effects are removed here; those already applied run
        // out on their own durations.
        if (ShinobiPlayerData.isByakuganActive(player)) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 260, 0, false, false));
            AABB bloodlineArea = player.m_20191_().m_82400_(32.0D);
            for (LivingEntity living : player.m_9236_().m_45976_(LivingEntity.class, bloodlineArea)) {
                if (living == player) {
                    continue;
                }
                living.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 40, 0, false, false));
            }
            if (player.m_9236_().m_46467_() % 40L == 0L) {
                if (!ShinobiPlayerData.useChakra(player, 1)) {
                    ShinobiPlayerData.setByakuganActive(player, false);
                    player.m_213846_(Component.m_237113_("Byakugan deactivated: out of chakra."));
                    ShinobiNetwork.sync(player);
                    return;
                }
                ShinobiNetwork.sync(player);
            }
        }
    }

    /**
     * Runs for every living entity. The gravity restore happens only off the client side and only
     * once game time is strictly past the stored value: a stored time of 500 is released on tick
     * 501. The key is removed at the same moment, so the restore fires once.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (!living.m_9236_().f_46443_ && living.getPersistentData().m_128441_(HELD_NO_GRAVITY_UNTIL)
                && living.m_9236_().m_46467_() > living.getPersistentData().m_128454_(HELD_NO_GRAVITY_UNTIL)) {
            living.getPersistentData().m_128473_(HELD_NO_GRAVITY_UNTIL);
            living.m_20242_(false);
        }
        // For the listed shinobi mobs, both water path types get a cost of 0.0 on every tick so
        // their pathing treats water as open ground. The movement step itself runs only while
        // m_5448_ returns a target.
        if (!(living instanceof Mob mob)) return;
        if (mob.m_9236_().f_46443_) return;
        if (!isShinobiWaterWalkingMob(mob)) return;

        mob.m_21441_(BlockPathTypes.WATER, 0.0F);
        mob.m_21441_(BlockPathTypes.WATER_BORDER, 0.0F);
        if (mob.m_5448_() == null) return;
        WaterWalkingMovement.WaterWalkResult result = WaterWalkingMovement.applyMob(mob, true);
        if (result.grounded()) {
            mob.m_21573_().m_7008_(true);
        }
    }

    /**
     * Mobs that get water pathing and water walking. AnbuEntity, which has a damage reduction
     * below, is not in this list.
     */
    private static boolean isShinobiWaterWalkingMob(LivingEntity entity) {
        return entity instanceof BanditEntity
                || entity instanceof UchihaNinjaEntity
                || entity instanceof RogueNinjaEntity
                || entity instanceof ItachiEntity
                || entity instanceof ObitoEntity
                || entity instanceof MadaraEntity;
    }

    /**
     * Skipped for players who pass m_7500_ or m_5833_. Otherwise, once every 600 ticks of the
     * player's own tick count, one point with a 0.2 modifier is added through m_38707_, unless
     * m_38702_ already reads 20 or more.
     */
    private static void handleReducedHungerDrain(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        if (player.f_19797_ % 600 != 0) return;

        if (player.m_36324_().m_38702_() >= 20) return;
        player.m_36324_().m_38707_(1, 0.2F);
    }

    /**
     * The amplifier comes from level / 5 - 1, capped at 3. Levels 1 to 4 get nothing, 5 to 9 get
     * 0, 10 to 14 get 1, 15 to 19 get 2, and 20 or more get 3. The 80-tick effect is renewed every
     * tick, so it lapses shortly after the player stops qualifying.
     */
    private static void applyNinjaLevelResistance(ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        int level = ShinobiPlayerData.getLevel(player);
        // One resistance step per five levels, capped at amplifier 3.
        int resistanceBonus = level / 5;
        if (resistanceBonus <= 0) return;
        int amplifier = Math.min(3, resistanceBonus - 1);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, amplifier, false, false));
    }

    /**
     * A successful Susanoo grab replaces the normal melee hit by cancelling the attack event.
     */
    @SubscribeEvent
    public static void onPlayerAttackEntity(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (JutsuManager.trySusanooGrab(player, event.getTarget())) {
            event.setCanceled(true);
        }
    }

    /**
     * Left-clicking a block while holding a Susanoo grab releases it and cancels the block
     * interaction.
     */
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (JutsuManager.releaseActiveSusanooGrab(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Right-clicks on blocks and with items both try a Susanoo slam. On success, the SUCCESS
     * result and the cancel stop the normal use.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (JutsuManager.trySusanooSlam(player)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (JutsuManager.trySusanooSlam(player)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // These three checks run for every victim, before the player filter, so trapped, grabbed
        // or possessed attackers can't hit anything (a puppet's mirrored swing lifts its mark).
        if (event.getSource().m_7639_() instanceof LivingEntity livingAttacker && JutsuManager.isWaterPrisonTrapped(livingAttacker)) {
            event.setCanceled(true);
            return;
        }

        if (event.getSource().m_7639_() instanceof LivingEntity livingAttacker && JutsuManager.isSusanooGrabbedAttacker(livingAttacker)) {
            event.setCanceled(true);
            return;
        }

        if (event.getSource().m_7639_() instanceof LivingEntity livingAttacker && ShadowPossessionEntity.isPossessed(livingAttacker)) {
            event.setCanceled(true);
            return;
        }

        // From here on, only players with an active Sharingan are affected. The damage source is
        // not examined, so any attack event can be dodged.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ShinobiPlayerData.isSharinganActive(player)) return;

        // Active Sharingan may dodge the attack entirely.
        boolean transplanted = ShinobiPlayerData.hasTransplantedSharingan(player);
        boolean mangekyo = ShinobiPlayerData.hasAwakenedMangekyo(player);
        // Dodge chance by eye: natural 40% or 60% with Mangekyo, transplanted 30% or 50% with
        // Mangekyo. A roll below the chance cancels the whole attack.
        float dodgeChance = transplanted ? (mangekyo ? 0.50F : 0.30F) : (mangekyo ? 0.60F : 0.40F);
        if (player.m_217043_().m_188501_() >= dodgeChance) return;

        event.setCanceled(true);
        player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.8F, 1.7F);
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 18, 0.35D, 0.55D, 0.35D, 0.02D);
        }
        player.m_5661_(Component.m_237113_("Sharingan Dodge!"), true);
    }

    /**
     * Steps run in a fixed order. The Lightning Armor bonus is added first, then the NPC reduction
     * scales the total, and Susanoo absorption comes last. For example, a 10-damage hit with a 4
     * bonus against Itachi becomes 14 × 0.66 = 9.24. The armor checks use m_7640_ as the attacker,
     * while other handlers here use m_7639_.
     */
    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        if (event.getSource().m_7640_() instanceof ServerPlayer lightningAttacker && JutsuManager.isLightningArmorActive(lightningAttacker)) {
            event.setAmount(event.getAmount() + JutsuManager.getLightningArmorMeleeBonus(lightningAttacker));
        }
        if (event.getEntity() instanceof ServerPlayer lightningDefender
                && JutsuManager.isLightningArmorActive(lightningDefender)
                && event.getSource().m_7640_() instanceof LivingEntity attacker) {
            JutsuManager.shockLightningArmorContact(lightningDefender, attacker);
        }

        float npcReduction = getShinobiNpcDamageReduction(event.getEntity());
        if (npcReduction > 0.0F) {
            event.setAmount(event.getAmount() * (1.0F - npcReduction));
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!ShinobiPlayerData.isSusanooActive(player)) return;
        event.setAmount(JutsuManager.absorbSusanooDamage(player, event.getAmount()));
    }

    /**
     * Returns the fraction of damage removed. Checks run top to bottom and the first match wins,
     * so an entity that is an instance of several listed classes gets the earliest value.
     */
    private static float getShinobiNpcDamageReduction(LivingEntity entity) {
        if (entity instanceof MadaraEntity) return 0.38F;
        if (entity instanceof ItachiEntity) return 0.34F;
        if (entity instanceof ObitoEntity) return 0.30F;
        if (entity instanceof AnbuEntity) return 0.22F;
        if (entity instanceof RogueNinjaEntity) return 0.17F;
        if (entity instanceof UchihaNinjaEntity) return 0.11F;
        if (entity instanceof BanditEntity) return 0.06F;
        return 0.0F;
    }

    /**
     * Every server player ignores fall damage without exception: the event is cancelled, its
     * multiplier is zeroed and f_19789_ is reset.
     */
    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        event.setCanceled(true);
        event.setDamageMultiplier(0.0F);
        player.f_19789_ = 0.0F;
    }

    /**
     * Only main-hand events pass, since the event fires for each hand. A Susanoo slam takes
     * priority; otherwise a player who passes m_6144_ while clicking a villager gets quest
     * handling instead of the normal interaction.
     */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        if (event.getEntity() instanceof ServerPlayer player && JutsuManager.trySusanooSlam(player)) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
            return;
        }

        if (!(event.getTarget() instanceof Villager villager)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.m_6144_()) return;

        ShinobiQuestManager.handleVillagerInteraction(player, villager);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setCanceled(true);
    }

    /**
     * Each helper checks the victim's type and returns unless it matches, so all of them can
     * safely run on every death. Bandit rewards are handled inline below.
     */
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        handleMangekyoDogDeath(event);
        handleItachiDeath(event);
        handleMadaraDeath(event);
        handleObitoDeath(event);
        handleUchihaNinjaDeath(event);
        handleRogueNinjaDeath(event);

        if (!(event.getEntity() instanceof BanditEntity)) return;

        // The killer is the m_7639_ source entity when that is a player; otherwise it falls back
        // to the player credited by m_21232_. With neither, no reward is given. The boss and ninja
        // helpers below use the same lookup.
        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player == null) return;

        ShinobiPlayerData.addBanditKill(player);
        ShinobiPlayerData.addXp(player, 35);
        ShinobiQuestManager.onBanditKilled(player);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Gained 35 Ninja XP."));
    }

    /**
     * Obito's drop spawns on the server whenever he dies, whether or not a player gets credit. The
     * 750 XP goes only to a resolved player.
     */
    private static void handleObitoDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ObitoEntity obito)) return;

        if (!obito.m_9236_().f_46443_) {
            ItemEntity drop = new ItemEntity(obito.m_9236_(), obito.m_20185_(), obito.m_20186_() + 0.5D, obito.m_20189_(), new ItemStack(ExampleMod.HASHIRAMA_CELLS.get()));
            obito.m_9236_().m_7967_(drop);
        }

        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player == null) return;

        ShinobiPlayerData.addXp(player, 750);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Defeated Obito Uchiha. Gained 750 Ninja XP."));
    }

    /**
     * Same pattern as Obito: Madara always drops his eyeball, and a credited player gets 1000 XP.
     */
    private static void handleMadaraDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof MadaraEntity madara)) return;

        if (!madara.m_9236_().f_46443_) {
            ItemEntity drop = new ItemEntity(madara.m_9236_(), madara.m_20185_(), madara.m_20186_() + 0.5D, madara.m_20189_(), new ItemStack(ExampleMod.RINNEGAN_EYEBALL.get()));
            madara.m_9236_().m_7967_(drop);
        }

        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player == null) return;

        ShinobiPlayerData.addXp(player, 1000);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Defeated Reanimated Madara. Gained 1000 Ninja XP."));
    }

    /**
     * Same pattern: Itachi always drops his eyeball, and a credited player gets 600 XP.
     */
    private static void handleItachiDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ItachiEntity itachi)) return;

        if (!itachi.m_9236_().f_46443_) {
            ItemEntity drop = new ItemEntity(itachi.m_9236_(), itachi.m_20185_(), itachi.m_20186_() + 0.5D, itachi.m_20189_(), new ItemStack(ExampleMod.ITACHI_EYEBALL.get()));
            itachi.m_9236_().m_7967_(drop);
        }

        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player == null) return;

        ShinobiPlayerData.addXp(player, 600);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Defeated Itachi Uchiha. Gained 600 Ninja XP."));
    }

    /**
     * The kill count is raised before tryAwakenMangekyoFromCombat, so the third Uchiha kill
     * already meets its threshold of 3.
     */
    private static void handleUchihaNinjaDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof UchihaNinjaEntity uchihaNinja)) return;

        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player != null) {
            ShinobiPlayerData.addUchihaNinjaKill(player);
            ShinobiPlayerData.addXp(player, 90);
            ShinobiQuestManager.onUchihaNinjaKilled(player);
            tryAwakenMangekyoFromCombat(player);
            ShinobiNetwork.sync(player);
            player.m_213846_(Component.m_237113_("Gained 90 Ninja XP."));
        }

        // The 50% Sharingan drop is rolled on the ninja's own random source and happens even when
        // no player earned the kill.
        if (uchihaNinja.m_9236_().f_46443_ || uchihaNinja.m_217043_().m_188501_() >= 0.50F) return;
        ItemEntity drop = new ItemEntity(uchihaNinja.m_9236_(), uchihaNinja.m_20185_(), uchihaNinja.m_20186_() + 0.5D, uchihaNinja.m_20189_(), new ItemStack(ExampleMod.SHARINGAN_ITEM.get()));
        uchihaNinja.m_9236_().m_7967_(drop);
    }

    private static void handleRogueNinjaDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof RogueNinjaEntity)) return;

        ServerPlayer player = null;
        if (event.getSource().m_7639_() instanceof ServerPlayer sourcePlayer) {
            player = sourcePlayer;
        } else if (event.getEntity().m_21232_() instanceof ServerPlayer killCreditPlayer) {
            player = killCreditPlayer;
        }
        if (player == null) return;

        ShinobiPlayerData.addXp(player, 180);
        ShinobiQuestManager.onRogueNinjaKilled(player);
        ShinobiNetwork.sync(player);
        player.m_213846_(Component.m_237113_("Gained 180 Ninja XP."));
    }

    /**
     * A death of a wolf that passes m_21824_ and has an owner id can awaken the owner's Mangekyo.
     * The owner must be found online through the server's player list, have Sharingan but not
     * Mangekyo, be level 40 or more, and have 30 or more bandit kills; the final roll succeeds 15%
     * of the time.
     */
    private static void handleMangekyoDogDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Wolf wolf)) return;
        if (!wolf.m_21824_() || wolf.m_21805_() == null) return;
        if (!(wolf.m_9236_() instanceof ServerLevel level)) return;

        ServerPlayer player = level.m_7654_().m_6846_().m_11259_(wolf.m_21805_());
        if (player == null) return;
        if (!ShinobiPlayerData.hasAwakenedSharingan(player) || ShinobiPlayerData.hasAwakenedMangekyo(player)) return;
        if (ShinobiPlayerData.getLevel(player) < 40) return;
        if (ShinobiPlayerData.getBanditKills(player) < 30) return;
        if (player.m_217043_().m_188501_() >= 0.15F) return;

        awakenMangekyo(player);
    }

    /**
     * Called on each credited Uchiha ninja kill. It needs Sharingan without Mangekyo, level 35 or
     * more and at least 3 Uchiha ninja kills, and then succeeds on a 12% roll.
     */
    private static void tryAwakenMangekyoFromCombat(ServerPlayer player) {
        if (!ShinobiPlayerData.hasAwakenedSharingan(player) || ShinobiPlayerData.hasAwakenedMangekyo(player)) return;
        if (ShinobiPlayerData.getLevel(player) < 35) return;
        if (ShinobiPlayerData.getUchihaNinjaKills(player) < 3) return;
        if (player.m_217043_().m_188501_() >= 0.12F) return;

        awakenMangekyo(player);
    }

    /**
     * awakenRandomMangekyo picks the eye and returns its name for the message. A transplanted
     * Sharingan gets the one-eye wording.
     */
    private static void awakenMangekyo(ServerPlayer player) {
        String eye = ShinobiPlayerData.awakenRandomMangekyo(player);
        awardMangekyoAdvancement(player);
        if (ShinobiPlayerData.hasTransplantedSharingan(player)) {
            player.m_213846_(Component.m_237113_("One-Eye Mangekyo Sharingan Awakened: " + eye + "."));
        } else {
            player.m_213846_(Component.m_237113_("Mangekyo Sharingan Awakened: " + eye + "."));
        }
        ShinobiNetwork.sync(player);
    }

    /**
     * Max health is 20 + (level - 1) × 2, plus 4 with Hashirama's Cells: level 1 gives 20, and
     * level 10 gives 38, or 42 with cells. Because this runs every tick, the attribute is written
     * only when it differs, and health above the new maximum is cut down to it.
     */
    private static void applyHealth(ServerPlayer player) {
        double maxHealth = 20.0D + (ShinobiPlayerData.getLevel(player) - 1) * 2.0D;
        if (ShinobiPlayerData.hasHashiramaCells(player)) {
            maxHealth += 4.0D;
        }
        AttributeInstance attribute = player.m_21051_(Attributes.f_22276_);
        if (attribute == null) return;
        if (attribute.m_22115_() != maxHealth) {
            attribute.m_22100_(maxHealth);
            if (player.m_21223_() > maxHealth) {
                player.m_21153_((float) maxHealth);
            }
        }
    }

    /**
     * Removes the four effects the Sharingan tick grants, then the highlights. Two of them are
     * shared with other features: f_19611_ with Byakugan and f_19606_ with level resistance. Those
     * come back on the next tick if still earned.
     */
    public static void removeSharinganEffects(ServerPlayer player) {
        player.m_21195_(MobEffects.f_19596_);
        player.m_21195_(MobEffects.f_19611_);
        player.m_21195_(MobEffects.f_19600_);
        player.m_21195_(MobEffects.f_19606_);
        removeSharinganHighlights(player);
    }

    /**
     * Clears the highlight only from monsters in the 24-block box that no other player's active
     * eye still covers, so one player switching off does not strip another's view.
     */
    private static void removeSharinganHighlights(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }

        AABB sensoryArea = player.m_20191_().m_82400_(24.0D);
        for (Monster monster : level.m_45976_(Monster.class, sensoryArea)) {
            if (!isStillHighlightedBySensoryPlayer(level, monster, player)) {
                monster.m_21195_(MobEffects.f_19619_);
            }
        }
    }

    /**
     * Distances are compared squared: 576 for Sharingan's 24 blocks and 1024 for Byakugan's 32.
     * The player passed as ignoredPlayer is skipped entirely, including their own Byakugan.
     */
    private static boolean isStillHighlightedBySensoryPlayer(ServerLevel level, LivingEntity entity, ServerPlayer ignoredPlayer) {
        for (ServerPlayer otherPlayer : level.m_6907_()) {
            if (otherPlayer == ignoredPlayer) {
                continue;
            }
            if (ShinobiPlayerData.isSharinganActive(otherPlayer) && otherPlayer.m_20280_(entity) <= 24.0D * 24.0D) {
                return true;
            }
            if (ShinobiPlayerData.isByakuganActive(otherPlayer) && otherPlayer.m_20280_(entity) <= 32.0D * 32.0D) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the advancement by id and returns quietly if it is not loaded. The awakened
     * criterion is granted only while the advancement is not yet done, so repeated calls from
     * login and awakening are harmless.
     */
    private static void awardSharinganAdvancement(ServerPlayer player) {
        if (!ShinobiPlayerData.hasAwakenedSharingan(player)) return;

        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(ResourceLocation.fromNamespaceAndPath("shinobilegacy", "sharingan/awaken_sharingan"));
        if (advancement == null) return;

        var progress = player.m_8960_().m_135996_(advancement);
        if (!progress.m_8193_()) {
            player.m_8960_().m_135988_(advancement, "awakened");
        }
    }

    private static void awardMangekyoAdvancement(ServerPlayer player) {
        if (!ShinobiPlayerData.hasAwakenedMangekyo(player)) return;

        Advancement advancement = player.f_8924_.m_129889_()
                .m_136041_(ResourceLocation.fromNamespaceAndPath("shinobilegacy", "sharingan/awaken_mangekyo_sharingan"));
        if (advancement == null) return;

        var progress = player.m_8960_().m_135996_(advancement);
        if (!progress.m_8193_()) {
            player.m_8960_().m_135988_(advancement, "awakened");
        }
    }

    /**
     * The loop includes the player, so the first call also sends the player's own state to
     * themselves once. The second call, skipped for self, sends the player's state to each other
     * player.
     */
    private static void syncVisibleSharinganStates(ServerPlayer player) {
        for (ServerPlayer otherPlayer : player.f_8924_.m_6846_().m_11314_()) {
            ShinobiNetwork.syncSharinganTo(otherPlayer, player);
            if (otherPlayer != player) {
                ShinobiNetwork.syncSharinganTo(player, otherPlayer);
            }
        }
    }

    /**
     * Runs only when the player's tick count is a multiple of 160, m_46461_ is true and the player
     * stands in a spawn biome. Uchiha ninjas always spawn when none is alive in the box grown by
     * 64, 20, 64; with 1 or 2 alive the chance is 22%; with 3 or more, none spawn.
     */
    private static void handleShinobiBiomeSpawns(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (player.f_19797_ % 160 != 0) return;
        if (!level.m_46461_()) return;
        if (!isShinobiSpawnBiome(level, player.m_20183_())) return;

        AABB nearby = player.m_20191_().m_82377_(64.0D, 20.0D, 64.0D);
        int uchihaNearby = level.m_6443_(UchihaNinjaEntity.class, nearby, LivingEntity::m_6084_).size();
        if (uchihaNearby < 1) {
            spawnNearPlayer(level, player, SpawnKind.UCHIHA_NINJA);
        } else if (uchihaNearby < 3 && player.m_217043_().m_188501_() < 0.22F) {
            spawnNearPlayer(level, player, SpawnKind.UCHIHA_NINJA);
        }

        // This check is reached only on multiples of 160, so boss rolls actually happen on
        // multiples of 2400, the least common multiple of 160 and 1200. Each boss then rolls on
        // its own (6% for Itachi, 5% for Obito), and only if none of that kind is alive in the
        // wider box.
        if (player.f_19797_ % 1200 != 0) return;
        AABB bossArea = player.m_20191_().m_82377_(160.0D, 48.0D, 160.0D);
        boolean itachiNearby = !level.m_6443_(ItachiEntity.class, bossArea, LivingEntity::m_6084_).isEmpty();
        boolean obitoNearby = !level.m_6443_(ObitoEntity.class, bossArea, LivingEntity::m_6084_).isEmpty();
        if (!itachiNearby && player.m_217043_().m_188501_() < 0.06F) {
            spawnNearPlayer(level, player, SpawnKind.ITACHI);
        }
        if (!obitoNearby && player.m_217043_().m_188501_() < 0.05F) {
            spawnNearPlayer(level, player, SpawnKind.OBITO);
        }
    }

    /**
     * A position counts when its biome carries the BiomeTags.f_207611_ tag or has exactly the
     * minecraft:plains key.
     */
    private static boolean isShinobiSpawnBiome(ServerLevel level, BlockPos pos) {
        return level.m_204166_(pos).m_203656_(BiomeTags.f_207611_)
                || level.m_204166_(pos).m_203543_()
                .map(key -> key.m_135782_().equals(ResourceLocation.fromNamespaceAndPath("minecraft", "plains")))
                .orElse(false);
    }

    private static void spawnNearPlayer(ServerLevel level, ServerPlayer player, SpawnKind kind) {
        // Try up to 12 random surface spots 18-45 blocks away from the player.
        for (int i = 0; i < 12; i++) {
            double angle = player.m_217043_().m_188500_() * Math.PI * 2.0D;
            int distance = 18 + player.m_217043_().m_188503_(28);
            int x = player.m_146903_() + (int) Math.round(Math.cos(angle) * distance);
            int z = player.m_146907_() + (int) Math.round(Math.sin(angle) * distance);
            BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, new BlockPos(x, player.m_146904_(), z));
            // A spot is rejected when it lies outside a spawn biome, when the block below passes
            // m_60795_, or when the spot holds fluid. Rejected spots move on to the next try, and
            // after 12 failures nothing spawns.
            if (!isShinobiSpawnBiome(level, spawnPos) || level.m_8055_(spawnPos.m_7495_()).m_60795_() || !level.m_6425_(spawnPos).m_76178_()) {
                continue;
            }
            switch (kind) {
                case UCHIHA_NINJA -> {
                    UchihaNinjaEntity ninja = ExampleMod.UCHIHA_NINJA.get().m_262496_(level, spawnPos, MobSpawnType.TRIGGERED);
                    if (ninja != null) ninja.m_21530_();
                }
                case ITACHI -> {
                    ItachiEntity itachi = ExampleMod.ITACHI.get().m_262496_(level, spawnPos, MobSpawnType.TRIGGERED);
                    if (itachi != null) itachi.m_21530_();
                }
                case OBITO -> {
                    ObitoEntity obito = ExampleMod.OBITO.get().m_262496_(level, spawnPos, MobSpawnType.TRIGGERED);
                    if (obito != null) obito.m_21530_();
                }
            }
            // Returns after the first accepted spot even when the spawn call produced null, so at
            // most one entity appears per call.
            return;
        }
    }

    /**
     * Selects which entity type spawnNearPlayer creates.
     */
    private enum SpawnKind {
        UCHIHA_NINJA,
        ITACHI,
        OBITO
    }

    // Returns false when water walking was switched off for lack of chakra.
    private static boolean handleWaterWalking(ServerPlayer player) {
        // When the surface does not support the player, only f_19789_ is reset and no chakra is
        // spent.
        WaterWalkingMovement.WaterWalkResult result = WaterWalkingMovement.apply(player, true);
        if (!result.supported()) {
            player.f_19789_ = 0.0F;
            return true;
        }
        // Costs 1 chakra per 20 player ticks while supported. Running dry switches the mode off
        // and returns false so the player tick stops there.
        if (player.f_19797_ % 20 == 0 && !ShinobiPlayerData.useChakra(player, 1)) {
            ShinobiPlayerData.setWaterWalkingActive(player, false);
            player.m_213846_(Component.m_237113_("Water Walking deactivated: out of chakra."));
            ShinobiNetwork.sync(player);
            return false;
        }

        // Standing on water counts as being grounded, so the ninja jump becomes available again.
        if (result.grounded()) {
            ShinobiPlayerData.setUsedNinjaJump(player, false);
        }
        // Splash particles appear every 5 ticks at the surface height the movement step reported,
        // and the state syncs every 20 ticks to match the chakra drain.
        if (player.m_9236_() instanceof ServerLevel level && player.f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123769_, player.m_20185_(), result.surfaceY(), player.m_20189_(), 10, 0.35D, 0.02D, 0.35D, 0.01D);
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), result.surfaceY() + 0.05D, player.m_20189_(), 3, 0.25D, 0.01D, 0.25D, 0.0D);
        }
        if (player.f_19797_ % 20 == 0) {
            ShinobiNetwork.sync(player);
        }
        return true;
    }
}
