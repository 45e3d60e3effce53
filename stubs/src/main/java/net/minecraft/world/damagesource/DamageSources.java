// Stand-in for Minecraft 1.20.1's DamageSources (host API, not rebuilt): factory of the damage sources in use.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSources() {
    }

    public DamageSource m_269425_() { // magic
        return new DamageSource("magic", null, null, true, false);
    }

    public DamageSource m_269104_(Entity direct, Entity causing) { // indirectMagic
        return new DamageSource("indirectMagic", direct, causing, true, false);
    }

    public DamageSource m_269063_() { // drown
        return new DamageSource("drown", null, null, true, false);
    }

    /**
     * Always the plain explosion id; Minecraft uses player explosion when both entities are given.
     */
    public DamageSource m_269036_(Entity direct, Entity causing) { // explosion
        return new DamageSource("explosion", direct, causing, false, false);
    }

    public DamageSource m_269075_(Player player) { // playerAttack
        return new DamageSource("player", player, player, false, false);
    }

    public DamageSource m_269333_(LivingEntity mob) { // mobAttack
        return new DamageSource("mob", mob, mob, false, false);
    }

    // Host: sources the stand-in's own loop deals.
    public DamageSource fall() {
        return new DamageSource("fall", null, null, true, false);
    }

    public DamageSource onFire() {
        return new DamageSource("onFire", null, null, true, true);
    }

    public DamageSource lightningBolt() {
        return new DamageSource("lightningBolt", null, null, false, true);
    }

    public DamageSource fallingBlock(Entity block) {
        // Only the direct entity here; Minecraft sets the block as causing entity too.
        return new DamageSource("fallingBlock", block, null, false, false);
    }

    public DamageSource fellOutOfWorld() {
        return new DamageSource("outOfWorld", null, null, true, false);
    }
}
