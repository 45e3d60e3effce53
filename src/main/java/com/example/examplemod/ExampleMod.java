/*
 * Declares the mod's blocks, items, sounds, entity types, world-gen entries, loot modifier codec
 * and creative tab as static DeferredRegister entries, and the constructor attaches those
 * registers and the setup and tab listeners to the mod event bus. Static fields initialize top to
 * bottom when the class loads, but each register call only stores a supplier. Forge runs the
 * suppliers later, during its registry events, which is why a supplier may call get() on an entry
 * from a register that fires earlier. Common setup then attaches spawn predicates to five entity
 * types on the main thread and logs config values, while addCreative copies selected items into
 * three CreativeModeTabs keys.
 */
package com.example.examplemod;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/mods.toml file
@Mod(ExampleMod.MODID)
public class ExampleMod {
  public static final String MODID = "shinobilegacy";
  // Directly reference a slf4j logger
  private static final Logger LOGGER = LogUtils.getLogger();
  // Create a Deferred Register to hold Blocks which will all be registered under the "shinobilegacy" namespace
  public static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
  // Create a Deferred Register to hold Items which will all be registered under the "shinobilegacy" namespace
  public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, MODID);

  // Entity types
  public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
  /**
   * Every DeferredRegister here must be declared above the fields that register into it, because
   * static initializers run in source order and a register that is not yet initialized cannot
   * accept entries.
   */
  public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);
  /**
   * Backed by Forge's feature registry; ROGUE_NINJA_CAMP is the only entry this class puts into
   * it.
   */
  public static final DeferredRegister<net.minecraft.world.level.levelgen.feature.Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, MODID);
  /**
   * Unlike the registers above, this one is created from a vanilla Registries key rather than a
   * ForgeRegistries entry, which DeferredRegister.create also accepts; each entry is a
   * StructureType whose job is to hand out a structure's codec.
   */
  public static final DeferredRegister<net.minecraft.world.level.levelgen.structure.StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(net.minecraft.core.registries.Registries.f_256938_, MODID);
  /**
   * Vanilla stores the piece type's id with each saved structure piece and uses it to find the
   * loader on reload, so these registry names must stay stable once worlds exist.
   */
  public static final DeferredRegister<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> STRUCTURE_PIECES = DeferredRegister.create(net.minecraft.core.registries.Registries.f_256786_, MODID);
  /**
   * Holds codecs rather than modifier instances: Forge decodes each global loot modifier data file
   * with the codec whose id matches the file's type, so shinobilegacy:nature_syringe_chest_loot
   * selects NatureSyringeLootModifier.CODEC.
   */
  public static final DeferredRegister<com.mojang.serialization.Codec<? extends net.minecraftforge.common.loot.IGlobalLootModifier>> LOOT_MODIFIERS =
      DeferredRegister.create(net.minecraftforge.registries.ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MODID);
  /**
   * Registered as shinobilegacy:rogue_ninja_camp. The NoneFeatureConfiguration type parameter
   * means placements of this feature carry no settings, and the constructor is handed a static
   * field of that configuration class.
   */
  public static final RegistryObject<net.minecraft.world.level.levelgen.feature.Feature<net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration>> ROGUE_NINJA_CAMP =
      FEATURES.register("rogue_ninja_camp", () -> new RogueNinjaCampFeature(net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration.f_67815_));

  // Fortresses
  public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.structure.StructureType<com.example.examplemod.RogueNinjaFortressStructure>> ROGUE_NINJA_FORTRESS_STRUCTURE =
      STRUCTURE_TYPES.register("rogue_ninja_fortress", () -> () -> com.example.examplemod.RogueNinjaFortressStructure.CODEC);
  /**
   * The outer lambda is the registration supplier and the inner one is the piece type itself: it
   * ignores the context argument and rebuilds a RogueNinjaFortressStructurePiece purely from the
   * saved tag. Sharing the path rogue_ninja_fortress with the structure type above is allowed
   * because the two live in different registries.
   */
  public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> ROGUE_NINJA_FORTRESS_PIECE =
      STRUCTURE_PIECES.register("rogue_ninja_fortress", () -> (ctx, tag) -> new com.example.examplemod.RogueNinjaFortressStructurePiece(tag));

  // Sealed battle site
  public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.structure.StructureType<com.example.examplemod.SealedBattleSiteStructure>> SEALED_BATTLE_SITE_STRUCTURE =
      STRUCTURE_TYPES.register("sealed_battle_site", () -> () -> com.example.examplemod.SealedBattleSiteStructure.CODEC);
  /**
   * Same pattern as the fortress piece: the saved tag is the only input to the rebuilt
   * SealedBattleSiteStructurePiece, so anything the piece needs after a reload has to be in that
   * tag.
   */
  public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType> SEALED_BATTLE_SITE_PIECE =
      STRUCTURE_PIECES.register("sealed_battle_site", () -> (ctx, tag) -> new com.example.examplemod.SealedBattleSiteStructurePiece(tag));

  // Global loot modifiers
  public static final RegistryObject<Codec<? extends net.minecraftforge.common.loot.IGlobalLootModifier>> NATURE_SYRINGE_CHEST_LOOT =
      LOOT_MODIFIERS.register("nature_syringe_chest_loot", () -> com.example.examplemod.NatureSyringeLootModifier.CODEC);

  // Sounds
  public static final RegistryObject<SoundEvent> JUTSU_CLICK_SOUND =
      SOUNDS.register("jutsu_click", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "jutsu_click")));
  /**
   * Each sound repeats its path twice, once as the registry name and once inside the
   * ResourceLocation given to the SoundEvent factory. Both must be the same string:
   * sharingan_activate gives the id shinobilegacy:sharingan_activate, and that id is how the sound
   * is found in the mod's sound definitions.
   */
  public static final RegistryObject<SoundEvent> SHARINGAN_SOUND =
      SOUNDS.register("sharingan_activate", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "sharingan_activate")));
  public static final RegistryObject<SoundEvent> RINNEGAN_SOUND =
      SOUNDS.register("rinnegan_sound", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "rinnegan_sound")));
  public static final RegistryObject<SoundEvent> WATER_WALKING_SOUND =
      SOUNDS.register("water_walking", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "water_walking")));
  public static final RegistryObject<SoundEvent> WATER_DRAGON_JUTSU_SOUND =
      SOUNDS.register("water_dragon_jutsu", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "water_dragon_jutsu")));
  public static final RegistryObject<SoundEvent> WATER_PRISON_JUTSU_SOUND =
      SOUNDS.register("water_prison_jutsu", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "water_prison_jutsu")));
  public static final RegistryObject<SoundEvent> WATER_SEVERING_WAVE_SOUND =
      SOUNDS.register("water_style_severing_wave", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "water_style_severing_wave")));
  public static final RegistryObject<SoundEvent> WATER_SHARK_SOUND =
      SOUNDS.register("watershark", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "watershark")));
  public static final RegistryObject<SoundEvent> CHIBAKU_TENSEI_SOUND =
      SOUNDS.register("chibakutensei", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "chibakutensei")));
  public static final RegistryObject<SoundEvent> CHIBAKU_CRUSH_SOUND =
      SOUNDS.register("chibakucrush", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "chibakucrush")));
  public static final RegistryObject<SoundEvent> CHIBAKU_EXPLODE_SOUND =
      SOUNDS.register("chibakuexplode", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "chibakuexplode")));
  public static final RegistryObject<SoundEvent> ALMIGHTY_PUSH_SOUND =
      SOUNDS.register("almightypush", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "almightypush")));
  public static final RegistryObject<SoundEvent> SHADOW_POSSESSION_JUTSU_SOUND =
      SOUNDS.register("shadow_possesion_jutsu", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "shadow_possesion_jutsu")));
  public static final RegistryObject<SoundEvent> RASENSHURIKEN_SOUND =
      SOUNDS.register("rasenshuriken", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "rasenshuriken")));

  // Helper to register a single armor piece
  private static RegistryObject<Item> registerArmor(String name, com.example.examplemod.ShinobiArmorMaterial material,
      ArmorItem.Type type, String armorTexture) {
    // Every armor field funnels through here, so each piece gets a fresh Item.Properties and a
    // ShinobiArmorItem built from the shared material, the slot type and a texture key. Because it
    // only calls ITEMS.register, it works from any field initializer placed after ITEMS.
    return ITEMS.register(name, () -> new com.example.examplemod.ShinobiArmorItem(
        material, type, new Item.Properties(), armorTexture));
  }

  // Create a Deferred Register to hold CreativeModeTabs which will all be registered under the "shinobilegacy" namespace
  public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
      DeferredRegister.create(Registries.f_279569_, MODID);
  /**
   * A plain vanilla Block with no class of its own; EXAMPLE_BLOCK_ITEM is the only field here that
   * uses it.
   */
  public static final RegistryObject<Block> EXAMPLE_BLOCK = BLOCKS.register("example_block", () -> new Block(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283947_)));
  /**
   * The chained property calls end with a function that ignores the block state it receives and
   * always yields 4.
   */
  public static final RegistryObject<Block> CHAKRA_WATER_PLATFORM = BLOCKS.register("chakra_water_platform", () -> new com.example.examplemod.ChakraWaterPlatformBlock(
      net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283864_)
          .m_60913_(-1.0F, 3600000.0F)
          .m_60955_()
      .m_60953_(state -> 4)
  ));
  /**
   * The mission board is the one block here whose properties start from a vanilla Blocks constant
   * rather than a fresh property set; two float values are applied afterwards.
   */
  public static final RegistryObject<Block> MISSION_BOARD = BLOCKS.register("mission_board", () -> new com.example.examplemod.MissionBoardBlock(
      net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_60926_(net.minecraft.world.level.block.Blocks.f_50705_)
          .m_60913_(2.0F, 3.0F)
  ));

  /**
   * Repeats the platform's chain with one extra call, and its per-state function likewise ignores
   * the state, returning 3 instead of 4.
   */
  public static final RegistryObject<Block> WATER_PRISON = BLOCKS.register("water_prison", () -> new com.example.examplemod.WaterPrisonBlock(
      net.minecraft.world.level.block.state.BlockBehaviour.Properties.m_284310_()
          .m_284180_(MapColor.f_283864_)
          .m_60913_(-1.0F, 3600000.0F)
          .m_60910_()
          .m_60955_()
          .m_60953_(state -> 3)
  ));

  /**
   * Calling CHAKRA_WATER_PLATFORM.get() inside the supplier is what makes this work: Forge fires
   * block registration before item registration, so the block exists when this supplier runs.
   * Calling get() directly in the field initializer would fail, because nothing is registered
   * while the class loads.
   */
  public static final RegistryObject<Item> CHAKRA_WATER_PLATFORM_ITEM = ITEMS.register("chakra_water_platform", () -> new BlockItem(CHAKRA_WATER_PLATFORM.get(), new Item.Properties()));

  /**
   * Shares the registry name mission_board with its block; blocks and items sit in separate
   * registries, so the same path is allowed and ties the item to its block by name.
   */
  public static final RegistryObject<Item> MISSION_BOARD_ITEM = ITEMS.register("mission_board", () -> new BlockItem(MISSION_BOARD.get(), new Item.Properties()));
  // Creates a new BlockItem with the id "shinobilegacy:example_block", combining the namespace and path
  public static final RegistryObject<Item> EXAMPLE_BLOCK_ITEM = ITEMS.register("example_block", () -> new BlockItem(EXAMPLE_BLOCK.get(), new Item.Properties()));

  // Creates a new food item with the id "shinobilegacy:example_item", nutrition 1 and saturation 2
  public static final RegistryObject<Item> EXAMPLE_ITEM = ITEMS.register("example_item", () -> new Item(new Item.Properties().m_41489_(new FoodProperties.Builder()
      .m_38765_().m_38760_(1).m_38758_(2f).m_38767_())));

  // Shinobi items
  public static final RegistryObject<Item> CHIDORI_ITEM = ITEMS.register("chidori_item", () -> new com.example.examplemod.ChidoriItem(new Item.Properties().m_41487_(1)));
  public static final RegistryObject<Item> RASENSHURIKEN_ITEM = ITEMS.register("rasenshuriken_item", () -> new com.example.examplemod.RasenshurikenItem(new Item.Properties().m_41487_(1)));

  // Legendary swords
  public static final RegistryObject<Item> SASUKE_SWORD = ITEMS.register("sasuke_sword",
      () -> new com.example.examplemod.SasukeSwordItem(Tiers.IRON, 6, -1.6F, new Item.Properties()));

  public static final RegistryObject<Item> KUBIKIRIBOCHO = ITEMS.register("kubikiribocho",
      () -> new com.example.examplemod.KubikiribochoItem(Tiers.DIAMOND, 7, -3.0F, new Item.Properties()));

  public static final RegistryObject<Item> FIRE_KATANA = ITEMS.register("fire_katana",
      () -> new com.example.examplemod.FireKatanaItem(Tiers.DIAMOND, 6, -2.1F, new Item.Properties()));

  public static final RegistryObject<Item> WIND_SWORD = ITEMS.register("wind_sword",
      () -> new com.example.examplemod.WindSwordItem(Tiers.DIAMOND, 5, -1.8F, new Item.Properties()));

  public static final RegistryObject<Item> EARTH_SWORD = ITEMS.register("earth_sword",
      () -> new com.example.examplemod.EarthSwordItem(Tiers.DIAMOND, 7, -2.4F, new Item.Properties()));

  public static final RegistryObject<Item> WOOD_SWORD = ITEMS.register("wood_sword",
      () -> new com.example.examplemod.WoodSwordItem(Tiers.DIAMOND, 6, -2.1F, new Item.Properties()));

  /**
   * Every other sword uses IRON or DIAMOND with an int of 5 to 7. SUSANOO_SWORD is the only one on
   * NETHERITE with 14, and the only one with extra property calls.
   */
  public static final RegistryObject<Item> SUSANOO_SWORD = ITEMS.register("susanoo_sword",
      () -> new com.example.examplemod.SusanooSwordItem(Tiers.NETHERITE, 14, -2.2F, new Item.Properties().m_41487_(1).m_41486_()));

  /**
   * The fragment, the two eyeballs, the cells, the DNA and the sharingan all pass 16 to the same
   * property call, and each is backed by its own item class.
   */
  public static final RegistryObject<Item> SWORD_FRAGMENT = ITEMS.register("sword_fragment",
      () -> new com.example.examplemod.SwordFragmentItem(new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> ITACHI_EYEBALL = ITEMS.register("itachi_eyeball",
      () -> new com.example.examplemod.ItachiEyeballItem(new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> RINNEGAN_EYEBALL = ITEMS.register("rinnegan_eyeball",
      () -> new com.example.examplemod.RinneganEyeballItem(new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> HASHIRAMA_CELLS = ITEMS.register("hashirama_cells",
      () -> new com.example.examplemod.HashiramaCellsItem(new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> MADARA_DNA = ITEMS.register("madara_dna",
      () -> new com.example.examplemod.MadaraDnaItem(new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> SHARINGAN_ITEM = ITEMS.register("sharingan",
      () -> new com.example.examplemod.SharinganItem(new Item.Properties().m_41487_(16)));

  /**
   * The six syringes share NatureSyringeItem and differ only in the nature string and the id, so
   * any per-nature behaviour has to come from how that class reads the string. The strings are
   * capitalised (Fire) while the ids are lower case (fire_syringe).
   */
  public static final RegistryObject<Item> FIRE_SYRINGE = ITEMS.register("fire_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Fire", new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> WATER_SYRINGE = ITEMS.register("water_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Water", new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> LIGHTNING_SYRINGE = ITEMS.register("lightning_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Lightning", new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> EARTH_SYRINGE = ITEMS.register("earth_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Earth", new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> WIND_SYRINGE = ITEMS.register("wind_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Wind", new Item.Properties().m_41487_(16)));

  public static final RegistryObject<Item> WOOD_SYRINGE = ITEMS.register("wood_syringe",
      () -> new com.example.examplemod.NatureSyringeItem("Wood", new Item.Properties().m_41487_(16)));

  // Akatsuki armor
  public static final RegistryObject<Item> AKATSUKI_ARMOR = registerArmor("akatsuki_armor",
      com.example.examplemod.ShinobiArmorMaterial.AKATSUKI, ArmorItem.Type.CHESTPLATE, "akatsuki");
  /**
   * A set's four fields pass the same material and texture key, so all Akatsuki pieces resolve to
   * the key akatsuki. Their order among themselves does not matter, because all are registered in
   * the same item event.
   */
  public static final RegistryObject<Item> AKATSUKI_HELMET = registerArmor("akatsuki_helmet",
      com.example.examplemod.ShinobiArmorMaterial.AKATSUKI, ArmorItem.Type.HELMET, "akatsuki");
  public static final RegistryObject<Item> AKATSUKI_LEGGINGS = registerArmor("akatsuki_leggings",
      com.example.examplemod.ShinobiArmorMaterial.AKATSUKI, ArmorItem.Type.LEGGINGS, "akatsuki");
  public static final RegistryObject<Item> AKATSUKI_BOOTS = registerArmor("akatsuki_boots",
      com.example.examplemod.ShinobiArmorMaterial.AKATSUKI, ArmorItem.Type.BOOTS, "akatsuki");

  // Itachi Anbu armor
  public static final RegistryObject<Item> ITACHI_ANBU_ARMOR = registerArmor("itachi_anbu_armor",
      com.example.examplemod.ShinobiArmorMaterial.ITACHI_ANBU, ArmorItem.Type.CHESTPLATE, "itachi_anbu");
  public static final RegistryObject<Item> ITACHI_ANBU_HELMET = registerArmor("itachi_anbu_helmet",
      com.example.examplemod.ShinobiArmorMaterial.ITACHI_ANBU, ArmorItem.Type.HELMET, "itachi_anbu");
  public static final RegistryObject<Item> ITACHI_ANBU_LEGGINGS = registerArmor("itachi_anbu_leggings",
      com.example.examplemod.ShinobiArmorMaterial.ITACHI_ANBU, ArmorItem.Type.LEGGINGS, "itachi_anbu");
  public static final RegistryObject<Item> ITACHI_ANBU_BOOTS = registerArmor("itachi_anbu_boots",
      com.example.examplemod.ShinobiArmorMaterial.ITACHI_ANBU, ArmorItem.Type.BOOTS, "itachi_anbu");

  // Obito armor
  public static final RegistryObject<Item> OBITO_ARMOR = registerArmor("obito_armor",
      com.example.examplemod.ShinobiArmorMaterial.OBITO, ArmorItem.Type.CHESTPLATE, "obito");
  public static final RegistryObject<Item> OBITO_HELMET = registerArmor("obito_helmet",
      com.example.examplemod.ShinobiArmorMaterial.OBITO, ArmorItem.Type.HELMET, "obito");
  public static final RegistryObject<Item> OBITO_LEGGINGS = registerArmor("obito_leggings",
      com.example.examplemod.ShinobiArmorMaterial.OBITO, ArmorItem.Type.LEGGINGS, "obito");
  public static final RegistryObject<Item> OBITO_BOOTS = registerArmor("obito_boots",
      com.example.examplemod.ShinobiArmorMaterial.OBITO, ArmorItem.Type.BOOTS, "obito");

  // Madara armor
  public static final RegistryObject<Item> MADARA_ARMOR = registerArmor("madara_armor",
      com.example.examplemod.ShinobiArmorMaterial.MADARA, ArmorItem.Type.CHESTPLATE, "madara");
  public static final RegistryObject<Item> MADARA_HELMET = registerArmor("madara_helmet",
      com.example.examplemod.ShinobiArmorMaterial.MADARA, ArmorItem.Type.HELMET, "madara");
  public static final RegistryObject<Item> MADARA_LEGGINGS = registerArmor("madara_leggings",
      com.example.examplemod.ShinobiArmorMaterial.MADARA, ArmorItem.Type.LEGGINGS, "madara");
  public static final RegistryObject<Item> MADARA_BOOTS = registerArmor("madara_boots",
      com.example.examplemod.ShinobiArmorMaterial.MADARA, ArmorItem.Type.BOOTS, "madara");

  /**
   * The jonin set follows the same four-piece pattern with material JONIN and texture key jonin.
   */
  public static final RegistryObject<Item> JONIN_ARMOR = registerArmor("jonin_armor",
      com.example.examplemod.ShinobiArmorMaterial.JONIN, ArmorItem.Type.CHESTPLATE, "jonin");
  public static final RegistryObject<Item> JONIN_HELMET = registerArmor("jonin_helmet",
      com.example.examplemod.ShinobiArmorMaterial.JONIN, ArmorItem.Type.HELMET, "jonin");
  public static final RegistryObject<Item> JONIN_LEGGINGS = registerArmor("jonin_leggings",
      com.example.examplemod.ShinobiArmorMaterial.JONIN, ArmorItem.Type.LEGGINGS, "jonin");
  public static final RegistryObject<Item> JONIN_BOOTS = registerArmor("jonin_boots",
      com.example.examplemod.ShinobiArmorMaterial.JONIN, ArmorItem.Type.BOOTS, "jonin");

  // Register mob entities
  public static final RegistryObject<EntityType<com.example.examplemod.BanditEntity>> BANDIT =
      ENTITIES.register("bandit", () -> EntityType.Builder.m_20704_(com.example.examplemod.BanditEntity::new, MobCategory.MONSTER)
          .m_20699_(0.6F, 1.95F)
          .m_20702_(8)
          .m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "bandit").toString()));

  /**
   * Uchiha Ninja, Itachi and Obito are registered as CREATURE, while the bandit, rogue ninja, Anbu
   * and Madara use MONSTER. The category decides which vanilla mob cap and spawn list a naturally
   * spawned entity counts toward.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.UchihaNinjaEntity>> UCHIHA_NINJA =
        ENTITIES.register("uchiha_ninja", () -> EntityType.Builder.m_20704_(com.example.examplemod.UchihaNinjaEntity::new, MobCategory.CREATURE)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(8)
                .m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "uchiha_ninja").toString()));

  /**
   * The last builder call receives the full id as text, built the same way as the registry id, so
   * here it is shinobilegacy:rogue_ninja; keeping that path equal to the registry name keeps the
   * two in step.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.RogueNinjaEntity>> ROGUE_NINJA =
        ENTITIES.register("rogue_ninja", () -> EntityType.Builder.m_20704_(com.example.examplemod.RogueNinjaEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(8)
                .m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "rogue_ninja").toString()));

  /**
   * The bandit and the three generic ninja types pass identical builder arguments apart from
   * category, while the unique characters below pass 10 instead of 8 to the second call.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.AnbuEntity>> ANBU =
        ENTITIES.register("anbu", () -> EntityType.Builder.m_20704_(com.example.examplemod.AnbuEntity::new, MobCategory.MONSTER)
                .m_20699_(0.6F, 1.95F)
                .m_20702_(8)
                .m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "anbu").toString()));

  // Unique mob entities
  public static final RegistryObject<EntityType<com.example.examplemod.ItachiEntity>> ITACHI =
      ENTITIES.register("itachi", () -> EntityType.Builder.m_20704_(com.example.examplemod.ItachiEntity::new, MobCategory.CREATURE)
          .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "itachi").toString()));

  /**
   * Madara is the only unique character registered as MONSTER; Itachi and Obito are CREATURE.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.MadaraEntity>> MADARA =
      ENTITIES.register("madara", () -> EntityType.Builder.m_20704_(com.example.examplemod.MadaraEntity::new, MobCategory.MONSTER)
          .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "madara").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.ObitoEntity>> OBITO =
      ENTITIES.register("obito", () -> EntityType.Builder.m_20704_(com.example.examplemod.ObitoEntity::new, MobCategory.CREATURE)
          .m_20699_(0.6F, 1.95F).m_20702_(10).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "obito").toString()));

  /**
   * From here on every entity type uses MobCategory.MISC and chains one extra call with argument 1
   * before the id. MISC keeps these jutsu entities out of the categories that natural mob spawning
   * draws from.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.WaterDragonEntity>> WATER_DRAGON =
      ENTITIES.register("water_dragon", () -> EntityType.Builder.m_20704_(com.example.examplemod.WaterDragonEntity::new, MobCategory.MISC)
          .m_20699_(1.6F, 1.6F).m_20702_(12).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "water_dragon").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.WaterSharkEntity>> WATER_SHARK =
      ENTITIES.register("water_shark", () -> EntityType.Builder.m_20704_(com.example.examplemod.WaterSharkEntity::new, MobCategory.MISC)
          .m_20699_(1.8F, 1.2F).m_20702_(14).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "water_shark").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.FireballJutsuEntity>> FIREBALL_JUTSU =
      ENTITIES.register("fireball_jutsu", () -> EntityType.Builder.m_20704_(com.example.examplemod.FireballJutsuEntity::new, MobCategory.MISC)
          .m_20699_(1.2F, 1.2F).m_20702_(16).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "fireball_jutsu").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.DragonFlameWaveEntity>> DRAGON_FLAME_WAVE =
      ENTITIES.register("dragon_flame_wave", () -> EntityType.Builder.m_20704_(com.example.examplemod.DragonFlameWaveEntity::new, MobCategory.MISC)
          .m_20699_(1.0F, 1.0F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "dragon_flame_wave").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.PlanetaryCoreEntity>> PLANETARY_CORE =
      ENTITIES.register("planetary_core", () -> EntityType.Builder.m_20704_(com.example.examplemod.PlanetaryCoreEntity::new, MobCategory.MISC)
          .m_20699_(2.4F, 2.4F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "planetary_core").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.AlmightyPushSphereEntity>> ALMIGHTY_PUSH_SPHERE =
      ENTITIES.register("almighty_push_sphere", () -> EntityType.Builder.m_20704_(com.example.examplemod.AlmightyPushSphereEntity::new, MobCategory.MISC)
          .m_20699_(1.0F, 1.0F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "almighty_push_sphere").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.SusanooRibcageEntity>> SUSANOO_RIBCAGE =
      ENTITIES.register("susanoo_ribcage", () -> EntityType.Builder.m_20704_(com.example.examplemod.SusanooRibcageEntity::new, MobCategory.MISC)
          .m_20699_(3.5F, 3.0F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "susanoo_ribcage").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.ShadowPossessionEntity>> SHADOW_POSSESSION =
      ENTITIES.register("shadow_possession", () -> EntityType.Builder.m_20704_(com.example.examplemod.ShadowPossessionEntity::new, MobCategory.MISC)
          .m_20699_(0.8F, 0.2F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "shadow_possession").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.ElectromagneticMurderEntity>> ELECTROMAGNETIC_MURDER =
      ENTITIES.register("electromagnetic_murder", () -> EntityType.Builder.m_20704_(com.example.examplemod.ElectromagneticMurderEntity::new, MobCategory.MISC)
          .m_20699_(0.8F, 0.8F).m_20702_(24).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "electromagnetic_murder").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.KirinBeastEntity>> KIRIN_BEAST =
      ENTITIES.register("kirin_beast", () -> EntityType.Builder.m_20704_(com.example.examplemod.KirinBeastEntity::new, MobCategory.MISC)
          .m_20699_(2.0F, 2.0F).m_20702_(28).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "kirin_beast").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.LightningArmorEntity>> LIGHTNING_ARMOR =
      ENTITIES.register("lightning_armor", () -> EntityType.Builder.m_20704_(com.example.examplemod.LightningArmorEntity::new, MobCategory.MISC)
          .m_20699_(1.2F, 2.0F).m_20702_(24).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "lightning_armor").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.IndrasArrowEntity>> INDRAS_ARROW =
      ENTITIES.register("indras_arrow", () -> EntityType.Builder.m_20704_(com.example.examplemod.IndrasArrowEntity::new, MobCategory.MISC)
          .m_20699_(2.0F, 2.0F).m_20702_(32).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "indras_arrow").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.EarthSpearEntity>> EARTH_SPEAR =
      ENTITIES.register("earth_spear", () -> EntityType.Builder.m_20704_(com.example.examplemod.EarthSpearEntity::new, MobCategory.MISC)
          .m_20699_(1.2F, 4.0F).m_20702_(20).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "earth_spear").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.MountainFistEntity>> MOUNTAIN_FIST =
      ENTITIES.register("mountain_fist", () -> EntityType.Builder.m_20704_(com.example.examplemod.MountainFistEntity::new, MobCategory.MISC)
          .m_20699_(4.0F, 5.0F).m_20702_(24).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "mountain_fist").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.WindCutterEntity>> WIND_CUTTER =
      ENTITIES.register("wind_cutter", () -> EntityType.Builder.m_20704_(com.example.examplemod.WindCutterEntity::new, MobCategory.MISC)
          .m_20699_(1.4F, 1.4F).m_20702_(18).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "wind_cutter").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.VacuumSphereEntity>> VACUUM_SPHERE =
      ENTITIES.register("vacuum_sphere", () -> EntityType.Builder.m_20704_(com.example.examplemod.VacuumSphereEntity::new, MobCategory.MISC)
          .m_20699_(1.1F, 1.1F).m_20702_(20).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "vacuum_sphere").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.SpiralingTornadoEntity>> SPIRALING_TORNADO =
      ENTITIES.register("spiraling_tornado", () -> EntityType.Builder.m_20704_(com.example.examplemod.SpiralingTornadoEntity::new, MobCategory.MISC)
          .m_20699_(4.0F, 8.0F).m_20702_(28).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "spiraling_tornado").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.RasenshurikenProjectileEntity>> RASENSHURIKEN_PROJECTILE =
      ENTITIES.register("rasenshuriken_projectile", () -> EntityType.Builder.m_20704_(com.example.examplemod.RasenshurikenProjectileEntity::new, MobCategory.MISC)
          .m_20699_(1.8F, 1.8F).m_20702_(28).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "rasenshuriken_projectile").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.RasenshurikenExplosionEntity>> RASENSHURIKEN_EXPLOSION =
      ENTITIES.register("rasenshuriken_explosion", () -> EntityType.Builder.m_20704_(com.example.examplemod.RasenshurikenExplosionEntity::new, MobCategory.MISC)
          .m_20699_(8.0F, 8.0F).m_20702_(32).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "rasenshuriken_explosion").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.PressureMaelstromProjectileEntity>> PRESSURE_MAELSTROM_PROJECTILE =
      ENTITIES.register("pressure_maelstrom_projectile", () -> EntityType.Builder.m_20704_(com.example.examplemod.PressureMaelstromProjectileEntity::new, MobCategory.MISC)
          .m_20699_(1.5F, 1.5F).m_20702_(28).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "pressure_maelstrom_projectile").toString()));

  public static final RegistryObject<EntityType<com.example.examplemod.PressureMaelstromVortexEntity>> PRESSURE_MAELSTROM_VORTEX =
      ENTITIES.register("pressure_maelstrom_vortex", () -> EntityType.Builder.m_20704_(com.example.examplemod.PressureMaelstromVortexEntity::new, MobCategory.MISC)
          .m_20699_(9.0F, 7.0F).m_20702_(32).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "pressure_maelstrom_vortex").toString()));

  /**
   * Last entity type in the ENTITIES register. Its path wood_dragon_bind is written twice, once
   * for the registry and once for the id string, like every entry above.
   */
  public static final RegistryObject<EntityType<com.example.examplemod.WoodDragonBindEntity>> WOOD_DRAGON_BIND =
      ENTITIES.register("wood_dragon_bind", () -> EntityType.Builder.m_20704_(com.example.examplemod.WoodDragonBindEntity::new, MobCategory.MISC)
          .m_20699_(2.0F, 2.0F).m_20702_(28).m_20717_(1).m_20712_(ResourceLocation.fromNamespaceAndPath(MODID, "wood_dragon_bind").toString()));

  // Bandit spawn egg
  public static final RegistryObject<Item> BANDIT_SPAWN_EGG = ITEMS.register("bandit_spawn_egg",
      () -> new ForgeSpawnEggItem(BANDIT, 0x3A322C, 0x8B1E1E, new Item.Properties()));

  /**
   * Spawn eggs receive the RegistryObject itself rather than its value, since ForgeSpawnEggItem
   * accepts a supplier and resolves the entity type later. The two hex ints are the egg's base and
   * spot colours.
   */
  public static final RegistryObject<Item> UCHIHA_NINJA_SPAWN_EGG = ITEMS.register("uchiha_ninja_spawn_egg",
            () -> new ForgeSpawnEggItem(UCHIHA_NINJA, 0x151515, 0x8B0000, new Item.Properties()));

  public static final RegistryObject<Item> ROGUE_NINJA_SPAWN_EGG = ITEMS.register("rogue_ninja_spawn_egg",
        () -> new ForgeSpawnEggItem(ROGUE_NINJA, 0x2C2A25, 0x6F1D1D, new Item.Properties()));

  public static final RegistryObject<Item> ANBU_SPAWN_EGG = ITEMS.register("anbu_spawn_egg",
            () -> new ForgeSpawnEggItem(ANBU, 0x151515, 0xD6D6D6, new Item.Properties()));

  public static final RegistryObject<Item> ITACHI_SPAWN_EGG = ITEMS.register("itachi_spawn_egg",
      () -> new ForgeSpawnEggItem(ITACHI, 0x111111, 0xB00000, new Item.Properties()));

  public static final RegistryObject<Item> OBITO_SPAWN_EGG = ITEMS.register("obito_spawn_egg",
      () -> new ForgeSpawnEggItem(OBITO, 0x262626, 0x5A2A1E, new Item.Properties()));

  /**
   * Declared after the entities and eggs but still registered through SOUNDS; position only
   * matters relative to the SOUNDS field itself, which comes earlier, and all sounds are
   * registered in the same event.
   */
  public static final RegistryObject<SoundEvent> CHIDORI_SOUND =
      SOUNDS.register("chidori", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "chidori")));
  public static final RegistryObject<SoundEvent> KIRIN_CHARGE_SOUND =
      SOUNDS.register("kirin_charge", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "kirin_charge")));
  public static final RegistryObject<SoundEvent> MAJESTIC_DESTROYER_FLAME_SOUND =
      SOUNDS.register("majestic_destroyerflame", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "majestic_destroyerflame")));
  public static final RegistryObject<SoundEvent> FIREBALL_JUTSU_SOUND =
      SOUNDS.register("fireballjutsu", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "fireballjutsu")));
  public static final RegistryObject<SoundEvent> PHOENIX_FLOWER_SOUND =
      SOUNDS.register("phenixflower", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "phenixflower")));
  public static final RegistryObject<SoundEvent> DRAGON_FLAME_SOUND =
      SOUNDS.register("dragonflame", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "dragonflame")));
  public static final RegistryObject<SoundEvent> AMATERASU_SOUND =
      SOUNDS.register("amaterasu", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "amaterasu")));
  public static final RegistryObject<SoundEvent> ITACHI_TSUKUYOMI_SOUND =
      SOUNDS.register("itachi_tsukuyomi", () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath(MODID, "itachi_tsukuyomi")));

  // Creates a creative tab with the id "shinobilegacy:example_tab" for the example item, that is placed after the combat tab
  public static final RegistryObject<CreativeModeTab> EXAMPLE_TAB = CREATIVE_MODE_TABS.register("example_tab", () -> CreativeModeTab.builder()
      .withTabsBefore(CreativeModeTabs.f_256797_)
      .m_257737_(() -> EXAMPLE_ITEM.get().m_7968_())
      .m_257501_((parameters, output) -> {
          // The display lambda adds entries in this order, so this is the on-screen order of the
          // mod tab, whose icon also comes from EXAMPLE_ITEM. Every entry is fetched through
          // get(), which works because tab contents are built after registration has finished.
          output.m_246326_(EXAMPLE_ITEM.get());
          output.m_246326_(CHIDORI_ITEM.get());
          output.m_246326_(RASENSHURIKEN_ITEM.get());
          output.m_246326_(SASUKE_SWORD.get());
          output.m_246326_(KUBIKIRIBOCHO.get());
          output.m_246326_(FIRE_KATANA.get());
          output.m_246326_(WIND_SWORD.get());
          output.m_246326_(EARTH_SWORD.get());
          output.m_246326_(WOOD_SWORD.get());
          output.m_246326_(SUSANOO_SWORD.get());
          output.m_246326_(SWORD_FRAGMENT.get());
          output.m_246326_(ITACHI_EYEBALL.get());
          output.m_246326_(RINNEGAN_EYEBALL.get());
          output.m_246326_(HASHIRAMA_CELLS.get());
          output.m_246326_(MADARA_DNA.get());
          output.m_246326_(SHARINGAN_ITEM.get());
          output.m_246326_(FIRE_SYRINGE.get());
          output.m_246326_(WATER_SYRINGE.get());
          output.m_246326_(LIGHTNING_SYRINGE.get());
          output.m_246326_(EARTH_SYRINGE.get());
          output.m_246326_(WIND_SYRINGE.get());
          output.m_246326_(WOOD_SYRINGE.get());
          // Armor is listed helmet, chestplate, leggings, boots for each set, while the fields
          // themselves are declared chestplate first.
          output.m_246326_(AKATSUKI_HELMET.get());
          output.m_246326_(AKATSUKI_ARMOR.get());
          output.m_246326_(AKATSUKI_LEGGINGS.get());
          output.m_246326_(AKATSUKI_BOOTS.get());
          output.m_246326_(ITACHI_ANBU_HELMET.get());
          output.m_246326_(ITACHI_ANBU_ARMOR.get());
          output.m_246326_(ITACHI_ANBU_LEGGINGS.get());
          output.m_246326_(ITACHI_ANBU_BOOTS.get());
          output.m_246326_(OBITO_HELMET.get());
          output.m_246326_(OBITO_ARMOR.get());
          output.m_246326_(OBITO_LEGGINGS.get());
          output.m_246326_(OBITO_BOOTS.get());
          output.m_246326_(MADARA_HELMET.get());
          output.m_246326_(MADARA_ARMOR.get());
          output.m_246326_(MADARA_LEGGINGS.get());
          output.m_246326_(MADARA_BOOTS.get());
          output.m_246326_(JONIN_HELMET.get());
          output.m_246326_(JONIN_ARMOR.get());
          output.m_246326_(JONIN_LEGGINGS.get());
          output.m_246326_(JONIN_BOOTS.get());
          // Spawn eggs follow in the same order that addCreative uses for its spawn egg branch.
          output.m_246326_(BANDIT_SPAWN_EGG.get());
          output.m_246326_(UCHIHA_NINJA_SPAWN_EGG.get());
          output.m_246326_(ROGUE_NINJA_SPAWN_EGG.get());
          output.m_246326_(ANBU_SPAWN_EGG.get());
          output.m_246326_(ITACHI_SPAWN_EGG.get());
          output.m_246326_(OBITO_SPAWN_EGG.get());
          // The mission board item is the only block item in this list; EXAMPLE_BLOCK_ITEM reaches
          // a tab only through addCreative.
          output.m_246326_(MISSION_BOARD_ITEM.get());
      }).m_257652_());

  // The constructor for the mod class is the first code that is run when your mod is loaded.
  // FML will recognize some parameter types like IEventBus or ModContainer and pass them in automatically.
  public ExampleMod(FMLJavaModLoadingContext context) {
    // Forge passes the loading context, from which the mod bus is taken. Each DeferredRegister
    // must be attached to this bus before registry events fire, or its suppliers never run and
    // get() on its entries fails later.
    IEventBus modEventBus = context.getModEventBus();

    // Register networking
    com.example.examplemod.ShinobiNetwork.register();

    // Register the commonSetup method for modloading
    modEventBus.addListener(this::commonSetup);

    // Register the Deferred Register to the mod event bus so blocks get registered
    BLOCKS.register(modEventBus);
    // Register the Deferred Register to the mod event bus so items get registered
    ITEMS.register(modEventBus);

    // Register Entities
    ENTITIES.register(modEventBus);

    // Register sounds
    SOUNDS.register(modEventBus);

    // Register world gen
    FEATURES.register(modEventBus);
    // Each register subscribes to its own registry event, so their order here does not change the
    // order in which Forge fills the registries.
    STRUCTURE_TYPES.register(modEventBus);
    STRUCTURE_PIECES.register(modEventBus);
    // Without this call the loot modifier codec is never registered, and data files naming
    // shinobilegacy:nature_syringe_chest_loot would have no codec to decode with.
    LOOT_MODIFIERS.register(modEventBus);

    // Register the Deferred Register to the mod event bus so tabs get registered
    CREATIVE_MODE_TABS.register(modEventBus);

    // Register ourselves for server and other game events we are interested in.
    // Note that this is necessary if and only if we want *this* class (ExampleMod) to respond directly to events.
    // Do not add this line if there are no @SubscribeEvent-annotated functions in this class, like onServerStarting() below.
    MinecraftForge.EVENT_BUS.register(this);

    // Register the addCreative method for tab population
    modEventBus.addListener(this::addCreative);

    // Register our mod's ForgeConfigSpec so that Forge can create and load the config file for us
    context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
  }

  /**
   * Runs once on the mod bus after registration, so RegistryObject.get() is usable inside it. The
   * work passed to enqueueWork is deferred, while the logging below runs immediately, in the
   * parallel setup phase shared with other mods.
   */
  private void commonSetup(final FMLCommonSetupEvent event) {
    // Some common setup code
    LOGGER.info("HELLO FROM COMMON SETUP");


    // Spawn placements are written into a shared vanilla table that is not synchronised, so they
    // are registered inside enqueueWork, which runs this block on the main thread after the
    // parallel phase.
    event.enqueueWork(() -> {
      // Bandits use the named predicate below rather than a lambda, so unlike the other four
      // registrations their rule depends on the spawn reason.
      SpawnPlacements.m_21754_(BANDIT.get(), SpawnPlacements.Type.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
          ExampleMod::checkBanditSpawnRules);
      // Uchiha Ninja spawns wherever the block below is a valid spawn surface
      SpawnPlacements.m_21754_(UCHIHA_NINJA.get(), SpawnPlacements.Type.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
          // The four lambdas are identical: each reads the block state at a position derived from
          // pos and asks that state whether this entity type may spawn on it. The reason and
          // random arguments are ignored, so the answer is the same for every spawn reason.
          var below = level.m_8055_(pos.m_7495_());
          return below.m_60643_(level, pos.m_7495_(), type);
        });
      // Itachi spawns naturally like Uchiha Ninja
      SpawnPlacements.m_21754_(ITACHI.get(), SpawnPlacements.Type.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
          // A separate copy of the Uchiha rule rather than a shared method, so all four copies
          // must be edited together if the rule should stay the same for every type.
          var below = level.m_8055_(pos.m_7495_());
          return below.m_60643_(level, pos.m_7495_(), type);
        });
      // Obito spawns naturally like Uchiha Ninja
      SpawnPlacements.m_21754_(OBITO.get(), SpawnPlacements.Type.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
          // Obito gets the same state-based check as Itachi, even though both are CREATURE types
          // while the rogue ninja below is a MONSTER.
          var below = level.m_8055_(pos.m_7495_());
          return below.m_60643_(level, pos.m_7495_(), type);
        });
      // Rogue Ninja spawns naturally (monster)
      SpawnPlacements.m_21754_(ROGUE_NINJA.get(), SpawnPlacements.Type.ON_GROUND,
          Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (type, level, reason, pos, random) -> {
          var below = level.m_8055_(pos.m_7495_());
          return below.m_60643_(level, pos.m_7495_(), type);
        });
    });

    // The COMMON config has already been loaded by the time common setup runs. This flag only
    // decides whether the registry key of one vanilla block is logged.
    if (Config.logDirtBlock)
      LOGGER.info("DIRT BLOCK >> {}", ForgeRegistries.BLOCKS.getKey(Blocks.f_50493_));

    // Concatenates the intro text and the number into one message without a placeholder: an intro
    // of "value: " and a number of 42 logs "value: 42".
    LOGGER.info(Config.magicNumberIntroduction + Config.magicNumber);

    // Logs one line per entry of Config.items, using each entry's toString; an empty collection
    // logs nothing.
    Config.items.forEach((item) -> LOGGER.info("ITEM >> {}", item.toString()));
  }

  /**
   * Matches the five-argument predicate shape that SpawnPlacements expects, so it can be passed as
   * a method reference above. Trace: a NATURAL spawn where the first level check fails returns
   * false without calling the Monster check, while a SPAWNER spawn returns true before either
   * check runs.
   */
  private static boolean checkBanditSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level,
      MobSpawnType reason, BlockPos pos, RandomSource random) {
    // Always allow spawn eggs, commands and spawners
    if (reason == MobSpawnType.SPAWN_EGG || reason == MobSpawnType.COMMAND || reason == MobSpawnType.SPAWNER)
      return true;
    // Otherwise require open sky and the vanilla monster spawn rules
    return level.m_45527_(pos) && Monster.m_219013_(type, level, reason, pos, random);
  }

  // Add mod items to the building blocks, spawn egg and combat tabs
  private void addCreative(BuildCreativeModeTabContentsEvent event) {
    // Forge fires this event once per tab, and getTabKey is compared by reference against
    // CreativeModeTabs constants. The three ifs are independent, so an item accepted in two
    // branches would show in both tabs.
    if (event.getTabKey() == CreativeModeTabs.f_256788_) {
      // accept takes the RegistryObject directly, so the item is resolved when the event runs,
      // after registration.
      event.accept(EXAMPLE_BLOCK_ITEM);
      event.accept(MISSION_BOARD_ITEM);
    }
    // The six eggs here are the same six listed in the mod tab, in the same order.
    if (event.getTabKey() == CreativeModeTabs.f_256731_) {
      event.accept(BANDIT_SPAWN_EGG);
      event.accept(UCHIHA_NINJA_SPAWN_EGG);
      event.accept(ROGUE_NINJA_SPAWN_EGG);
      event.accept(ANBU_SPAWN_EGG);
      event.accept(ITACHI_SPAWN_EGG);
      event.accept(OBITO_SPAWN_EGG);
    }
    // This key is also the one the mod tab is ordered after via withTabsBefore, so these items
    // appear both there and in EXAMPLE_TAB. CHIDORI_ITEM, RASENSHURIKEN_ITEM, SUSANOO_SWORD,
    // SHARINGAN_ITEM and the syringes are not added here.
    if (event.getTabKey() == CreativeModeTabs.f_256797_) {
      event.accept(SASUKE_SWORD);
      event.accept(KUBIKIRIBOCHO);
      event.accept(FIRE_KATANA);
      event.accept(WIND_SWORD);
      event.accept(EARTH_SWORD);
      event.accept(WOOD_SWORD);
      event.accept(SWORD_FRAGMENT);
      event.accept(ITACHI_EYEBALL);
      event.accept(RINNEGAN_EYEBALL);
      event.accept(HASHIRAMA_CELLS);
      event.accept(MADARA_DNA);
      // Armor follows the same helmet, chestplate, leggings, boots order per set as the mod tab
      // list.
      event.accept(AKATSUKI_HELMET);
      event.accept(AKATSUKI_ARMOR);
      event.accept(AKATSUKI_LEGGINGS);
      event.accept(AKATSUKI_BOOTS);
      event.accept(ITACHI_ANBU_HELMET);
      event.accept(ITACHI_ANBU_ARMOR);
      event.accept(ITACHI_ANBU_LEGGINGS);
      event.accept(ITACHI_ANBU_BOOTS);
      event.accept(OBITO_HELMET);
      event.accept(OBITO_ARMOR);
      event.accept(OBITO_LEGGINGS);
      event.accept(OBITO_BOOTS);
      event.accept(MADARA_HELMET);
      event.accept(MADARA_ARMOR);
      event.accept(MADARA_LEGGINGS);
      event.accept(MADARA_BOOTS);
      event.accept(JONIN_HELMET);
      event.accept(JONIN_ARMOR);
      event.accept(JONIN_LEGGINGS);
      // Jonin pieces close both this branch and the armor run of the mod tab, so a new set added
      // to one list has a matching place in the other.
      event.accept(JONIN_BOOTS);
    }
  }

  // You can use SubscribeEvent and let the Event Bus discover methods to call
  @SubscribeEvent
  public void onServerStarting(ServerStartingEvent event) {
    // Do something when the server starts
    LOGGER.info("HELLO from server starting");
  }

}
