// Stand-in for Minecraft's ChestBlockEntity: 27 slots and a custom name kept in the CUSTOM_NAME component.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);
    private Component name;

    public ChestBlockEntity(BlockPos pos, BlockState blockState) {
        this(BlockEntityType.CHEST, pos, blockState);
    }

    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
        super(type, pos, blockState);
    }

    public Component getCustomName() {
        return name;
    }

    @Override
    protected void applyImplicitComponents(DataComponentMap components) {
        this.name = components.get(DataComponents.CUSTOM_NAME);
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        if (name != null) {
            builder.set(DataComponents.CUSTOM_NAME, name);
        }
    }

    /** Saves the name and a copy of each slot's stack. */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        if (name != null) {
            tag.put("CustomName", name);
        }
        for (int i = 0; i < items.getContainerSize(); i++) {
            if (!items.getItem(i).isEmpty()) {
                tag.put("Slot" + i, items.getItem(i).copy());
            }
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        this.name = (Component) tag.get("CustomName");
        for (int i = 0; i < items.getContainerSize(); i++) {
            items.setItem(i, tag.get("Slot" + i) instanceof ItemStack stack ? stack.copy() : ItemStack.EMPTY);
        }
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }
}
