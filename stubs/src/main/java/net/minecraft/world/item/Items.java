// Stand-in for Minecraft 1.20.1's Items (host API, not rebuilt): the vanilla items the mod names, with their ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties())); // AIR
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties())); // FEATHER
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties())); // DIAMOND
    public static final Item f_42454_ = register("leather", new Item(new Item.Properties())); // LEATHER
    public static final Item f_42418_ = register("netherite_ingot", new Item(new Item.Properties().m_41486_())); // NETHERITE_INGOT
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties())); // IRON_INGOT, the default of the mod's Config item list
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties())); // COPPER_INGOT
    public static final Item f_42534_ = register("lapis_lazuli", new Item(new Item.Properties())); // LAPIS_LAZULI
    /**
     * Vanilla's golden apple also gives regeneration and absorption; this one only fills hunger.
     */
    public static final Item f_42436_ = register("golden_apple", new Item(new Item.Properties() // GOLDEN_APPLE
            .m_41489_(new FoodProperties.Builder().m_38760_(4).m_38758_(1.2F).m_38765_().m_38767_())));
    public static final Item f_42580_ = register("cooked_beef", new Item(new Item.Properties() // COOKED_BEEF
            .m_41489_(new FoodProperties.Builder().m_38760_(8).m_38758_(0.8F).m_38767_())));
    public static final Item f_42500_ = register("bone", new Item(new Item.Properties())); // BONE
    public static final Item f_42615_ = register("written_book", new WrittenBookItem(new Item.Properties().m_41487_(16))); // WRITTEN_BOOK

    private Items() {
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(ResourceLocation.fromNamespaceAndPath("minecraft", path), item);
        return item;
    }
}
