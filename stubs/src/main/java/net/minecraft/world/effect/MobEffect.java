// Stand-in for Minecraft 1.20.1's MobEffect (host API, not rebuilt): a kind of status effect and its attribute change.
package net.minecraft.world.effect;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class MobEffect {
    private final String id;
    private final Attribute attribute;
    private final double amountPerLevel;
    private final boolean multiply;

    // Host: an effect with no attribute change.
    public MobEffect(String id) {
        this(id, null, 0.0, false);
    }

    // Host: an effect that changes an attribute by amountPerLevel per level (added, or as a fraction of the total).
    public MobEffect(String id, Attribute attribute, double amountPerLevel, boolean multiply) {
        this.id = id;
        this.attribute = attribute;
        this.amountPerLevel = amountPerLevel;
        this.multiply = multiply;
    }

    // Host: registry id, e.g. minecraft:speed.
    public String getId() {
        return id;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public double getAmount(int amplifier) {
        return amountPerLevel * (amplifier + 1);
    }

    public boolean isMultiply() {
        return multiply;
    }

    @Override
    public String toString() {
        return id;
    }
}
