// Stand-in for Minecraft's CompoundTag: named saved values, kept as plain Java values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getStringOr(String key, String fallback) {
        return get(key) instanceof String s ? s : fallback;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return get(key) instanceof Boolean b ? b : fallback;
    }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        // Only nested CompoundTags are copied, so any other mutable value is shared between
        // copies. Minecraft's copy deep-copies every tag.
        values.forEach((k, v) -> copy.put(k, v instanceof CompoundTag tag ? tag.copy() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
