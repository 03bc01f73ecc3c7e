// Stand-in for Minecraft's RegistryAccess: the data-driven registries, here only enchantments.
package net.minecraft.core;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.enchantment.Enchantment;

public final class RegistryAccess implements HolderLookup.Provider {
    private static RegistryAccess instance;
    private final Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT);

    private RegistryAccess() {
    }

    /** Loads every data/<ns>/enchantment/<name>.json on the class path the first time it is asked. */
    public static synchronized RegistryAccess get() {
        if (instance == null) {
            instance = new RegistryAccess();
            String dir = "enchantment/";
            for (Map.Entry<Identifier, Resource> file : ResourceManager.SERVER_DATA.listResources("enchantment", id -> id.getPath().endsWith(".json")).entrySet()) {
                String path = file.getKey().getPath();
                Identifier id = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(dir.length(), path.length() - 5));
                try (Reader reader = new InputStreamReader(file.getValue().open(), StandardCharsets.UTF_8)) {
                    Registry.register(instance.enchantments, id, Enchantment.fromJson(new JsonParser().parse(reader).getAsJsonObject()));
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read enchantment " + id, e);
                }
            }
        }
        return instance;
    }

    /**
     * Any key other than the enchantment one throws here. Minecraft's RegistryAccess also holds
     * the other data-driven registries, such as structures.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if ((Object) key != Registries.ENCHANTMENT) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<T>) enchantments;
    }
}
