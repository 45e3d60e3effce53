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
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A 27 by 27 walled fortress laid out at offsets 0 to 26 from origin on x and z, with every height
 * counted from one baseY read at the center column (13, 13). Corner towers reach y = 13, the top of
 * the box RogueNinjaFortressStructure gives this piece, and foundations reach 4 below baseY, its
 * bottom.
 */
public class RogueNinjaFortressStructurePiece extends StructurePiece {
    /**
     * Only origin's x and z place blocks; heights come from baseY, and origin's y is only saved
     * and restored.
     */
    private final BlockPos origin;

    public RogueNinjaFortressStructurePiece(BlockPos origin, BoundingBox bounds) {
        super(ExampleMod.ROGUE_NINJA_FORTRESS_PIECE.get(), 0, bounds);
        this.origin = origin;
    }

    /**
     * Rebuilds origin from the OriginX, OriginY and OriginZ keys written at save, so the key names
     * on both sides must stay identical.
     */
    public RogueNinjaFortressStructurePiece(CompoundTag tag) {
        super(ExampleMod.ROGUE_NINJA_FORTRESS_PIECE.get(), tag);
        this.origin = new BlockPos(tag.m_128451_("OriginX"), tag.m_128451_("OriginY"), tag.m_128451_("OriginZ"));
    }

    /**
     * Writes the same three keys the tag constructor reads.
     */
    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("OriginX", origin.m_123341_());
        tag.m_128405_("OriginY", origin.m_123342_());
        tag.m_128405_("OriginZ", origin.m_123343_());
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // The whole fortress is built once, from the chunk that holds its center, and clipped to
        // this piece's own bounds rather than to the chunk.
        ChunkPos originChunk = new ChunkPos(origin.m_7918_(13, 0, 13));
        if (!originChunk.equals(chunkPos)) return;

