// Stand-in for Minecraft 1.20.1's BlockEntity (host API, not rebuilt): extra data at a block position, with Forge's persistent data.
package net.minecraft.world.level.block.entity;

import net.minecraft.nbt.CompoundTag;

public abstract class BlockEntity {
    private CompoundTag persistentData;

    // Forge: data other code keeps on this block entity.
    public CompoundTag getPersistentData() {
        if (this.persistentData == null) {
            this.persistentData = new CompoundTag();
        }
        return this.persistentData;
    }

    // Block entities live in the level's map and are never saved here: nothing to mark.
    public void m_6596_() { // setChanged
    }
}
