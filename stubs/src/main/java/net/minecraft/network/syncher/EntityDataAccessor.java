// Stand-in for Minecraft 1.20.1's EntityDataAccessor (host API, not rebuilt): the key of one synched data slot.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    // Host: slot id, unique within the entity class and its supertypes.
    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EntityDataAccessor<?> other && other.id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
