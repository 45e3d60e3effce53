// Stand-in for Minecraft 1.20.1's AttributeInstance (host API, not rebuilt): an entity's base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    // Modifiers by owner id (an effect id): amount, and whether it scales the total instead of adding.
    private final Map<String, double[]> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    public double m_22115_() { // getBaseValue
        return baseValue;
    }

    public void m_22100_(double value) { // setBaseValue
        this.baseValue = value;
    }

    // Host: base value with the modifiers applied, kept inside the attribute's range.
    public double getValue() {
        double value = baseValue;
        for (double[] m : modifiers.values()) {
            if (m[1] == 0) {
                value += m[0];
            }
        }
        for (double[] m : modifiers.values()) {
            if (m[1] != 0) {
                value *= 1.0 + m[0];
            }
        }
        return attribute.sanitizeValue(value);
    }

    public void addModifier(String owner, double amount, boolean multiplyTotal) {
        modifiers.put(owner, new double[]{amount, multiplyTotal ? 1 : 0});
    }

    public void removeModifier(String owner) {
        modifiers.remove(owner);
    }
}
