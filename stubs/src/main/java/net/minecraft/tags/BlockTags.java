// Stand-in for Minecraft 1.20.1's BlockTags (host API, not rebuilt): block tags the mod tests; members are set in Blocks.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = create("leaves"); // LEAVES
    public static final TagKey<Block> f_13089_ = create("wool"); // WOOL
    public static final TagKey<Block> f_13090_ = create("planks"); // PLANKS
    public static final TagKey<Block> f_13106_ = create("logs"); // LOGS

    private BlockTags() {
    }

    private static TagKey<Block> create(String path) {
        return TagKey.create(ForgeRegistries.Keys.BLOCKS, ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
