// Stand-in for Minecraft 1.20.1's Biome (host API, not rebuilt): a named biome.
package net.minecraft.world.level.biome;

import net.minecraft.resources.ResourceLocation;

public class Biome {
    private final ResourceLocation id;

    public Biome(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}
