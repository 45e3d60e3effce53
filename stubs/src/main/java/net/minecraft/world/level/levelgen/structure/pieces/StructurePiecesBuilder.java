// Stand-in for Minecraft 1.20.1's StructurePiecesBuilder (host API, not rebuilt): collects the pieces of one structure start.
package net.minecraft.world.level.levelgen.structure.pieces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.level.levelgen.structure.StructurePiece;

public class StructurePiecesBuilder {
    private final List<StructurePiece> pieces = new ArrayList<>();

    public void m_142679_(StructurePiece piece) { // addPiece
        this.pieces.add(piece);
    }

    // Host side: the pieces in the order they were added
    public List<StructurePiece> pieces() {
        return Collections.unmodifiableList(this.pieces);
    }
}
