/*
 * Sends right clicks made with the eggifier straight to that item's own use methods on the server.
 * Both handlers run at highest priority and still receive events that another listener has already
 * cancelled. Each one keeps only server-side events with a player holding an eggifier, then logs
 * the event and the stack state. It calls useOn for block clicks or use for air clicks, and
 * cancels the event with that result unless the result is PASS. If the item throws, the throw is
 * logged and the event is left as it was.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;
import com.ixnenex.item.EggifierItem;
import com.mojang.logging.LogUtils;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import org.slf4j.Logger;

@EventBusSubscriber(modid = "ixnenex")
public final class EggifierUseHandler {
    private static final Logger LOGGER = LogUtils.getLogger();

    private EggifierUseHandler() {
    }

    /**
     * Highest priority with receiveCanceled means this runs before default-priority listeners and
     * even after an earlier cancellation, so the eggifier always gets the block click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Only the server calls the item here; client-side clicks are left to normal processing.
        if (level.isClientSide()) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (!stack.is(ModItems.EGGIFIER.get())) {
            return;
        }

        // Every eggifier click logs at info level, together with whether the event arrived already
        // cancelled.
        LOGGER.info("[Eggifier][UseHandler] RightClickBlock fired player={} canceled={} hand={} pos={} face={}",
                player.getScoreboardName(),
                event.isCanceled(),
                event.getHand(),
                event.getPos(),
                event.getFace());

        LOGGER.info("[Eggifier][UseHandler] stackState hasCaptured={} glint={} count={}",
                EggifierItem.hasCapturedEntity(stack),
                stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE),
                stack.getCount());

        InteractionResult result;
        try {
            // The context is built from the event's own hand and hit result, so useOn sees the
            // same face and position the player clicked.
            result = stack.getItem().useOn(new UseOnContext(player, event.getHand(), event.getHitVec()));
        } catch (Throwable t) {
            // Any Throwable, errors included, is caught; returning without touching the event
            // leaves its cancel state and result as they were.
            LOGGER.warn("[Eggifier][UseHandler] useOn threw", t);
            return;
        }

        LOGGER.info("[Eggifier][UseHandler] useOn result={}", result);
        // PASS leaves the event alone so the game's normal handling continues; any other result
        // cancels the event and reports that result.
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    /**
     * This is the air-click counterpart, using the same filters and logging as the block handler
     * but calling the item's use method.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Level level = event.getLevel();
        if (level.isClientSide()) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (!stack.is(ModItems.EGGIFIER.get())) {
            return;
        }

        LOGGER.info("[Eggifier][UseHandler] RightClickItem fired player={} canceled={} hand={}",
                player.getScoreboardName(),
                event.isCanceled(),
                event.getHand());

        LOGGER.info("[Eggifier][UseHandler] stackState hasCaptured={} glint={} count={}",
                EggifierItem.hasCapturedEntity(stack),
                stack.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE),
                stack.getCount());

        InteractionResult result;
        try {
            result = stack.getItem().use(level, player, event.getHand());
        } catch (Throwable t) {
            LOGGER.warn("[Eggifier][UseHandler] use threw", t);
            return;
        }

        LOGGER.info("[Eggifier][UseHandler] use result={}", result);
        // Only a non-PASS result overrides the event, in the same way as for block clicks.
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

}
