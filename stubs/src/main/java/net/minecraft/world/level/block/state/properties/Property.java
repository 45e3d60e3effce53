// Stand-in for Minecraft 1.20.1's Property (host API, not rebuilt): a named block-state property with its values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public String getName() {
        return this.name;
    }

    public Class<T> getValueClass() {
        return this.valueClass;
    }

    public List<T> getPossibleValues() {
        return this.values;
    }

    @Override
    public String toString() {
        return "Property[" + this.name + "=" + this.values + "]";
    }
}
