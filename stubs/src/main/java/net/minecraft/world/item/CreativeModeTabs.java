// Stand-in for Minecraft 1.20.1's CreativeModeTabs (host API, not rebuilt): the vanilla tabs the mod adds to.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = register("building_blocks", "Building Blocks"); // BUILDING_BLOCKS
    public static final ResourceKey<CreativeModeTab> f_256797_ = register("combat", "Combat"); // COMBAT
    public static final ResourceKey<CreativeModeTab> f_256731_ = register("spawn_eggs", "Spawn Eggs"); // SPAWN_EGGS

    private CreativeModeTabs() {
    }

    // Vanilla tabs list no vanilla items here; mods add theirs through the event.
    private static ResourceKey<CreativeModeTab> register(String path, String title) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        ForgeRegistries.registry(Registries.f_279569_).register(id,
                new CreativeModeTab(Component.m_237113_(title), () -> ItemStack.f_41583_, (parameters, output) -> {
                }));
        return ResourceKey.m_135785_(Registries.f_279569_, id);
    }

    // Host start: builds every registered tab, then posts its contents event on the mod bus.
    public static void buildAllTabs(IEventBus modBus) {
        IForgeRegistry<CreativeModeTab> tabs = ForgeRegistries.registry(Registries.f_279569_);
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters();
        for (ResourceLocation id : tabs.getKeys()) {
            CreativeModeTab tab = tabs.getValue(id);
            tab.buildContents(parameters);
            modBus.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.m_135785_(Registries.f_279569_, id)));
        }
    }

    // Host: tab id -> tab, in registration order.
    public static Map<ResourceLocation, CreativeModeTab> allTabs() {
        IForgeRegistry<CreativeModeTab> tabs = ForgeRegistries.registry(Registries.f_279569_);
        Map<ResourceLocation, CreativeModeTab> all = new java.util.LinkedHashMap<>();
        for (ResourceLocation id : tabs.getKeys()) {
            all.put(id, tabs.getValue(id));
        }
        return all;
    }
}
