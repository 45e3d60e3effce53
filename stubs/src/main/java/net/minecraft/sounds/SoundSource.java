// Stand-in for Minecraft 1.20.1's SoundSource (host API, not rebuilt): the sound categories the mod names.
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE,
    PLAYERS
}
