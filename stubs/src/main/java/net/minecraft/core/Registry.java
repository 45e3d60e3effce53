// Stand-in for Minecraft 1.20.1's Registry (host API, not rebuilt): only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
