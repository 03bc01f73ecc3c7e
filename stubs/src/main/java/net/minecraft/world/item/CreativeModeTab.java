// Stand-in for Minecraft's CreativeModeTab: an icon and the items shown in the tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final List<ItemLike> vanillaItems;
    private List<ItemStack> displayItems = List.of();

    public CreativeModeTab(List<ItemLike> vanillaItems) {
        this.vanillaItems = vanillaItems;
    }

    public ItemStack getIconItem() {
        return new ItemStack(vanillaItems.get(0));
    }

    public List<ItemLike> vanillaItems() {
        return vanillaItems;
    }

    /** Replaces the shown items; called when the tab contents are (re)built. */
    public void setDisplayItems(List<ItemStack> items) {
        this.displayItems = new ArrayList<>(items);
    }

    public boolean contains(ItemStack stack) {
        return displayItems.stream().anyMatch(shown -> ItemStack.isSameItemSameComponents(shown, stack));
    }

    public Collection<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** The search tab lists the same items here. */
    public Collection<ItemStack> getSearchTabDisplayItems() {
        return displayItems;
    }
}
