// Stand-in for Minecraft's Bootstrap: creates the vanilla content in order and binds the tags found on the class path.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class Bootstrap {
    private static boolean bootstrapped;

    private Bootstrap() {
    }

    /** Components, blocks, items, block entities, entities and creative tabs, in that order, then vanilla dispense behaviours. */
    public static synchronized void bootStrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        // Reading one field of each class runs their static initialisers in this order.
        List.of(DataComponents.MAX_STACK_SIZE, Blocks.AIR, Items.AIR, BlockEntityType.CHEST, EntityType.PLAYER, CreativeModeTabs.COMBAT);
        // Crops are not modelled, so vanilla bone meal grows nothing from a dispenser: it fails with a click.
        DispenserBlock.registerBehavior(Items.BONE_MEAL, (source, stack) -> {
            source.level().playSound(null, source.pos(), SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0F, 1.2F);
            return stack;
        });
    }

    /** Binds every data/<ns>/tags/item and tags/block file on the class path, files of one tag id merged; "#ns:tag" entries include other tags. */
    public static void loadTags() {
        loadTags(BuiltInRegistries.ITEM, "item");
        loadTags(BuiltInRegistries.BLOCK, "block");
    }

    private static <T> void loadTags(Registry<T> registry, String kind) {
        String dir = "tags/" + kind + "/";
        Map<Identifier, List<String>> entries = new HashMap<>();
        for (Map.Entry<Identifier, Resource> file : ResourceManager.SERVER_DATA.listResources("tags/" + kind, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            Identifier tag = Identifier.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring(dir.length(), path.length() - 5));
            // A tag file of the same id in several jars or directories adds to the tag, as data packs do.
            for (Resource resource : ResourceManager.SERVER_DATA.getResourceStack(file.getKey())) {
                try (Reader reader = new InputStreamReader(resource.open(), StandardCharsets.UTF_8)) {
                    List<String> values = entries.computeIfAbsent(tag, t -> new ArrayList<>());
                    // Only "values" is read and "replace" is ignored, so no file clears earlier
                    // ones; an object entry with "required" fails in getAsString.
                    for (JsonElement value : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("values")) {
                        values.add(value.getAsString());
                    }
                } catch (IOException e) {
                    throw new IllegalStateException("Cannot read tag " + tag, e);
                }
            }
        }
        for (Identifier tag : entries.keySet()) {
            registry.addToTag(TagKey.create(registry.key(), tag), resolve(registry, entries, tag, new HashSet<>()));
        }
    }

    private static <T> Set<T> resolve(Registry<T> registry, Map<Identifier, List<String>> entries, Identifier tag, Set<Identifier> visiting) {
        if (!visiting.add(tag)) {
            throw new IllegalStateException("Tag " + tag + " includes itself");
        }
        Set<T> members = new HashSet<>();
        // A "#" reference to a tag with no file adds nothing here; Minecraft reports it as a
        // missing reference.
        for (String value : entries.getOrDefault(tag, List.of())) {
            if (value.startsWith("#")) {
                members.addAll(resolve(registry, entries, Identifier.parse(value.substring(1)), visiting));
            } else {
                T member = registry.getValue(Identifier.parse(value));
                // An unknown entry throws and stops all loading; Minecraft logs missing references
                // and leaves out just that tag.
                if (member == null) {
                    throw new IllegalStateException("Tag " + tag + " names unknown " + value);
                }
                members.add(member);
            }
        }
        visiting.remove(tag);
        return members;
    }
}
