// Stand-in for Minecraft 1.20.1's StructureType (host API, not rebuilt): the registered codec that reads a structure's JSON.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

@FunctionalInterface
public interface StructureType<S extends Structure> {
    Codec<S> codec();
}
