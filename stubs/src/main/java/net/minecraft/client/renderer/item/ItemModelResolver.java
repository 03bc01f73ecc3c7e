// Stand-in for Minecraft's ItemModelResolver: fills a render state with the stack to draw.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemModelResolver {
    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context, Level level, LivingEntity owner, int seed) {
        state.clear();
        if (!stack.isEmpty()) {
            // A copy of the stack is kept here, and the context, level, owner and seed are
            // ignored.
            state.setItem(stack.copy());
        }
    }
}
