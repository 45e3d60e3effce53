/*
 * Generates a rogue ninja fortress as one stub holding a single RogueNinjaFortressStructurePiece.
 * The surface height is sampled at one point of the candidate chunk, and chunks whose surface is
 * within 8 blocks of the level's lower bound are rejected. The piece's origin and bounding box are
 * both derived from that sampled point.
 */
package com.example.examplemod;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class RogueNinjaFortressStructure extends Structure {
    public static final Codec<RogueNinjaFortressStructure> CODEC = m_226607_(RogueNinjaFortressStructure::new);

    public RogueNinjaFortressStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunkPos = context.f_226628_();
        int x = chunkPos.m_151390_();
        int z = chunkPos.m_151393_();
        int y = context.f_226622_().m_223221_(
                x,
                z,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                context.f_226629_(),
                context.f_226624_()
        );

        // A height equal to or below the lower bound plus 8 yields no structure. For example, with
        // a lower bound of 0, heights 0 through 8 are rejected and 9 passes.
        if (y <= context.f_226629_().m_141937_() + 8) {
            return Optional.empty();
        }

        // Moving the origin back 13 on x and z puts the sampled point at the exact centre of the
        // box. The box runs from -1 to 27 on x and z (29 blocks across) and from 4 below to 13
        // above the origin.
        BlockPos origin = new BlockPos(x - 13, y, z - 13);
        BoundingBox box = BoundingBox.m_162375_(origin.m_7918_(-1, -4, -1), origin.m_7918_(27, 13, 27));

        return Optional.of(new GenerationStub(origin,
                builder -> builder.m_142679_(new RogueNinjaFortressStructurePiece(origin, box))));
    }

    @Override
    public StructureType<?> m_213658_() {
        return ExampleMod.ROGUE_NINJA_FORTRESS_STRUCTURE.get();
    }
}
