// Stand-in for Minecraft 1.20.1's MobSpawnType (host API, not rebuilt): why a mob is being spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, // the host's natural summon
    SPAWNER,
    SPAWN_EGG,
    COMMAND,
    TRIGGERED
}
