// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: carries a block entity's update tag to the client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final BlockPos pos;
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) {
        this.pos = pos;
        this.tag = tag;
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getUpdateTag(RegistryAccess.get()));
    }

    public BlockPos getPos() {
        return pos;
    }

    public CompoundTag getTag() {
        return tag;
    }

    /** Loads the tag into the block entity at the same position in the client's level, if there is one. */
    public void deliverToClient() {
        Level clientLevel = Minecraft.getInstance().level;
        // The packet carries no block entity type, so any block entity at the position takes the
        // tag; Minecraft checks the type first.
        BlockEntity target = clientLevel == null ? null : clientLevel.getBlockEntity(pos);
        if (target != null) {
            target.loadWithComponents(tag.copy(), RegistryAccess.get());
        }
    }
}
