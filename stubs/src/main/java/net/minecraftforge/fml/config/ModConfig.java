// Stand-in for Forge 47's ModConfig (host API, not rebuilt): outer name of the config types.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type {
        COMMON
    }
}
