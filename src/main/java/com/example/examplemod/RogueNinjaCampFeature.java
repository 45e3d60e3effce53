package com.example.examplemod;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * A small rogue camp around the placement origin: a fire on a coarse dirt patch, two log seats and
 * a loot chest 3 blocks north of the fire. Opening the chest makes RogueCampEvents spawn its two
 * guards, 4 blocks to either side of it.
 */
public class RogueNinjaCampFeature extends Feature<NoneFeatureConfiguration> {

    public RogueNinjaCampFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource random = context.m_225041_();

        // The origin is the first free block above the surface; a camp is never set on water or
        // lava.
        if (level.m_8055_(origin.m_7495_()).m_278721_()) {
            return false;
        }

        // The ground under a rough disc of radius 3 turns to coarse dirt.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx * dx + dz * dz <= 10) {
                    level.m_7731_(origin.m_7918_(dx, -1, dz), Blocks.f_50546_.m_49966_(), 2);
                }
            }
        }

        level.m_7731_(origin, Blocks.f_50683_.m_49966_(), 2);
        level.m_7731_(origin.m_7918_(-2, 0, 1), Blocks.f_50000_.m_49966_(), 2);
        level.m_7731_(origin.m_7918_(2, 0, 1), Blocks.f_50000_.m_49966_(), 2);

        // The chest faces SOUTH, toward the fire.
        BlockPos chestPos = origin.m_7918_(0, 0, -3);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.SOUTH), 2);

        // Only the camp tag and the spawned flag: with neither variant tag, RogueCampEvents treats
        // this as a plain camp and spawns two rogue ninjas.
        if (level.m_7702_(chestPos) instanceof ChestBlockEntity chest) {
            chest.getPersistentData().m_128379_("ShinobiRogueCampChest", true);
            chest.getPersistentData().m_128379_("ShinobiRogueCampGuardsSpawned", false);
            fillCampLoot(chest, random);
            chest.m_6596_();
        }
        return true;
    }

    /**
     * Two stacks always go in, and a sword fragment one time in four.
     */
    private void fillCampLoot(Container chest, RandomSource random) {
        setLoot(chest, random, new ItemStack(Items.f_42580_, 1 + random.m_188503_(3)));
        setLoot(chest, random, new ItemStack(Items.f_151052_, 2 + random.m_188503_(4)));
        if (random.m_188501_() < 0.25F) setLoot(chest, random, new ItemStack(ExampleMod.SWORD_FRAGMENT.get()));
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
}
