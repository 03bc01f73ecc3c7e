// Stand-in for Minecraft's ItemStackRenderState: the item model resolved for this frame, if any.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack item = ItemStack.EMPTY;

    public void clear() {
        item = ItemStack.EMPTY;
    }

    public boolean isEmpty() {
        return item.isEmpty();
    }

    void setItem(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outlineColor) {
        if (!isEmpty()) {
            // The outline colour is ignored, and the game submits model layers, not the stack.
            collector.submitItem(poseStack, item, light, overlay);
        }
    }
}
