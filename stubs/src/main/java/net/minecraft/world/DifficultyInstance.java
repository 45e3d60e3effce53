// Stand-in for Minecraft 1.20.1's DifficultyInstance (host API, not rebuilt): the local difficulty handed to spawning mobs.
package net.minecraft.world;

public class DifficultyInstance {
    // Host: one fixed difficulty (normal) for the whole stand-in world.
    public DifficultyInstance() {
    }
}
