// Stand-in for Minecraft's Enchantment: the parts of an enchantment's data file IxneNex reads.
package net.minecraft.world.item.enchantment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;

/**
 * Holds only the max level, anvil cost and supported items, without the weight, costs, slots and
 * effects of Minecraft's enchantment.
 */
public final class Enchantment {
    private final int maxLevel;
    private final int anvilCost;
    /** Item ids, or item tags written with a leading '#'. */
    private final List<String> supportedItems;

    private Enchantment(int maxLevel, int anvilCost, List<String> supportedItems) {
        this.maxLevel = maxLevel;
        this.anvilCost = anvilCost;
        this.supportedItems = supportedItems;
    }

    /** Reads max_level, anvil_cost and supported_items (one entry or a list) of a data/<ns>/enchantment file. */
    public static Enchantment fromJson(JsonObject json) {
        List<String> supported = new ArrayList<>();
        JsonElement items = json.get("supported_items");
        if (items.isJsonArray()) {
            items.getAsJsonArray().forEach(e -> supported.add(e.getAsString()));
        } else {
            supported.add(items.getAsString());
        }
        return new Enchantment(json.get("max_level").getAsInt(), json.get("anvil_cost").getAsInt(), supported);
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public int getAnvilCost() {
        return anvilCost;
    }

    public boolean isSupportedItem(ItemStack stack) {
        for (String entry : supportedItems) {
            boolean matches = entry.startsWith("#")
                    ? stack.is(TagKey.create(Registries.ITEM, Identifier.parse(entry.substring(1))))
                    : stack.is(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry)));
            if (matches) {
                return true;
            }
        }
        return false;
    }

    /** Exclusive sets are not read, so two different enchantments always go together. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second);
    }
}
