/*
 * Builds a 31-by-31 ruined battlefield around a central altar and a loot chest as one
 * world-generation piece that keeps its corner position across saves. The generation entry point
 * acts only for the chunk holding the site's center. It reads the surface height there once and
 * passes it to a fixed sequence of steps: ground levelling, floor, walls, pillars, altar,
 * scattered debris and finally the chest. Every step places blocks through the local-coordinate
 * helper and the bounds-checked setter, and all steps share one random source, so the order of
 * steps and of random draws decides the layout.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

public class SealedBattleSiteStructurePiece extends StructurePiece {
    /**
     * Corner of the footprint at local (0, 0). Only its X and Z feed block placement, since every
     * height comes from baseY, but all three coordinates are saved and reloaded under the Origin
     * keys.
     */
    private final BlockPos origin;

    /**
     * Creates a fresh piece with generation depth 0; set() refuses any block outside the bounds
     * given here.
     */
    public SealedBattleSiteStructurePiece(BlockPos origin, BoundingBox bounds) {
        super(ExampleMod.SEALED_BATTLE_SITE_PIECE.get(), 0, bounds);
        this.origin = origin;
    }

    /**
     * Rebuilds a saved piece; the three Origin key names read here must match the ones written by
     * m_183620_ below.
     */
    public SealedBattleSiteStructurePiece(CompoundTag tag) {
        super(ExampleMod.SEALED_BATTLE_SITE_PIECE.get(), tag);
        this.origin = new BlockPos(tag.m_128451_("OriginX"), tag.m_128451_("OriginY"), tag.m_128451_("OriginZ"));
    }

    /**
     * Stores the origin as three integer entries under the same keys the tag constructor reads.
     */
    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("OriginX", origin.m_123341_());
        tag.m_128405_("OriginY", origin.m_123342_());
        tag.m_128405_("OriginZ", origin.m_123343_());
    }

    /**
     * The center is the origin offset by (15, 0, 15), the middle of local range 0 to 30. Because
     * set() checks the piece's own bounds rather than the per-chunk box argument, the single call
     * from the center chunk places blocks across the whole footprint, even where it spills into
     * neighbouring chunks.
     */
    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // The whole site is built once, from the chunk that holds its center
        ChunkPos originChunk = new ChunkPos(origin.m_7918_(15, 0, 15));
        if (!originChunk.equals(chunkPos)) return;

        // baseY is the surface height, ignoring leaves, at the center column only; every step
        // builds relative to it, so the site is flat at that height whatever lies under its edges.
        BlockPos realCenter = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_7918_(15, 0, 15));
        int baseY = realCenter.m_123342_();

        // Order matters: levelling must come before the floor, which lands on the layer just
        // overwritten at baseY. Later steps replace earlier blocks where they overlap, and the
        // chest comes last so nothing covers it.
        prepareGround(level, box, baseY, random);
        buildCrackedBattlefield(level, box, baseY, random);
        buildRuinedWalls(level, box, baseY, random);
        buildBrokenPillars(level, box, baseY, random);
        buildAltar(level, box, baseY, random);
        addBattleScars(level, box, baseY, random);
        fillCenterChest(level, box, baseY, random);
    }

    private void prepareGround(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        for (int x = 0; x <= 30; x++) {
            for (int z = 0; z <= 30; z++) {
                BlockPos column = pos(x, 0, z, baseY);
                BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
                // Fills from one below the column's surface up to baseY - 1; a surface at 60 with
                // baseY 64 fills y 59 to 63, while a column whose surface is above baseY gets no
                // fill.
                for (int y = top.m_123342_(); y <= baseY; y++) {
                    set(level, box, new BlockPos(column.m_123341_(), y - 1, column.m_123343_()), randomStone(random));
                }
                // Writes one state over baseY to baseY + 8 inclusive, nine blocks, so terrain more
                // than eight blocks above the floor stays in place.
                for (int y = baseY; y <= baseY + 8; y++) {
                    set(level, box, new BlockPos(column.m_123341_(), y, column.m_123343_()), Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    private void buildCrackedBattlefield(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        for (int x = 0; x <= 30; x++) {
            for (int z = 0; z <= 30; z++) {
                double distance = Math.sqrt(((x - 15.0) * (x - 15.0)) + ((z - 15.0) * (z - 15.0)));
                // Beyond 14.8 blocks from the center a cell is kept only when nextInt(4) returns
                // 0, one time in four. This gives a ragged edge, and the corners, up to about 21.2
                // away, mostly keep what levelling wrote at baseY.
                if (distance > 14.8 && random.m_188503_(4) != 0) continue;

                BlockState floor = randomStone(random);
                // Each roll is reached only if the one before failed, so the overall chances are
                // 18%, 0.82 × 0.12 ≈ 9.8% and 0.82 × 0.88 × 0.18 ≈ 13%, leaving about 59% for the
                // random stone.
                if (random.m_188501_() < 0.18F) floor = Blocks.f_49994_.m_49966_();
                else if (random.m_188501_() < 0.12F) floor = Blocks.f_50546_.m_49966_();
                else if (random.m_188501_() < 0.18F) floor = Blocks.f_50224_.m_49966_();

                set(level, box, pos(x, 0, z, baseY), floor);
            }
        }

        // 42 extra cells inside local 3 to 27 are overwritten with one of two states; positions
        // can repeat, so fewer distinct cells may change.
        for (int i = 0; i < 42; i++) {
            int x = 3 + random.m_188503_(25);
            int z = 3 + random.m_188503_(25);
            set(level, box, pos(x, 0, z, baseY), random.m_188499_() ? Blocks.f_50224_.m_49966_() : Blocks.f_50730_.m_49966_());
        }
    }

    /**
     * Four wall lines at local 3 and 27, each with an open gap: the z = 3 row lacks x 10 to 20,
     * the z = 27 row x 8 to 22, the x = 3 column z 11 to 19 and the x = 27 column z 9 to 21.
     */
    private void buildRuinedWalls(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        for (int x = 3; x <= 27; x++) {
            ruinedWallColumn(level, box, x, 3, baseY, random, x < 10 || x > 20);
            ruinedWallColumn(level, box, x, 27, baseY, random, x < 8 || x > 22);
        }

        // Side columns run z 5 to 25, so z 4 and z 26 on those sides stay open next to the corners
        // that the row loop already covers.
        for (int z = 5; z <= 25; z++) {
            ruinedWallColumn(level, box, 3, z, baseY, random, z < 11 || z > 19);
            ruinedWallColumn(level, box, 27, z, baseY, random, z < 9 || z > 21);
        }

        // Two free-standing rubble lines one block above the floor, x 7 to 11 at z 8 and z 18 to
        // 23 at x 22; these skip the one-in-six chance of being left out.
        for (int x = 7; x <= 11; x++) {
            set(level, box, pos(x, 1, 8, baseY), randomStone(random));
        }

        for (int z = 18; z <= 23; z++) {
            set(level, box, pos(22, 1, z, baseY), randomStone(random));
        }
    }

    /**
     * The present flag is tested first, so cells inside a gap draw no random numbers; otherwise
     * one column in six is skipped. A built column is 1 to 4 blocks tall from y offset 1, and half
     * of them get a different block on top at height + 1.
     */
    private void ruinedWallColumn(WorldGenLevel level, BoundingBox box, int x, int z, int baseY, RandomSource random, boolean present) {
        if (!present || random.m_188503_(6) == 0) return;

        int height = 1 + random.m_188503_(4);
        for (int y = 1; y <= height; y++) {
            set(level, box, pos(x, y, z, baseY), randomStone(random));
        }

        if (random.m_188499_()) {
            set(level, box, pos(x, height + 1, z, baseY), Blocks.f_50411_.m_49966_());
        }
    }

    private void buildBrokenPillars(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        buildPillar(level, box, 7, 7, baseY, 5, random);
        buildPillar(level, box, 23, 7, baseY, 3, random);
        buildPillar(level, box, 7, 23, baseY, 2, random);
        buildPillar(level, box, 23, 23, baseY, 6, random);
        buildPillar(level, box, 15, 5, baseY, 4, random);
        buildPillar(level, box, 5, 15, baseY, 3, random);
        buildPillar(level, box, 25, 15, baseY, 2, random);
    }

    /**
     * Height is maxHeight minus 0, 1 or 2, floored at 1: maxHeight 2 gives 2 one time in three and
     * 1 otherwise, and maxHeight 6 gives 4 to 6. Each block picks one of two states, and half the
     * time two blocks are added at y offset 1 on the +X and +Z sides.
     */
    private void buildPillar(WorldGenLevel level, BoundingBox box, int x, int z, int baseY, int maxHeight, RandomSource random) {
        int height = Math.max(1, maxHeight - random.m_188503_(3));
        for (int y = 1; y <= height; y++) {
            set(level, box, pos(x, y, z, baseY), random.m_188499_() ? Blocks.f_50222_.m_49966_() : Blocks.f_50223_.m_49966_());
        }
        if (random.m_188499_()) {
            set(level, box, pos(x + 1, 1, z, baseY), Blocks.f_50411_.m_49966_());
            set(level, box, pos(x, 1, z + 1, baseY), Blocks.f_50409_.m_49966_());
        }
    }

    private void buildAltar(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        for (int x = 11; x <= 19; x++) {
            for (int z = 11; z <= 19; z++) {
                // A Manhattan distance of at most 6 makes a diamond at y offset 1; within the 11
                // to 19 square it cuts off the corner cells, e.g. (11, 11) has distance 8 and
                // stays open.
                double dist = Math.abs(x - 15) + Math.abs(z - 15);
                if (dist <= 6) {
                    set(level, box, pos(x, 1, z, baseY), random.m_188499_() ? Blocks.f_152555_.m_49966_() : Blocks.f_152589_.m_49966_());
                }
            }
        }

        // The second tier is the full 5×5 square from 13 to 17 at y offset 2, topped at y offset 3
        // by a center block and its four edge neighbours.
        for (int x = 13; x <= 17; x++) {
            for (int z = 13; z <= 17; z++) {
                set(level, box, pos(x, 2, z, baseY), Blocks.f_152594_.m_49966_());
            }
        }

        set(level, box, pos(15, 3, 15, baseY), Blocks.f_152593_.m_49966_());
        set(level, box, pos(14, 3, 15, baseY), Blocks.f_152561_.m_49966_());
        set(level, box, pos(16, 3, 15, baseY), Blocks.f_152561_.m_49966_());
        set(level, box, pos(15, 3, 14, baseY), Blocks.f_152561_.m_49966_());
        set(level, box, pos(15, 3, 16, baseY), Blocks.f_152561_.m_49966_());

        // Stair rings sit at y offset 1, one block outside the diamond, each facing outward on its
        // side: north along z 10, south along z 20, west along x 10, east along x 20, each
        // spanning 12 to 18.
        BlockState northStair = Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH);
        BlockState southStair = Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH);
        BlockState westStair = Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST);
        BlockState eastStair = Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST);

        for (int i = 12; i <= 18; i++) {
            set(level, box, pos(i, 1, 10, baseY), northStair);
            set(level, box, pos(i, 1, 20, baseY), southStair);
            set(level, box, pos(10, 1, i, baseY), westStair);
            set(level, box, pos(20, 1, i, baseY), eastStair);
        }
    }

    /**
     * Debris goes at y offset 1 after the altar and walls, so it can replace their blocks at that
     * height.
     */
    private void addBattleScars(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        for (int i = 0; i < 10; i++) {
            int x = 5 + random.m_188503_(21);
            int z = 5 + random.m_188503_(21);
            // Ten cells inside 5 to 25 each get either one state or a campfire with one boolean
            // property set to false.
            BlockState scar = random.m_188499_()
                    ? Blocks.f_50450_.m_49966_()
                    : Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false);
            set(level, box, pos(x, 1, z, baseY), scar);
        }

        // Fourteen more cells across the wider range 2 to 28; any of them can hit a cell already
        // changed by earlier debris.
        for (int i = 0; i < 14; i++) {
            int x = 2 + random.m_188503_(27);
            int z = 2 + random.m_188503_(27);
            set(level, box, pos(x, 1, z, baseY), random.m_188499_() ? Blocks.f_50036_.m_49966_() : Blocks.f_50033_.m_49966_());
        }
    }

    private void fillCenterChest(WorldGenLevel level, BoundingBox box, int baseY, RandomSource random) {
        // The chest sits two blocks south of the altar's top center and one level above that top
        // tier, facing south.
        BlockPos chestPos = pos(15, 4, 17, baseY);
        set(level, box, chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH));

        // Loot and flags are written only when a chest block entity is found here; if set()
        // skipped the position, the instanceof test decides whether anything is filled.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            // Two markers are set true and a guards-spawned flag false in the chest's Forge
            // persistent data; m_6596_ then marks the entity changed so its contents are saved.
            chest.getPersistentData().m_128379_("ShinobiRogueCampChest", true);
            chest.getPersistentData().m_128379_("ShinobiSealedBattleSiteChest", true);
            chest.getPersistentData().m_128379_("ShinobiRogueCampGuardsSpawned", false);
            fillBattleSiteLoot(chest, random);
            chest.m_6596_();
        }
    }

    private void fillBattleSiteLoot(Container chest, RandomSource random) {
        // Six stacks are always attempted, with inclusive counts 1–2, 4–8, 1–3, 5–12, 4–10 and
        // 6–15; e.g. 4 + nextInt(5) gives 4 to 8.
        setLoot(chest, random, new ItemStack(Items.f_42436_, 1 + random.m_188503_(2)));
        setLoot(chest, random, new ItemStack(Items.f_42580_, 4 + random.m_188503_(5)));
        setLoot(chest, random, new ItemStack(Items.f_42415_, 1 + random.m_188503_(3)));
        setLoot(chest, random, new ItemStack(Items.f_151052_, 5 + random.m_188503_(8)));
        setLoot(chest, random, new ItemStack(Items.f_42402_, 4 + random.m_188503_(7)));
        setLoot(chest, random, new ItemStack(Items.f_42534_, 6 + random.m_188503_(10)));

        // Seven independent rolls, from 34% down to 12%, add single items, so up to 13 stacks
        // compete for slots through setLoot's random placement.
        if (random.m_188501_() < 0.34F) setLoot(chest, random, new ItemStack(ExampleMod.MADARA_DNA.get()));
        if (random.m_188501_() < 0.22F) setLoot(chest, random, new ItemStack(randomSyringe(random)));
        if (random.m_188501_() < 0.18F) setLoot(chest, random, new ItemStack(ExampleMod.SHARINGAN_ITEM.get()));
        if (random.m_188501_() < 0.28F) setLoot(chest, random, new ItemStack(randomArmor(random)));
        if (random.m_188501_() < 0.18F) setLoot(chest, random, new ItemStack(ExampleMod.FIRE_KATANA.get()));
        if (random.m_188501_() < 0.16F) setLoot(chest, random, new ItemStack(ExampleMod.WIND_SWORD.get()));
        if (random.m_188501_() < 0.12F) setLoot(chest, random, new ItemStack(ExampleMod.EARTH_SWORD.get()));
    }

    private BlockState randomStone(RandomSource random) {
        // Uniform pick of seven states, 1/7 each, shared by levelling, floor and walls.
        return switch (random.m_188503_(7)) {
            case 0 -> Blocks.f_50222_.m_49966_();
            case 1 -> Blocks.f_50224_.m_49966_();
            case 2 -> Blocks.f_50223_.m_49966_();
            case 3 -> Blocks.f_50652_.m_49966_();
            case 4 -> Blocks.f_50079_.m_49966_();
            case 5 -> Blocks.f_50069_.m_49966_();
            default -> Blocks.f_152555_.m_49966_();
        };
    }

    private Item randomSyringe(RandomSource random) {
        // Uniform pick among six syringe items, 1/6 each.
        return switch (random.m_188503_(6)) {
            case 0 -> ExampleMod.FIRE_SYRINGE.get();
            case 1 -> ExampleMod.WATER_SYRINGE.get();
            case 2 -> ExampleMod.LIGHTNING_SYRINGE.get();
            case 3 -> ExampleMod.EARTH_SYRINGE.get();
            case 4 -> ExampleMod.WIND_SYRINGE.get();
            default -> ExampleMod.WOOD_SYRINGE.get();
        };
    }

    private Item randomArmor(RandomSource random) {
        // Uniform pick among twelve armor items, 1/12 each; the default branch covers case 11.
        return switch (random.m_188503_(12)) {
            case 0 -> ExampleMod.AKATSUKI_HELMET.get();
            case 1 -> ExampleMod.AKATSUKI_ARMOR.get();
            case 2 -> ExampleMod.AKATSUKI_LEGGINGS.get();
            case 3 -> ExampleMod.AKATSUKI_BOOTS.get();
            case 4 -> ExampleMod.ITACHI_ANBU_HELMET.get();
            case 5 -> ExampleMod.ITACHI_ANBU_ARMOR.get();
            case 6 -> ExampleMod.OBITO_HELMET.get();
            case 7 -> ExampleMod.OBITO_ARMOR.get();
            case 8 -> ExampleMod.MADARA_HELMET.get();
            case 9 -> ExampleMod.MADARA_ARMOR.get();
            case 10 -> ExampleMod.MADARA_LEGGINGS.get();
            default -> ExampleMod.MADARA_BOOTS.get();
        };
    }

    // Tries a few random slots and drops the stack if none of them is empty
    private void setLoot(Container chest, RandomSource random, ItemStack stack) {
        // Twenty draws over the container's slot count can repeat occupied slots, so a stack may
        // be lost even while free slots remain.
        for (int attempt = 0; attempt < 20; attempt++) {
            int slot = random.m_188503_(chest.m_6643_());
            if (chest.m_8020_(slot).m_41619_()) {
                chest.m_6836_(slot, stack);
                return;
            }
        }
    }

    /**
     * Maps local offsets to world coordinates, with X and Z relative to origin and Y relative to
     * baseY. With origin (100, 70, 200) and baseY 64, pos(15, 4, 17, 64) gives (115, 68, 217).
     */
    private BlockPos pos(int x, int y, int z, int baseY) {
        return new BlockPos(origin.m_123341_() + x, baseY + y, origin.m_123343_() + z);
    }

    private void set(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
        // Tests this piece's own bounding box field from StructurePiece, not the box parameter, so
        // blocks outside the chunk being generated are still written.
        if (this.f_73383_.m_71051_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }
}
