// Stand-in for Minecraft 1.20.1's BlockPos (host API, not rebuilt): an immutable block position.
package net.minecraft.core;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos m_274561_(double x, double y, double z) { // containing
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Position pos) { // containing
        return m_274561_(pos.x(), pos.y(), pos.z());
    }

    public BlockPos m_7949_() { // immutable
        return this;
    }

    /**
     * Vanilla returns this for an all-zero offset; here a new, equal position is always made.
     */
    public BlockPos m_7918_(int dx, int dy, int dz) { // offset
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_6630_(int n) { // above
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7494_() { // above
        return m_6630_(1);
    }

    public BlockPos m_7495_() { // below
        return m_6630_(-1);
    }

    public BlockPos m_121945_(Direction dir) { // relative
        return m_7918_(dir.stepX, dir.stepY, dir.stepZ);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }
}
