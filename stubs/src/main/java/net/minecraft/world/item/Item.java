// Stand-in for Minecraft 1.20.1's Item (host API, not rebuilt): an item kind with its use, tick and hit hooks (and Forge's IForgeItem hooks).
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final FoodProperties foodProperties;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.foodProperties = properties.foodProperties;
    }

    @Override
    public Item m_5456_() { // asItem
        return this;
    }

    public ItemStack m_7968_() { // getDefaultInstance
        return new ItemStack(this);
    }

    public int m_41459_() { // getMaxStackSize
        return this.maxStackSize;
    }

    public int m_41462_() { // getMaxDamage
        return this.maxDamage;
    }

    public boolean m_41472_() { // isEdible
        return this.foodProperties != null;
    }

    // Extra melee damage when held in the main hand (a player's base is 1).
    public double getMainHandAttackDamage() {
        return 0.0D;
    }

    public String m_5524_() { // getDescriptionId
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.toString().replace(':', '.');
    }

    public Component m_7626_(ItemStack stack) { // getName
        return Component.m_237113_(m_5524_());
    }

    // Right-click in the air. Food starts being eaten when the player may eat; other items pass.
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { // use
        ItemStack stack = player.m_21120_(hand);
        if (!m_41472_()) {
            return InteractionResultHolder.m_19098_(stack);
        }
        boolean canEat = this.foodProperties.canAlwaysEat() || player.m_7500_() || player.m_36324_().m_38702_() < 20;
        if (!canEat) {
            return InteractionResultHolder.m_19100_(stack);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    // Right-click on a block.
    public InteractionResult m_6225_(UseOnContext context) { // useOn
        return InteractionResult.PASS;
    }

    // Use held for the whole duration: food is eaten.
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) { // finishUsingItem
        if (m_41472_() && entity instanceof Player player) {
            player.m_36324_().m_38707_(this.foodProperties.getNutrition(), this.foodProperties.getSaturationModifier());
            if (!player.m_7500_()) {
                stack.m_41774_(1);
            }
        }
        return stack;
    }

    // Use let go before the end.
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) { // releaseUsing
    }

    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) { // inventoryTick
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remainingUseDuration) { // onUseTick
    }

    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        return false;
    }

    public boolean m_5812_(ItemStack stack) { // isFoil
        return stack.m_41793_();
    }

    public int m_8105_(ItemStack stack) { // getUseDuration
        return m_41472_() ? 32 : 0;
    }

    public UseAnim m_6164_(ItemStack stack) { // getUseAnimation
        return m_41472_() ? UseAnim.EAT : UseAnim.NONE;
    }

    // Forge IForgeItem: client extensions (custom renderer, arm pose).
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    // Forge IForgeItem: called each tick of the dropped item; true skips the entity's own update.
    public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
        return false;
    }

    // Forge IForgeItem: armor texture path, null for the default.
    public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
        return null;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties foodProperties;

        public Properties() {
        }

        public Item.Properties m_41487_(int maxStackSize) { // stacksTo
            if (this.maxDamage > 0) {
                throw new RuntimeException("Unable to have damage AND stack.");
            }
            this.maxStackSize = maxStackSize;
            return this;
        }

        // Nothing burns here, so there is nothing to mark.
        public Item.Properties m_41486_() { // fireResistant
            return this;
        }

        public Item.Properties m_41489_(FoodProperties food) { // food
            this.foodProperties = food;
            return this;
        }

        // Durability unless one was set already (tools and armor).
        public Item.Properties defaultDurability(int maxDamage) {
            return this.maxDamage == 0 ? durability(maxDamage) : this;
        }

        public Item.Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
