// Stand-in for Minecraft 1.20.1's SynchedEntityData (host API, not rebuilt): an entity's typed data slots.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    // Next free slot id per entity class (continues from its superclass).
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    // Values stay objects in one JVM: the serializer only fixes the slot's type.
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner,
                                                       EntityDataSerializer<T> serializer) { // defineId
        synchronized (NEXT_ID) {
            int id = nextId(owner);
            NEXT_ID.put(owner, id + 1);
            return new EntityDataAccessor<>(id);
        }
    }

    private static int nextId(Class<?> type) {
        Integer known = NEXT_ID.get(type);
        if (known != null) {
            return known;
        }
        Class<?> parent = type.getSuperclass();
        return parent == null || !Entity.class.isAssignableFrom(parent) ? 0 : nextId(parent);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { // define
        if (values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.getId() + " in " + entity.getClass());
        }
        values.put(key.getId(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { // get
        if (!values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Unknown data id " + key.getId() + " in " + entity.getClass());
        }
        return (T) values.get(key.getId());
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { // set
        m_135370_(key);
        values.put(key.getId(), value);
    }
}