        BlockPos realCenter = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.m_7918_(13, 0, 13));
        int baseY = realCenter.m_123342_();

        // Ground first and the chest last, so nothing is placed over the chest afterwards.
        prepareGround(level, baseY, random);
        buildFloor(level, baseY, random);
        buildOuterWalls(level, baseY, random);
        buildTowers(level, baseY, random);
        buildCampfires(level, baseY);
        fillFortressChest(level, baseY, random);
    }

    /**
     * Low columns get a foundation up to baseY - 1, reaching at most 4 below baseY. Then the
     * layers baseY to baseY + 13 are cleared.
     */
    private void prepareGround(WorldGenLevel level, int baseY, RandomSource random) {
        for (int x = 0; x <= 26; x++) {
            for (int z = 0; z <= 26; z++) {
                BlockPos column = pos(x, 0, z, baseY);
                BlockPos top = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column);
                for (int y = Math.max(top.m_123342_(), baseY - 4); y < baseY; y++) {
                    set(level, new BlockPos(column.m_123341_(), y, column.m_123343_()), randomStone(random));
                }
                for (int y = baseY; y <= baseY + 13; y++) {
                    set(level, new BlockPos(column.m_123341_(), y, column.m_123343_()), Blocks.f_50016_.m_49966_());
                }
            }
        }
    }

    private void buildFloor(WorldGenLevel level, int baseY, RandomSource random) {
        for (int x = 0; x <= 26; x++) {
            for (int z = 0; z <= 26; z++) {
                // About one cell in five is worn to gravel or coarse dirt.
                BlockState floor = Blocks.f_50222_.m_49966_();
                if (random.m_188501_() < 0.1F) floor = Blocks.f_49994_.m_49966_();
                else if (random.m_188501_() < 0.1F) floor = Blocks.f_50546_.m_49966_();
                set(level, pos(x, 0, z, baseY), floor);
            }
        }
    }

    private void buildOuterWalls(WorldGenLevel level, int baseY, RandomSource random) {
        // The wall ring runs along offsets 1 and 25. The gate in the z = 25 wall is open from
        // x = 11 to 15 and y = 1 to 4, under the wall's top two layers.
        for (int i = 1; i <= 25; i++) {
            wallColumn(level, i, 1, baseY, random, false);
            wallColumn(level, i, 25, baseY, random, i >= 11 && i <= 15);
            wallColumn(level, 1, i, baseY, random, false);
            wallColumn(level, 25, i, baseY, random, false);
        }
    }

    private void wallColumn(WorldGenLevel level, int x, int z, int baseY, RandomSource random, boolean gate) {
        for (int y = gate ? 5 : 1; y <= 6; y++) {
            set(level, pos(x, y, z, baseY), randomStone(random));
        }
        // Every other column carries a slab at y = 7, which makes the battlements.
        if ((x + z) % 2 == 0) {
            set(level, pos(x, 7, z, baseY), Blocks.f_50411_.m_49966_());
        }
    }

    private void buildTowers(WorldGenLevel level, int baseY, RandomSource random) {
        buildTower(level, 0, 0, baseY, random);
        buildTower(level, 24, 0, baseY, random);
        buildTower(level, 0, 24, baseY, random);
        buildTower(level, 24, 24, baseY, random);
    }

    private void buildTower(WorldGenLevel level, int minX, int minZ, int baseY, RandomSource random) {
        // A solid 3 by 3 tower from y = 1 to 12, with a slab on each of its corners at y = 13.
        for (int x = minX; x <= minX + 2; x++) {
            for (int z = minZ; z <= minZ + 2; z++) {
                for (int y = 1; y <= 12; y++) {
                    set(level, pos(x, y, z, baseY), randomStone(random));
                }
                if (x != minX + 1 && z != minZ + 1) {
                    set(level, pos(x, 13, z, baseY), Blocks.f_50411_.m_49966_());
                }
            }
        }
    }

    private void buildCampfires(WorldGenLevel level, int baseY) {
        // Two fires with log seats in the south half of the yard, clear of the guard spots around
        // the chest.
        set(level, pos(7, 1, 19, baseY), Blocks.f_50683_.m_49966_());
        set(level, pos(19, 1, 19, baseY), Blocks.f_50683_.m_49966_());
        set(level, pos(7, 1, 21, baseY), Blocks.f_50000_.m_49966_());
        set(level, pos(19, 1, 21, baseY), Blocks.f_50000_.m_49966_());
    }

    private void fillFortressChest(WorldGenLevel level, int baseY, RandomSource random) {
        // The chest faces SOUTH, toward the gate, at the center of the yard. The five guards
        // RogueCampEvents places around it all land inside the wall ring.
        BlockPos chestPos = pos(13, 1, 13, baseY);
        set(level, chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH));

        // Flags and loot are written only when a chest block entity is found at that position. The
        // camp tag makes RogueCampEvents react at all; the fortress tag picks the five rogue guards.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.getPersistentData().m_128379_("ShinobiRogueCampChest", true);
            chest.getPersistentData().m_128379_("ShinobiRogueFortressChest", true);
            chest.getPersistentData().m_128379_("ShinobiRogueCampGuardsSpawned", false);
            fillFortressLoot(chest, random);
            chest.m_6596_();
        }
    }

    /**
     * Three stacks always go in; each roll below is independent.
     */
    private void fillFortressLoot(Container chest, RandomSource random) {
        setLoot(chest, random, new ItemStack(Items.f_42580_, 3 + random.m_188503_(5)));
        setLoot(chest, random, new ItemStack(Items.f_151052_, 4 + random.m_188503_(7)));
        setLoot(chest, random, new ItemStack(Items.f_42534_, 3 + random.m_188503_(6)));

        if (random.m_188501_() < 0.35F) setLoot(chest, random, new ItemStack(Items.f_42415_, 1 + random.m_188503_(2)));
        if (random.m_188501_() < 0.45F) setLoot(chest, random, new ItemStack(ExampleMod.SWORD_FRAGMENT.get(), 1 + random.m_188503_(2)));
        if (random.m_188501_() < 0.20F) setLoot(chest, random, new ItemStack(randomSyringe(random)));
    }

    private BlockState randomStone(RandomSource random) {
        // Plain stone bricks half the time, otherwise mossy, cracked or cobblestone.
        return switch (random.m_188503_(6)) {
            case 0 -> Blocks.f_50223_.m_49966_();
            case 1 -> Blocks.f_50224_.m_49966_();
            case 2 -> Blocks.f_50652_.m_49966_();
            default -> Blocks.f_50222_.m_49966_();
        };
    }

    private Item randomSyringe(RandomSource random) {
        // Six equally likely outcomes, with the default taking 5.
        return switch (random.m_188503_(6)) {
            case 0 -> ExampleMod.FIRE_SYRINGE.get();
            case 1 -> ExampleMod.WATER_SYRINGE.get();
            case 2 -> ExampleMod.LIGHTNING_SYRINGE.get();
            case 3 -> ExampleMod.EARTH_SYRINGE.get();
            case 4 -> ExampleMod.WIND_SYRINGE.get();
            default -> ExampleMod.WOOD_SYRINGE.get();
        };
    }

    // Tries a few random slots and drops the stack if none of them is empty
    private void setLoot(Container chest, RandomSource random, ItemStack stack) {
        for (int attempt = 0; attempt < 20; attempt++) {
            int slot = random.m_188503_(chest.m_6643_());
            if (chest.m_8020_(slot).m_41619_()) {
                chest.m_6836_(slot, stack);
                return;
            }
        }
    }

    private BlockPos pos(int x, int y, int z, int baseY) {
        // y is measured from baseY, not from origin's y.
        return new BlockPos(origin.m_123341_() + x, baseY + y, origin.m_123343_() + z);
    }

    private void set(WorldGenLevel level, BlockPos pos, BlockState state) {
        // Positions outside this piece's own bounds are skipped silently.
        if (this.f_73383_.m_71051_(pos)) {
            level.m_7731_(pos, state, 2);
        }
    }
}
