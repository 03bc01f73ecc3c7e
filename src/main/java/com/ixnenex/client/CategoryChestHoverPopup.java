/*
 * Shows the custom name of a category chest on the action bar while the crosshair rests on it, and
 * clears the bar when the player looks elsewhere. The post-tick handler keeps three static fields
 * (last position, last shown name, tick it was shown) to avoid resending the message every tick.
 * An empty action-bar message is sent only when a name was previously shown, so it does not wipe
 * messages from other sources.
 */
package com.ixnenex.client;

import com.ixnenex.blockentity.CategoryChestBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class CategoryChestHoverPopup {

    private CategoryChestHoverPopup() {}

    private static BlockPos lastPos = null;
    private static String lastName = null;
    private static int lastShownTick = 0;

    @SubscribeEvent
    public static void onClientTickPost(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        // With a screen open nothing changes, so the stored state carries over until the screen
        // closes.
        if (mc.screen != null) return;

        HitResult hit = mc.hitResult;
        // A miss or an entity hit also clears the popup and resets all tracking.
        if (!(hit instanceof BlockHitResult bhr) || hit.getType() != HitResult.Type.BLOCK) {
            if (lastName != null) {
                mc.player.displayClientMessage(Component.empty(), true);
            }
            lastPos = null;
            lastName = null;
            lastShownTick = 0;
            return;
        }

        BlockPos pos = bhr.getBlockPos();
        // Skips the whole lookup while the same block has been looked at for under 5 ticks since
        // the last display.
        if (lastPos != null && lastPos.equals(pos) && (mc.player.tickCount - lastShownTick) < 5) {
            return;
        }

        BlockEntity be = mc.level.getBlockEntity(pos);
        // Any block without a category chest entity clears the popup but remembers the position.
        if (!(be instanceof CategoryChestBlockEntity chest)) {
            if (lastName != null) {
                mc.player.displayClientMessage(Component.empty(), true);
            }
            lastPos = pos;
            lastName = null;
            lastShownTick = 0;
            return;
        }

        Component nameComponent = chest.getCustomName();
        String name = nameComponent != null ? nameComponent.getString() : null;
        // Unnamed or blank-named chests behave like non-chest blocks.
        if (nameComponent == null || name == null || name.isBlank()) {
            if (lastName != null) {
                mc.player.displayClientMessage(Component.empty(), true);
            }
            lastPos = pos;
            lastName = null;
            lastShownTick = 0;
            return;
        }

        // Same name within 10 ticks is not resent. Example: shown at tick 100; at tick 103 the
        // position check returns early; at 106 the name matches and 6 < 10, so nothing is sent; at
        // 110 it is sent again, refreshing the bar. Updating lastPos here means adjacent chests
        // with the same name don't retrigger the popup.
        if (name.equals(lastName) && (mc.player.tickCount - lastShownTick) < 10) {
            lastPos = pos;
            return;
        }

        mc.player.displayClientMessage(nameComponent, true);
        lastPos = pos;
        lastName = name;
        lastShownTick = mc.player.tickCount;
    }
}
