package com.ixnenex.mixin;

import com.ixnenex.crafting.CategoryChestNearbyContents;
import com.ixnenex.init.ModBlocks;

import it.unimi.dsi.fastutil.ints.Int2IntMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.StackedItemContents;
import net.minecraft.world.inventory.AbstractCraftingMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Crafting GUI recipe suggestions can only see items actually in the player's inventory.
 * This mixin adds items from nearby {@link ModBlocks#CATEGORY_CHEST} blocks
 * into the crafting inventory's stacked contents, which powers the green craftable highlighting.
 */
@Mixin(AbstractCraftingMenu.class)
public abstract class AbstractCraftingMenuMixin {

    @Shadow
    protected abstract Player owner();

    /**
     * Runs at TAIL, so chest contents are added on top of what the player's own inventory already
     * accounted.
     */
    @Inject(method = "fillCraftSlotsStackedContents(Lnet/minecraft/world/entity/player/StackedItemContents;)V", at = @At("TAIL"))
    private void ixnenex$includeNearbyCategoryChestItems(StackedItemContents stacked, CallbackInfo ci) {
        // Only do this for the crafting table menu. Other menus that extend AbstractCraftingMenu
        // should not pull from world storage.
        if (!((Object) this instanceof CraftingMenu)) {
            return;
        }

        Player player = owner();
        if (player == null) {
            return;
        }
        Level level = player.level();
        if (level == null) {
            return;
        }

        if (level.isClientSide()) {
            // On the client, use the cached nearby chest contents.
            if (!(this instanceof CategoryChestNearbyContents provider)) {
                return;
            }
            Int2IntMap counts = provider.ixnenex$getNearbyCategoryChestCounts();
            if (counts == null || counts.isEmpty()) {
                return;
            }
            for (Int2IntMap.Entry entry : counts.int2IntEntrySet()) {
                int itemId = entry.getIntKey();
                int count = entry.getIntValue();
                if (itemId < 0 || count <= 0) {
                    continue;
                }
                Item item = BuiltInRegistries.ITEM.byId(itemId);
                if (item == null) {
                    continue;
                }
                // Cached counts are accounted in chunks of one stack. For example, 130 of a
                // 64-stack item goes in as 64, 64 and 2. The floor of 1 keeps a zero stack size
                // from looping forever.
                int max = Math.max(1, item.getDefaultMaxStackSize());
                // Account the cached count in chunks of at most one default stack each.
                int remaining = count;
                while (remaining > 0) {
                    int chunk = Math.min(max, remaining);
                    ItemStack stack = new ItemStack(item, chunk);
                    // Stops accounting the rest of this item as soon as one chunk is empty or not
                    // usable for crafting.
                    if (stack.isEmpty() || !Inventory.isUsableForCrafting(stack)) {
                        break;
                    }
                    stacked.accountStack(stack, chunk);
                    remaining -= chunk;
                }
            }
            return;
        }

        // Keep this bounded to avoid server hangs.
        BlockPos center = player.blockPosition();
        // Radius 15 means 31^3 = 29791 positions are checked on every refill.
        int radius = 15;

        // We scan a fixed radius cube for Category Chests
        // and include their contents in the stacked contents so the recipe book can show greens.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    // Unloaded chunks are skipped rather than loaded by the scan.
                    if (!level.hasChunkAt(pos)) {
                        continue;
                    }
                    BlockState state = level.getBlockState(pos);
                    if (!state.is(ModBlocks.CATEGORY_CHEST.get())) {
                        continue;
                    }

                    BlockEntity blockEntity = level.getBlockEntity(pos);
                    // Only ChestBlockEntity contents are counted. A category chest block with
                    // another block entity type is ignored.
                    if (!(blockEntity instanceof ChestBlockEntity chest)) {
                        continue;
                    }

                    int size = chest.getContainerSize();
                    for (int i = 0; i < size; i++) {
                        ItemStack stack = chest.getItem(i);
                        if (stack.isEmpty()) {
                            continue;
                        }
                        if (!Inventory.isUsableForCrafting(stack)) {
                            continue;
                        }
                        stacked.accountStack(stack, stack.getCount());
                    }
                }
            }
        }
    }
}
