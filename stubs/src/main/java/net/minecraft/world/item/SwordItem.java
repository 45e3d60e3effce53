// Stand-in for Minecraft 1.20.1's SwordItem (host API, not rebuilt): a tiered weapon that wears by one per hit.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;

public class SwordItem extends TieredItem {
    private final float attackDamage;

    // The attack speed is not kept: nothing here times attacks by it.
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties);
        this.attackDamage = attackDamage + tier.getAttackDamageBonus();
    }

    @Override
    public double getMainHandAttackDamage() {
        return this.attackDamage;
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) { // hurtEnemy
        stack.hurtAndBreak(1, attacker);
        return true;
    }
}
