// Stand-in for Minecraft 1.20.1's CompoundTag (host API, not rebuilt): keyed NBT storage with typed getters.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Insertion order is kept, where vanilla's hash map is unordered, so key order from getAllKeys
     * and toString can differ from the game.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    public Tag m_128365_(String key, Tag tag) { // put
        return tags.put(key, tag);
    }

    public void m_128405_(String key, int value) { // putInt
        tags.put(key, IntTag.valueOf(value));
    }

    public void m_128356_(String key, long value) { // putLong
        tags.put(key, LongTag.valueOf(value));
    }

    public void m_128350_(String key, float value) { // putFloat
        tags.put(key, FloatTag.valueOf(value));
    }

    public void m_128347_(String key, double value) { // putDouble
        tags.put(key, DoubleTag.valueOf(value));
    }

    public void m_128359_(String key, String value) { // putString
        tags.put(key, StringTag.m_129297_(value));
    }

    public void m_128379_(String key, boolean value) { // putBoolean
        tags.put(key, ByteTag.valueOf((byte) (value ? 1 : 0)));
    }

    public void m_128362_(String key, UUID uuid) { // putUUID
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public Tag m_128423_(String key) { // get
        return tags.get(key);
    }

    public Set<String> m_128431_() { // getAllKeys
        return tags.keySet();
    }

    public boolean m_128441_(String key) { // contains
        return tags.containsKey(key);
    }

    public void m_128473_(String key) { // remove
        tags.remove(key);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.number() : 0;
    }

    public int m_128451_(String key) { // getInt
        return number(key).intValue();
    }

    public long m_128454_(String key) { // getLong
        return number(key).longValue();
    }

    public float m_128457_(String key) { // getFloat
        return number(key).floatValue();
    }

    public double m_128459_(String key) { // getDouble
        return number(key).doubleValue();
    }

    public boolean m_128471_(String key) { // getBoolean
        return number(key).byteValue() != 0;
    }

    public String m_128461_(String key) { // getString
        return tags.get(key) instanceof StringTag s ? s.value() : "";
    }

    public boolean m_128403_(String key) { // hasUUID
        return tags.get(key) instanceof IntArrayTag a && a.values().length == 4;
    }

    public UUID m_128342_(String key) { // getUUID
        // Vanilla throws when the entry is missing or is not a four-int array; this stub builds a
        // UUID from four zero ints instead.
        int[] v = tags.get(key) instanceof IntArrayTag a && a.values().length == 4 ? a.values() : new int[4];
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    @Override
    public CompoundTag m_6426_() { // copy
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            // Keys are written bare; vanilla quotes keys that hold spaces or other special
            // characters.
            sb.append(sb.length() > 1 ? "," : "").append(e.getKey()).append(':').append(e.getValue());
        }
        return sb.append("}").toString();
    }
}
