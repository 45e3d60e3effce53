/*
 * Handles three Forge events for swords that SwordUpgradeHelper accepts. In an anvil, a sword plus
 * one sword fragment yields a copy one upgrade level higher, up to level 3. Hits made while
 * holding such a sword add its melee bonus to the damage. Its tooltip gains an upgrade line, plus
 * a durability line at level 3.
 */
package com.example.examplemod;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "shinobilegacy")
public final class ShinobiEquipmentEvents {
    private ShinobiEquipmentEvents() {}

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (!SwordUpgradeHelper.isUpgradeableSword(left) || right.m_41720_() != ExampleMod.SWORD_FRAGMENT.get()) {
            return;
        }

        int level = SwordUpgradeHelper.getUpgradeLevel(left);
        // Level 3 is the cap; from level 3 on, the anvil shows no result.
        if (level >= 3) {
            return;
        }

        // Copies the sword and forces a count of 1, so the left stack itself is never changed
        // here.
        ItemStack output = left.m_41777_();
        output.m_41764_(1);
        SwordUpgradeHelper.setUpgradeLevel(output, level + 1);

        // Keeps the name typed into the anvil; a null or blank name leaves the copied name as it
        // is.
        if (event.getName() != null && !event.getName().isBlank()) {
            output.m_41714_(Component.m_237113_(event.getName()));
        }

        event.setOutput(output);
        // Cost grows by 4 per level: 6 at level 0, 10 at level 1 and 14 at level 2. Each upgrade
        // uses one fragment.
        event.setCost(6 + level * 4);
        event.setMaterialCost(1);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Sources that are null or not a LivingEntity fail the instanceof pattern and add nothing.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)) {
            return;
        }

        ItemStack weapon = attacker.m_21205_();
        if (!SwordUpgradeHelper.isUpgradeableSword(weapon)) {
            return;
        }

        // Adds the bonus on top of the damage already set by earlier handlers.
        event.setAmount(event.getAmount() + SwordUpgradeHelper.meleeBonus(weapon));
    }

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (!SwordUpgradeHelper.isUpgradeableSword(stack)) {
            return;
        }

        event.getToolTip().add(SwordUpgradeHelper.tooltip(stack));
        // The durability line also requires the event's entity to be a Player, so tooltips built
        // without one omit it.
        if (SwordUpgradeHelper.getUpgradeLevel(stack) >= 3 && event.getEntity() instanceof Player) {
            event.getToolTip().add(Component.m_237113_("Unlimited durability"));
        }
    }
}
