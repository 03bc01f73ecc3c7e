/*
 * When a player right clicks with one hand while holding the metal detector in the other hand, the
 * detector is used instead and the original click is cancelled. Both hooks pass the event's hand
 * to a shared helper. A non-null result means the detector took the click, so the event is
 * cancelled with that result, and on the client the detector's hand swings. Clicks made with the
 * eggifier, or with the detector itself in the clicked hand, are left to normal handling.
 */
package com.ixnenex.events;

import com.ixnenex.init.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "ixnenex")
public class MetalDetectorPriorityHandler {
    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Level level = event.getLevel();
        if (level == null) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        PriorityResult pr = prioritizeMetalDetector(level, player, event.getHand());
        if (pr == null) {
            return;
        }

        event.setCanceled(true);
        event.setCancellationResult(pr.result);
        // The swing is driven on the client only, and only when the helper reports that the
        // detector was actually used.
        if (level.isClientSide() && pr.swing) {
            player.swing(pr.swingHand, true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        if (level == null) {
            return;
        }

        Player player = event.getEntity();
        if (player == null) {
            return;
        }

        PriorityResult pr = prioritizeMetalDetector(level, player, event.getHand());
        if (pr == null) {
            return;
        }

        event.setCanceled(true);
        event.setCancellationResult(pr.result);
        if (level.isClientSide() && pr.swing) {
            player.swing(pr.swingHand, true);
        }
    }

    /**
     * Carries the result to report, whether to swing, and the hand holding the detector.
     */
    private record PriorityResult(InteractionResult result, boolean swing, InteractionHand swingHand) {
    }

    private static PriorityResult prioritizeMetalDetector(Level level, Player player, InteractionHand attemptedHand) {
        // The detector is looked for in the hand opposite the one the click came from.
        InteractionHand detectorHand = attemptedHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        ItemStack attempted = player.getItemInHand(attemptedHand);
        ItemStack detector = player.getItemInHand(detectorHand);

        // An eggifier in the clicked hand keeps its own use, which its dedicated handler
        // processes.
        if (attempted.is(ModItems.EGGIFIER.get())) {
            return null;
        }

        // A detector in the clicked hand already runs through normal item use, so it needs no
        // redirect.
        if (attempted.is(ModItems.METAL_DETECTOR.get())) {
            return null;
        }

        if (!detector.is(ModItems.METAL_DETECTOR.get())) {
            return null;
        }

        // While on cooldown, the detector is not called, but success is still reported, so the
        // clicked item stays blocked and no swing happens.
        boolean onCooldown = player.getCooldowns().isOnCooldown(detector);
        InteractionResult result;
        if (onCooldown) {
            result = level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
        } else {
            try {
                result = detector.getItem().use(level, player, detectorHand);
            } catch (Throwable t) {
                // A throw from the detector is also treated as success, so the original click
                // remains cancelled.
                result = level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
            }
        }
        boolean swing = level.isClientSide() && !onCooldown;
        return new PriorityResult(result, swing, detectorHand);
    }
}
