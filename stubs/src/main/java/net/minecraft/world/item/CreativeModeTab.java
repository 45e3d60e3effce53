// Stand-in for Minecraft 1.20.1's CreativeModeTab (host API, not rebuilt): a title, an icon and the items a tab lists.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final CreativeModeTab.DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();

    CreativeModeTab(Component displayName, Supplier<ItemStack> iconGenerator, CreativeModeTab.DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.iconGenerator = iconGenerator;
        this.displayItemsGenerator = displayItemsGenerator;
    }

    // Forge: starts a tab.
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }

    public Component m_40786_() { // getDisplayName
        return this.displayName;
    }

    public ItemStack getIconItem() {
        // The supplier runs on every call here, while the game builds the icon once and reuses it.
        return this.iconGenerator.get();
    }

    // Runs the tab's generator; the same item twice is refused, as the game does.
    public void buildContents(CreativeModeTab.ItemDisplayParameters parameters) {
        this.displayItems.clear();
        this.displayItemsGenerator.accept(parameters, this::addDisplayItem);
    }

    public void addDisplayItem(ItemStack stack) {
        for (ItemStack present : this.displayItems) {
            if (ItemStack.m_150942_(present, stack)) {
                throw new IllegalStateException("Accidentally adding the same item stack twice " + stack + " to a Creative Mode Tab");
            }
        }
        this.displayItems.add(stack);
    }

    public List<ItemStack> getDisplayItems() {
        return Collections.unmodifiableList(this.displayItems);
    }

    public boolean contains(Item item) {
        for (ItemStack stack : this.displayItems) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(CreativeModeTab.ItemDisplayParameters parameters, CreativeModeTab.Output output);
    }

    /**
     * Carries nothing here, unlike the game's parameters, which hold the enabled feature flags,
     * the operator permission and a registry lookup.
     */
    public record ItemDisplayParameters() {
    }

    @FunctionalInterface
    public interface Output {
        void accept(ItemStack stack);

        default void m_246326_(ItemLike item) { // accept
            accept(new ItemStack(item));
        }
    }

    public static class Builder {
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private CreativeModeTab.DisplayItemsGenerator displayItemsGenerator = (parameters, output) -> {
        };
        // Tabs are listed in registration order here; their order on screen is not kept.
        @SafeVarargs
        public final CreativeModeTab.Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            return this;
        }

        public CreativeModeTab.Builder m_257737_(Supplier<ItemStack> icon) { // icon
            this.iconGenerator = icon;
            return this;
        }

        public CreativeModeTab.Builder m_257501_(CreativeModeTab.DisplayItemsGenerator generator) { // displayItems
            this.displayItemsGenerator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() { // build
            // Every tab built here gets an empty title, since this builder takes none, while the
            // game's builder sets it with its title method.
            return new CreativeModeTab(Component.m_237113_(""), this.iconGenerator, this.displayItemsGenerator);
        }
    }
}
