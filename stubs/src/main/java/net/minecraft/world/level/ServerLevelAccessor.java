// Stand-in for Minecraft 1.20.1's ServerLevelAccessor (host API, not rebuilt): a level on the server side.
package net.minecraft.world.level;

public interface ServerLevelAccessor extends LevelReader, LevelWriter, EntityGetter {
}
