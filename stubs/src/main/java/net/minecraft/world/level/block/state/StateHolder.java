// Stand-in for Minecraft 1.20.1's StateHolder (host API, not rebuilt): an owner plus one value per property.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, S> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.definition = definition;
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) { // getValue
        Comparable<?> value = this.values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this.owner);
        }
        return property.getValueClass().cast(value);
    }

    // The state of the same owner with the property changed (states are shared, so == works).
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) { // setValue
        Comparable<?> current = this.values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.owner);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this.owner);
        }
        if (current.equals(value)) {
            return (S) this;
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        return this.definition.state(changed);
    }

    @Override
    public String toString() {
        if (this.values.isEmpty()) {
            return String.valueOf(this.owner);
        }
        StringBuilder text = new StringBuilder(String.valueOf(this.owner)).append('[');
        boolean first = true;
        for (Map.Entry<Property<?>, Comparable<?>> entry : this.values.entrySet()) {
            if (!first) {
                text.append(',');
            }
            first = false;
            // Each value is written as its text in lower case, whereas the game asks the property
            // for the value's name.
            text.append(entry.getKey().getName()).append('=').append(String.valueOf(entry.getValue()).toLowerCase(java.util.Locale.ROOT));
        }
        return text.append(']').toString();
    }
}
