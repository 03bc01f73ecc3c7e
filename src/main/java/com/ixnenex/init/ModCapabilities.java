package com.ixnenex.init;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.transfer.CombinedResourceHandler;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.VanillaContainerWrapper;

/**
 * Registers NeoForge capability providers.
 */
public final class ModCapabilities {

    private ModCapabilities() {}

    /**
     * Combiner that unifies a single or double chest into one
     * {@link ResourceHandler}; both halves of a double chest are combined.
     */
    private static final DoubleBlockCombiner.Combiner<ChestBlockEntity, ResourceHandler<ItemResource>> CHEST_COMBINER_HANDLER =
            new DoubleBlockCombiner.Combiner<>() {
                @Override
                public ResourceHandler<ItemResource> acceptDouble(ChestBlockEntity first, ChestBlockEntity second) {
                    // The first chest's slots come before the second's in the combined handler.
                    return new CombinedResourceHandler<>(
                            VanillaContainerWrapper.of(first),
                            VanillaContainerWrapper.of(second)
                    );
                }

                @Override
                public ResourceHandler<ItemResource> acceptSingle(ChestBlockEntity chest) {
                    return VanillaContainerWrapper.of(chest);
                }

                @Override
                public ResourceHandler<ItemResource> acceptNone() {
                    // Null means no item handler is exposed.
                    return null;
                }
            };

    /**
     * Called by {@link RegisterCapabilitiesEvent} to expose the item handler
     * capability for the category chest.
     */
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        // ── Category Chest ───────────────────────────────────────────────────
        // Combine both halves of a double chest so hoppers see one inventory.
        event.registerBlock(
                Capabilities.Item.BLOCK,
                (level, pos, state, be, side) -> {
                    Block block = state.getBlock();
                    // Only chest blocks yield a handler; any other block state here gives null.
                    if (block instanceof ChestBlock chestBlock) {
                        // Passing true skips the blocked-lid check, so a chest with something on
                        // its lid still exposes its items.
                        return chestBlock.combine(
                                state,
                                level,
                                pos,
                                true)
                                .apply(CHEST_COMBINER_HANDLER);
                    }
                    return null;
                },
                ModBlocks.CATEGORY_CHEST.get()
        );
    }
}
