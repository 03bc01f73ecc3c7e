/*
 * A chest block entity that, ticked on the server, keeps both halves of a double chest under one
 * non-blank custom name. It does the same pairing as CategoryChestBlock, using TYPE to find the
 * left half, and the left name wins. Each half checks at most once every 20 game ticks. Updates to
 * clients carry the full saved data, so a copied name shows up without reopening the chest.
 */
package com.ixnenex.blockentity;

import com.ixnenex.block.CategoryChestBlock;
import com.ixnenex.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jspecify.annotations.Nullable;

public class CategoryChestBlockEntity extends ChestBlockEntity {

    // Game time of the last name sync check; throttles the check to once every 20 ticks.
    // It starts 20 ticks before time 0 so the first tick checks: with Long.MIN_VALUE, e.g.
    // 5 - Long.MIN_VALUE overflows to a negative number and no check would ever run.
    private long lastNameSyncGameTime = -20L;

    public CategoryChestBlockEntity(BlockPos pos, BlockState blockState) {
        // It uses the CATEGORY_CHEST type, not the vanilla chest type, so
        // CategoryChestBlock.getTicker gives it the server ticker.
        super(ModBlockEntities.CATEGORY_CHEST.get(), pos, blockState);
    }

    public static void serverTick(Level level,
                                  BlockPos pos,
                                  BlockState state,
                                  CategoryChestBlockEntity blockEntity) {
        if (level.isClientSide()) return;

        // Keep double-chest halves' Custom Names in sync.
        if (!state.hasProperty(ChestBlock.TYPE)) return;
        ChestType type = state.getValue(ChestBlock.TYPE);
        if (type == ChestType.SINGLE) return;

        long gameTime = level.getGameTime();
        // Example: the last check ran at tick 100, so at tick 119 the gap is 19 and the method
        // returns; at tick 120 it runs. Each half has its own timestamp, so a pair can check twice
        // in 20 ticks.
        if (gameTime - blockEntity.lastNameSyncGameTime < 20L) {
            return;
        }
        // The time is stored before the partner checks, so a failed check also waits the full 20
        // ticks.
        blockEntity.lastNameSyncGameTime = gameTime;

        var otherPos = ChestBlock.getConnectedBlockPos(pos, state);
        var otherState = level.getBlockState(otherPos);
        // A partner of another block class is skipped, so a vanilla chest's name is never touched.
        if (!(otherState.getBlock() instanceof CategoryChestBlock)) {
            return;
        }

        var otherBe = level.getBlockEntity(otherPos);
        if (!(otherBe instanceof ChestBlockEntity otherChest)) {
            return;
        }

        ChestType thisType = state.getValue(ChestBlock.TYPE);
        ChestType otherType = otherState.hasProperty(ChestBlock.TYPE) ? otherState.getValue(ChestBlock.TYPE) : ChestType.SINGLE;

        ChestBlockEntity left;
        ChestBlockEntity right;
        BlockPos leftPos;
        BlockPos rightPos;

        // Example: this half is RIGHT and its partner LEFT, so the partner is left and its name is
        // copied onto this half.
        if (thisType == ChestType.LEFT || otherType == ChestType.RIGHT) {
            left = blockEntity;
            leftPos = pos;
            right = otherChest;
            rightPos = otherPos;
        } else {
            left = otherChest;
            leftPos = otherPos;
            right = blockEntity;
            rightPos = pos;
        }

        var leftName = left.getCustomName();
        var rightName = right.getCustomName();

        // Whitespace-only names count as missing, so a blank label never spreads.
        boolean leftHasName = leftName != null && !leftName.getString().isBlank();
        boolean rightHasName = rightName != null && !rightName.getString().isBlank();

        if (!leftHasName && !rightHasName) {
            return;
        }

        var chosen = leftHasName ? leftName : rightName;
        if (chosen == null || chosen.getString().isBlank()) {
            return;
        }

        // Only a half whose name differs is rewritten, so once both match, later checks send no
        // updates.
        if (!leftHasName || !chosen.equals(leftName)) {
            setChestCustomName(level, leftPos, left, chosen);
        }
        if (!rightHasName || !chosen.equals(rightName)) {
            setChestCustomName(level, rightPos, right, chosen);
        }
    }

    private static void setChestCustomName(Level level, BlockPos pos, ChestBlockEntity chest, Component name) {
        chest.applyComponents(chest.collectComponents(), DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, name).build());
        chest.setChanged();
        BlockState state = level.getBlockState(pos);
        // Passing the same state as old and new asks the level to resend the block entity data,
        // which is built by getUpdatePacket.
        level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }

    // Sync the block entity to the client so renames show up immediately.
    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet gets its data from getUpdateTag below, so the client receives the custom
        // name.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Saves the entity's full data without its id and position, so the custom name is part of
        // the update tag.
        return this.saveWithoutMetadata(registries);
    }
}
