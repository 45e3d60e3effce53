// Stand-in for Minecraft 1.20.1's Tiers (host API, not rebuilt): the vanilla tool materials the mod names.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    IRON(250, 2.0F),
    DIAMOND(1561, 3.0F),
    NETHERITE(2031, 4.0F);

    private final int uses;
    private final float damage;

    Tiers(int uses, float damage) {
        this.uses = uses;
        this.damage = damage;
    }

    @Override
    public int getUses() {
        return this.uses;
    }

    @Override
    public float getAttackDamageBonus() {
        return this.damage;
    }
}
