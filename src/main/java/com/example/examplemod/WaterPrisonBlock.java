/*
 * Defines a block with four fixed answers: render shape `MODEL`, `m_6104_` true exactly when the
 * neighbouring state is this same block, `m_7420_` always true, and `m_7749_` always 1.0.
 */
package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class WaterPrisonBlock extends Block {
    public WaterPrisonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean m_6104_(BlockState state, BlockState adjacentState, Direction side) {
        // The answer ignores `side` and the block's own state, so any face touching another block
        // of this kind gets true.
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
