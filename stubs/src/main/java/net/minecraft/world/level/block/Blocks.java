// Stand-in for Minecraft 1.20.1's Blocks (host API, not rebuilt): the vanilla blocks the mod and the flat world use, with their ids.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a few vanilla blocks under the minecraft namespace, each built from the property
 * presets below and given only the tags passed to register. A block here has none of the game's
 * other tag memberships, and GRASS_BLOCK is a plain Block with no snowy state, unlike Minecraft's
 * grass block class.
 */
public final class Blocks {
    private static final float UNBREAKABLE = 3600000.0F;

    public static final Block f_50016_ = register("air", new Block(plant().air())); // AIR
    public static final Block f_50069_ = register("stone", new Block(solid(1.5F, 6.0F).m_284180_(MapColor.f_283947_))); // STONE
    public static final Block GRASS_BLOCK = register("grass_block", new Block(solid(0.6F, 0.6F)));
    public static final Block f_50493_ = register("dirt", new Block(solid(0.5F, 0.5F))); // DIRT
    public static final Block f_50546_ = register("coarse_dirt", new Block(solid(0.5F, 0.5F))); // COARSE_DIRT
    public static final Block f_152549_ = register("rooted_dirt", new Block(solid(0.5F, 0.5F))); // ROOTED_DIRT
    public static final Block f_49994_ = register("gravel", new Block(solid(0.6F, 0.6F))); // GRAVEL
    public static final Block f_220864_ = register("mud", new Block(solid(0.5F, 0.5F).shape(VoxelShape.box(0, 0, 0, 1, 14 / 16.0, 1)))); // MUD
    public static final Block f_220843_ = register("packed_mud", new Block(solid(1.0F, 3.0F))); // PACKED_MUD
    public static final Block f_50652_ = register("cobblestone", new Block(solid(2.0F, 6.0F))); // COBBLESTONE
    public static final Block f_50079_ = register("mossy_cobblestone", new Block(solid(2.0F, 6.0F))); // MOSSY_COBBLESTONE
    public static final Block f_50409_ = register("cobblestone_slab", new Block(slab(2.0F, 6.0F))); // COBBLESTONE_SLAB
    public static final Block f_50222_ = register("stone_bricks", new Block(solid(1.5F, 6.0F))); // STONE_BRICKS
    public static final Block f_50223_ = register("mossy_stone_bricks", new Block(solid(1.5F, 6.0F))); // MOSSY_STONE_BRICKS
    public static final Block f_50224_ = register("cracked_stone_bricks", new Block(solid(1.5F, 6.0F))); // CRACKED_STONE_BRICKS
    public static final Block f_50411_ = register("stone_brick_slab", new Block(slab(2.0F, 6.0F))); // STONE_BRICK_SLAB
    public static final Block f_50194_ = register("stone_brick_stairs", new StairBlock(solid(1.5F, 6.0F))); // STONE_BRICK_STAIRS
    public static final Block f_152550_ = register("deepslate", new Block(solid(3.0F, 6.0F))); // DEEPSLATE
    public static final Block f_152555_ = register("polished_deepslate", new Block(solid(3.5F, 6.0F))); // POLISHED_DEEPSLATE
    public static final Block f_152589_ = register("deepslate_bricks", new Block(solid(3.5F, 6.0F))); // DEEPSLATE_BRICKS
    public static final Block f_152593_ = register("chiseled_deepslate", new Block(solid(3.5F, 6.0F))); // CHISELED_DEEPSLATE
    public static final Block f_152594_ = register("cracked_deepslate_bricks", new Block(solid(3.5F, 6.0F))); // CRACKED_DEEPSLATE_BRICKS
    public static final Block f_152561_ = register("deepslate_tile_slab", new Block(slab(3.5F, 6.0F))); // DEEPSLATE_TILE_SLAB
    public static final Block f_50730_ = register("blackstone", new Block(solid(1.5F, 6.0F))); // BLACKSTONE
    public static final Block f_50450_ = register("magma_block", new Block(solid(0.5F, 0.5F).m_60953_(state -> 3))); // MAGMA_BLOCK
    public static final Block f_50568_ = register("blue_ice", new Block(solid(2.8F, 2.8F))); // BLUE_ICE
    public static final Block f_50752_ = register("bedrock", new Block(solid(-1.0F, UNBREAKABLE))); // BEDROCK
    public static final Block f_50272_ = register("command_block", new Block(solid(-1.0F, UNBREAKABLE))); // COMMAND_BLOCK
    public static final Block f_50447_ = register("repeating_command_block", new Block(solid(-1.0F, UNBREAKABLE))); // REPEATING_COMMAND_BLOCK
    public static final Block f_50448_ = register("chain_command_block", new Block(solid(-1.0F, UNBREAKABLE))); // CHAIN_COMMAND_BLOCK
    public static final Block f_50258_ = register("end_portal_frame", new Block(solid(-1.0F, UNBREAKABLE) // END_PORTAL_FRAME
            .shape(VoxelShape.box(0, 0, 0, 1, 13 / 16.0, 1)).m_60953_(state -> 1)));
    public static final Block f_50257_ = register("end_portal", new Block(solid(-1.0F, UNBREAKABLE).m_60910_().m_60953_(state -> 15))); // END_PORTAL
    public static final Block f_50142_ = register("nether_portal", new Block(solid(-1.0F, UNBREAKABLE).m_60910_().m_60953_(state -> 11))); // NETHER_PORTAL
    public static final Block f_49999_ = register("oak_log", new Block(solid(2.0F, 2.0F)), BlockTags.f_13106_); // OAK_LOG
    public static final Block f_50000_ = register("spruce_log", new Block(solid(2.0F, 2.0F)), BlockTags.f_13106_); // SPRUCE_LOG
    public static final Block f_50002_ = register("jungle_log", new Block(solid(2.0F, 2.0F)), BlockTags.f_13106_); // JUNGLE_LOG
    public static final Block f_50011_ = register("oak_wood", new Block(solid(2.0F, 2.0F)), BlockTags.f_13106_); // OAK_WOOD
    public static final Block f_50705_ = register("oak_planks", new Block(solid(2.0F, 3.0F)), BlockTags.f_13090_); // OAK_PLANKS
    public static final Block f_50050_ = register("oak_leaves", new Block(leaves()), BlockTags.f_13035_); // OAK_LEAVES
    public static final Block f_50055_ = register("dark_oak_leaves", new Block(leaves()), BlockTags.f_13035_); // DARK_OAK_LEAVES
    public static final Block f_152470_ = register("azalea_leaves", new Block(leaves()), BlockTags.f_13035_); // AZALEA_LEAVES
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60910_().m_60913_(4.0F, 4.0F))); // COBWEB
    public static final Block f_50034_ = register("grass", new Block(plant())); // GRASS
    public static final Block f_50035_ = register("fern", new Block(plant())); // FERN
    public static final Block f_50036_ = register("dead_bush", new Block(plant())); // DEAD_BUSH
    public static final Block f_50359_ = register("tall_grass", new Block(plant())); // TALL_GRASS
    public static final Block f_50360_ = register("large_fern", new Block(plant())); // LARGE_FERN
    public static final Block f_50125_ = register("snow", new Block(plant().m_60913_(0.1F, 0.1F))); // SNOW
    public static final Block f_50083_ = register("fire", new Block(plant().m_60953_(state -> 15))); // FIRE
    public static final Block f_50683_ = register("campfire", new CampfireBlock(solid(2.0F, 2.0F).m_60955_() // CAMPFIRE
            .shape(VoxelShape.box(0, 0, 0, 1, 7 / 16.0, 1))
            .m_60953_(state -> state.m_61143_(CampfireBlock.f_51227_) ? 15 : 0)));
    public static final Block f_50087_ = register("chest", new ChestBlock(solid(2.5F, 2.5F).m_60955_() // CHEST
            .shape(VoxelShape.box(1 / 16.0, 0, 1 / 16.0, 15 / 16.0, 14 / 16.0, 15 / 16.0))));
    public static final Block f_49990_ = register("water", new LiquidBlock(Fluids.WATER, fluid().m_284180_(MapColor.f_283864_))); // WATER
    public static final Block f_49991_ = register("lava", new LiquidBlock(Fluids.LAVA, fluid().m_60953_(state -> 15))); // LAVA

    private Blocks() {
    }

    private static Properties solid(float destroyTime, float resistance) {
        return Properties.m_284310_().m_60913_(destroyTime, resistance);
    }

    private static Properties slab(float destroyTime, float resistance) {
        return solid(destroyTime, resistance).shape(VoxelShape.box(0, 0, 0, 1, 0.5, 1));
    }

    private static Properties leaves() {
        return solid(0.2F, 0.2F).m_60955_().noSpawn();
    }

    // Plants and similar: no collision, replaced by placement.
    private static Properties plant() {
        return Properties.m_284310_().m_60910_().replaceable().noSpawn();
    }

    private static Properties fluid() {
        return Properties.m_284310_().m_60910_().m_60913_(100.0F, 100.0F).replaceable().liquid().noSpawn();
    }

    @SafeVarargs
    private static Block register(String path, Block block, TagKey<Block>... tags) {
        for (TagKey<Block> tag : tags) {
            block.addTag(tag);
        }
        ForgeRegistries.BLOCKS.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), block);
        return block;
    }
}
