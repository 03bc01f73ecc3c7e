// Stand-in for Minecraft's BlockEntity: data kept with a block, its components, saving and client updates.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;
    private final BlockEntityType<?> type;
    private BlockState blockState;
    private DataComponentMap components = DataComponentMap.EMPTY;
    private boolean removed;
    private int changeCount;

    protected BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = blockState;
    }

    public BlockEntityType<?> getType() {
        return type;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setBlockState(BlockState blockState) {
        this.blockState = blockState;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setRemoved() {
        this.removed = true;
    }

    /** Marks the data as changed so it is saved; counted for a test to read. */
    public void setChanged() {
        // Only the counter changes; Minecraft's setChanged also marks the chunk unsaved and
        // updates the neighbours' comparator output.
        changeCount++;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public DataComponentMap components() {
        return components;
    }

    /** Replaces the components with the map patched, then lets the block entity read the ones it keeps itself. */
    public final void applyComponents(DataComponentMap components, DataComponentPatch patch) {
        // The whole patched map stays stored here; Minecraft keeps only the patch's added
        // components that the block entity did not read itself.
        this.components = components.apply(patch);
        applyImplicitComponents(this.components);
    }

    protected void applyImplicitComponents(DataComponentMap components) {
    }

    /** The stored components plus the ones the block entity keeps itself. */
    public final DataComponentMap collectComponents() {
        DataComponentMap.Builder builder = DataComponentMap.builder();
        for (var type : components.keySet()) {
            copy(builder, type, components);
        }
        collectImplicitComponents(builder);
        return builder.build();
    }

    @SuppressWarnings("unchecked")
    private static <T> void copy(DataComponentMap.Builder builder, net.minecraft.core.component.DataComponentType<T> type, DataComponentMap from) {
        builder.set(type, (T) from.get(type));
    }

    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
    }

    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
    }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        // Only saveAdditional writes here; Minecraft's saveWithoutMetadata also stores the
        // components in the tag.
        saveAdditional(tag, registries);
        return tag;
    }

    public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
        // Components are not read back here, unlike Minecraft's loadWithComponents.
        loadAdditional(tag, registries);
    }

    /** The packet that carries this block entity to clients; null sends nothing. */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }
}
