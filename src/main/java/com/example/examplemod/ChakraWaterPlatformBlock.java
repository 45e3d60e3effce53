package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Solid surface of chakra-hardened water. Unlike WaterPrisonBlock it keeps its collision, so it
 * can be stood on; like it, it is drawn as a model that hides faces shared with its own kind
 * (ExampleMod gives it no occlusion, light 4 and unbreakable strength).
 */
public class ChakraWaterPlatformBlock extends Block {
    public ChakraWaterPlatformBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction side) {
        // Faces shared with another platform block are not drawn, so a row reads as one surface.
        return adjacentState.m_60713_(this);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }
}
