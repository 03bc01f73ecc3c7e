// Stand-in for Minecraft's registries: maps ids to values and numeric ids, and holds the registry's tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final List<T> byNumericId = new ArrayList<>();
    private final Map<T, Integer> numericIds = new IdentityHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, Identifier.parse(name), value);
    }

    /**
     * This stub never freezes a registry, so registration stays open. Minecraft freezes its
     * built-in registries after bootstrap and then throws on any further register call.
     */
    public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration of " + id + " in " + registry.key.identifier());
        }
        Holder.Reference<V> ref = new Holder.Reference<>(registry, ResourceKey.create(registry.key, id), value);
        registry.byId.put(id, ref);
        registry.byValue.put(value, ref);
        registry.numericIds.put(value, registry.byNumericId.size());
        registry.byNumericId.add(value);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        return Optional.ofNullable(byId.get(key.identifier()));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key).orElseThrow(() -> new IllegalStateException("Missing key in " + this.key.identifier() + ": " + key.identifier()));
    }

    public T getValueOrThrow(ResourceKey<T> key) {
        return getOrThrow(key).value();
    }

    public Optional<T> getOptional(Identifier id) {
        return Optional.ofNullable(byId.get(id)).map(Holder.Reference::value);
    }

    public T getValue(Identifier id) {
        return getOptional(id).orElse(null);
    }

    /** Null for a value that is not registered. */
    public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.key().identifier();
    }

    public int getId(T value) {
        return numericIds.getOrDefault(value, -1);
    }

    public T byId(int id) {
        return id >= 0 && id < byNumericId.size() ? byNumericId.get(id) : null;
    }

    /** The registered holder, or a direct holder for a value that is not registered. */
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.direct(value);
    }

    public Collection<T> values() {
        return List.copyOf(byNumericId);
    }

    public Set<Identifier> keySet() {
        return byId.keySet();
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    public void addToTag(TagKey<T> tag, Collection<T> values) {
        tags.computeIfAbsent(tag, t -> new HashSet<>()).addAll(values);
    }

    public Set<T> getTagOrEmpty(TagKey<T> tag) {
        return tags.getOrDefault(tag, Set.of());
    }
}
