// Stand-in for Minecraft's BlockEntityType: how to create a block entity kind, and for which blocks.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntityType<T extends BlockEntity> {
    public static final BlockEntityType<ChestBlockEntity> CHEST = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "chest",
            new BlockEntityType<>(ChestBlockEntity::new, Blocks.CHEST));
    /**
     * Trapped chests are plain ChestBlockEntity objects here; Minecraft uses a
     * TrappedChestBlockEntity subclass.
     */
    public static final BlockEntityType<ChestBlockEntity> TRAPPED_CHEST = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, "trapped_chest",
            new BlockEntityType<>((pos, state) -> new ChestBlockEntity(BlockEntityType.TRAPPED_CHEST, pos, state), Blocks.TRAPPED_CHEST));
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Block... validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.of(validBlocks);
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }
}
