/*
 * A chest block that creates CategoryChestBlockEntity instances and keeps the custom names of the
 * two halves of a double chest equal. When a half is placed on the server next to another half of
 * this same block, the name is copied across, and the left half's name wins when both are labeled.
 * On the server the ticker hands off to CategoryChestBlockEntity.serverTick, which repeats the
 * same check every 20 ticks. Each name write patches the CUSTOM_NAME component, marks the chest
 * changed and sends a block update so clients see the new label.
 */
package com.ixnenex.block;

import com.ixnenex.blockentity.CategoryChestBlockEntity;
import com.ixnenex.init.ModBlockEntities;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jspecify.annotations.Nullable;

public class CategoryChestBlock extends ChestBlock {

    public CategoryChestBlock(BlockBehaviour.Properties properties) {
        // The block entity type is given as a lambda, so CATEGORY_CHEST is read only when
        // ChestBlock calls the supplier, not while this block is being built.
        this(
                () -> ModBlockEntities.CATEGORY_CHEST.get(),
                SoundEvents.CHEST_OPEN,
                SoundEvents.CHEST_CLOSE,
                properties
        );
    }

    private CategoryChestBlock(Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType, SoundEvent openSound, SoundEvent closeSound, BlockBehaviour.Properties properties) {
        super(blockEntityType, openSound, closeSound, properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The entity is built with the CATEGORY_CHEST type, so getTicker's type check matches and
        // the server sync ticker is attached.
        return new CategoryChestBlockEntity(pos, state);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);

        // Only the server writes names; clients get the result through the block update sent in
        // setChestCustomName.
        if (!level.isClientSide()) {
            syncDoubleChestName(level, pos, state);
        }
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Clients get the chest's own ticker, which animates the lid. The cast holds because the
        // server ticker is returned only when the type matches CATEGORY_CHEST.
        if (level.isClientSide()) return super.getTicker(level, state, blockEntityType);

        // Any other block entity type gets no ticker (null), so nothing ticks for it.
        return blockEntityType == ModBlockEntities.CATEGORY_CHEST.get()
                ? (lvl, pos, st, be) -> CategoryChestBlockEntity.serverTick(lvl, pos, st, (CategoryChestBlockEntity) be)
                : null;
    }

    @SuppressWarnings({"deprecation", "null"})
    private static void syncDoubleChestName(Level level, BlockPos pos, BlockState state) {
        if (!state.hasProperty(ChestBlock.TYPE)) {
            return;
        }

        ChestType type = state.getValue(ChestBlock.TYPE);
        if (type == ChestType.SINGLE) {
            return;
        }

        // The partner position comes from this state's facing and TYPE; a LEFT or RIGHT half
        // points to the block beside it.
        var otherPos = ChestBlock.getConnectedBlockPos(pos, state);
        var otherState = level.getBlockState(otherPos);
        // Only a partner of this same block class is synced; a plain chest next to it is never
        // renamed.
        if (!(otherState.getBlock() instanceof CategoryChestBlock)) {
            return;
        }

        var beA = level.getBlockEntity(pos);
        var beB = level.getBlockEntity(otherPos);
        if (!(beA instanceof ChestBlockEntity a)
                || !(beB instanceof ChestBlockEntity b)) {
            return;
        }

        // A partner state without TYPE is treated as SINGLE, so only this half's own type decides
        // which side is left.
        ChestType otherType = otherState.hasProperty(ChestBlock.TYPE)
                ? otherState.getValue(ChestBlock.TYPE)
                : ChestType.SINGLE;

        ChestBlockEntity left;
        ChestBlockEntity right;
        BlockPos leftPos;
        BlockPos rightPos;
        // Example: the placed half is RIGHT and its partner is LEFT, so the else branch runs and
        // the partner becomes the left chest whose name wins.
        if (type == ChestType.LEFT || otherType == ChestType.RIGHT) {
            left = a;
            leftPos = pos;
            right = b;
            rightPos = otherPos;
        } else {
            left = b;
            leftPos = otherPos;
            right = a;
            rightPos = pos;
        }

        var leftName = left.getCustomName();
        var rightName = right.getCustomName();

        // A name that is empty or only whitespace, such as "  ", counts as no name, so it never
        // overwrites the other half.
        boolean leftHasName = leftName != null && !leftName.getString().isBlank();
        boolean rightHasName = rightName != null && !rightName.getString().isBlank();

        // Nothing to sync if neither half is labeled.
        if (!leftHasName && !rightHasName) {
            return;
        }

        // The left half's name wins when both are labeled.
        var chosen = leftHasName ? leftName : rightName;
        if (chosen == null || chosen.getString().isBlank()) {
            return;
        }

        // Apply chosen name to both halves.
        if (!leftHasName || !chosen.equals(leftName)) {
            // Example: left is "Ores" and right is "Wood", so only the right half is rewritten to
            // "Ores". Equal names trigger no write and no block update.
            setChestCustomName(level, leftPos, left, chosen);
        }
        if (!rightHasName || !chosen.equals(rightName)) {
            setChestCustomName(level, rightPos, right, chosen);
        }
    }

    private static void setChestCustomName(Level level, BlockPos pos, ChestBlockEntity chest, Component name) {
        // The current components are the base and the patch only sets CUSTOM_NAME, so the chest's
        // other components are applied again as they were.
        chest.applyComponents(chest.collectComponents(), DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, name).build());
        // Marks the block entity changed so the new name is saved with the chunk.
        chest.setChanged();
        BlockState state = level.getBlockState(pos);
        // The same state is passed as old and new, so clients get the block entity data again
        // without a state change. UPDATE_ALL updates neighbors and clients.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }
}
