package com.example.examplemod;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Village mission board. Right-clicking it opens the ranked mission list
 * (ShinobiNetwork.openMissionBoard: a sync, then the screen).
 */
public class MissionBoardBlock extends Block {
    public MissionBoardBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server sends the board. Both sides report success, so the hand swings and no
        // item is used on the board.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            ShinobiNetwork.openMissionBoard(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
