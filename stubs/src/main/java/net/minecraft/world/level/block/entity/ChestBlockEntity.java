// Stand-in for Minecraft's ChestBlockEntity: 27 slots, a custom name kept in the CUSTOM_NAME component, and a lid that opens on the client.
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);
    private Component name;
    private boolean lidShouldBeOpen;
    private float lidOpenness;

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
        // Minecraft saves the slots as one Items list; here each stack gets its own Slot key.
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

    /** Event 1 carries how many players look inside: more than none opens the lid. */
    public boolean triggerEvent(int id, int type) {
        if (id == 1) {
            lidShouldBeOpen = type > 0;
            return true;
        }
        return false;
    }

    /** The lid moves a tenth of the way a tick, towards open or shut. */
    public static void lidAnimateTick(Level level, BlockPos pos, BlockState state, ChestBlockEntity chest) {
        chest.lidOpenness = Math.clamp(chest.lidOpenness + (chest.lidShouldBeOpen ? 0.1f : -0.1f), 0.0f, 1.0f);
    }

    public float getOpenNess(float partialTicks) {
        // partialTicks is ignored; Minecraft blends the previous and current openness by it.
        return lidOpenness;
    }
}
