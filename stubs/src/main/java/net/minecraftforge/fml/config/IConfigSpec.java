// Stand-in for Forge 47's IConfigSpec (host API, not rebuilt): a config layout a ModConfig can load.
package net.minecraftforge.fml.config;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    // Gives every value its loaded state; here there is no config file, so every value takes its default.
    void load();
}
