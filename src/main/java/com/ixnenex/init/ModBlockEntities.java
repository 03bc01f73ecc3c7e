/*
 * Registers the category chest's block entity type in the ixnenex namespace. Passing the mod event
 * bus to register is what makes the deferred entry actually exist.
 */
package com.ixnenex.init;

import com.ixnenex.blockentity.CategoryChestBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "ixnenex");

    /**
     * The type is valid only on the category chest block. That block is resolved inside the
     * supplier, which works because NeoForge fills the block registry before the block entity
     * registry.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CategoryChestBlockEntity>> CATEGORY_CHEST =
            BLOCK_ENTITY_TYPES.register("category_chest",
                    () -> new BlockEntityType<>(CategoryChestBlockEntity::new, ModBlocks.CATEGORY_CHEST.get()));

    private ModBlockEntities() {}

    public static void register(IEventBus modEventBus) {
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
