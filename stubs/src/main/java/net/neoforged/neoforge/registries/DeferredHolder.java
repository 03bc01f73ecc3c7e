// Stand-in for NeoForge's DeferredHolder: a registry entry that exists once its RegisterEvent has fired.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @SuppressWarnings("unchecked")
    void bind(R value) {
        this.value = (T) value;
    }

    @Override
    public T get() {
        // An unbound entry throws IllegalStateException in this stub; NeoForge first looks the key
        // up in its registry, then throws NullPointerException.
        if (value == null) {
            throw new IllegalStateException("Registry entry not present: " + key.identifier());
        }
        return value;
    }

    public Identifier getId() {
        return key.identifier();
    }

    public ResourceKey<R> getKey() {
        return key;
    }

    static <R> ResourceKey<R> key(ResourceKey<? extends Registry<R>> registry, Identifier id) {
        return ResourceKey.create(registry, id);
    }
}
