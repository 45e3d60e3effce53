/*
 * Reacts to right-clicks on chests whose persistent data holds a ShinobiRogueCampChest flag; all
 * other blocks and chests are ignored. The first such click spawns guards around the chest, chosen
 * by further flags: five Anbu for a sealed battle site chest, five rogue ninjas for a fortress
 * chest, and two rogue ninjas otherwise. A ShinobiRogueCampGuardsSpawned flag is then stored on
 * the chest so later clicks skip spawning. On every click, first or not, live rogue ninjas and
 * Anbu near the chest are pointed at the clicking player.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shinobilegacy")
public class RogueCampEvents {

    @SubscribeEvent
    public static void onCampChestOpened(PlayerInteractEvent.RightClickBlock event) {
        // Only server levels go on, because spawning entities and writing the chest's data both
        // happen there.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        BlockEntity blockEntity = level.m_7702_(event.getPos());
        if (!(blockEntity instanceof ChestBlockEntity chest)) {
            return;
        }

        // Chests without the camp flag return here, so ordinary chests open as usual.
        if (!chest.getPersistentData().m_128471_("ShinobiRogueCampChest")) {
            return;
        }

        Player player = event.getEntity();

        if (!chest.getPersistentData().m_128471_("ShinobiRogueCampGuardsSpawned")) {
            // The sealed-site flag is tested before the fortress flag, so a chest carrying both
            // gets Anbu guards.
            if (chest.getPersistentData().m_128471_("ShinobiSealedBattleSiteChest")) {
                spawnAnbuGuard(level, event.getPos().m_7918_(5, 0, 0), player);
                spawnAnbuGuard(level, event.getPos().m_7918_(-5, 0, 0), player);
                spawnAnbuGuard(level, event.getPos().m_7918_(0, 0, 5), player);
                spawnAnbuGuard(level, event.getPos().m_7918_(0, 0, -5), player);
                // The offsets are five blocks out along each horizontal axis plus one diagonal at
                // (4, -4). The 0 height offset doesn't matter, because each guard's height is
                // taken from the heightmap.
                spawnAnbuGuard(level, event.getPos().m_7918_(4, 0, -4), player);
            } else if (chest.getPersistentData().m_128471_("ShinobiRogueFortressChest")) {
                spawnRogueGuard(level, event.getPos().m_7918_(5, 0, 0), player);
                spawnRogueGuard(level, event.getPos().m_7918_(-5, 0, 0), player);
                spawnRogueGuard(level, event.getPos().m_7918_(0, 0, 5), player);
                spawnRogueGuard(level, event.getPos().m_7918_(0, 0, -5), player);
                spawnRogueGuard(level, event.getPos().m_7918_(4, 0, -4), player);
            } else {
                spawnRogueGuard(level, event.getPos().m_7918_(4, 0, 0), player);
                spawnRogueGuard(level, event.getPos().m_7918_(-4, 0, 0), player);
            }
            // The flag is written after spawning, and the chest's m_6596_ is called with it.
            // Without the flag, every click would add another wave of guards.
            chest.getPersistentData().m_128379_("ShinobiRogueCampGuardsSpawned", true);
            chest.m_6596_();
        }

        // The search box widens the chest's block box by 18, 8 and 18. The Anbu search below
        // widens that box by a further 10 on every side, so Anbu are picked up from farther away.
        AABB searchArea = new AABB(event.getPos()).m_82377_(18.0D, 8.0D, 18.0D);
        for (RogueNinjaEntity rogue : level.m_45976_(RogueNinjaEntity.class, searchArea)) {
            // Every live match takes the player as target, including guards spawned just above and
            // any other rogues already in the area.
            if (rogue.m_6084_()) {
                rogue.m_6710_(player);
            }
        }
        for (AnbuEntity anbu : level.m_45976_(AnbuEntity.class, searchArea.m_82400_(10.0D))) {
            if (anbu.m_6084_()) {
                anbu.m_6710_(player);
            }
        }
    }

    /**
     * The guard appears at the heightmap surface above nearPos, so nearPos's own height is
     * ignored. If the spawn call returns null, the guard is skipped and nothing else happens.
     */
    private static void spawnRogueGuard(ServerLevel level, BlockPos nearPos, Player target) {
        BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nearPos);
        RogueNinjaEntity rogue = ExampleMod.ROGUE_NINJA.get().m_262496_(level, spawnPos, MobSpawnType.TRIGGERED);
        if (rogue != null) {
            rogue.m_21530_();
            rogue.m_6710_(target);
        }
    }

    private static void spawnAnbuGuard(ServerLevel level, BlockPos nearPos, Player target) {
        BlockPos spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, nearPos);
        AnbuEntity anbu = ExampleMod.ANBU.get().m_262496_(level, spawnPos, MobSpawnType.TRIGGERED);
        if (anbu != null) {
            anbu.m_21530_();
            anbu.m_6710_(target);
        }
    }
}
