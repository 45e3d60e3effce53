// Stand-in for Forge 47's NetworkDirection (host API, not rebuilt): which way a play message travels.
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER,
    PLAY_TO_CLIENT
}
