/*
 * Detects attack presses on the client while a sword is held and sends the server a
 * SwordWaveC2SPayload with the player's current yaw and pitch. Three listeners feed one gate,
 * trySendSwordWave: a highest-priority tick hook that watches raw mouse and attack-key edges and
 * queued clicks, a raw left-button press hook that also receives canceled events, and the
 * main-hand attack key-mapping trigger. The gate allows at most one send per player tick through
 * lastSentPlayerTick, so overlapping detectors for one click produce one packet. Edge and latch
 * flags are static and reset whenever a screen is open or no player exists.
 */
package com.ixnenex.client;

import com.ixnenex.network.SwordWaveC2SPayload;
import com.mojang.logging.LogUtils;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public class SwordWaveClientInput {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once at class load from the JVM system property; when true, every attempt, block reason
     * and send is logged.
     */
    private static final boolean DEBUG_INPUT = Boolean.getBoolean("ixnenex.debugSwordWaveInput");

    /**
     * Starts at -1 so the first real tick count can never match it.
     */
    private static int lastSentPlayerTick = -1;
    private static boolean lastLeftDown = false;
    private static boolean lastAttackDown = false;
    /**
     * Set after a successful send from the tick hook. While it is set, queued clicks alone cannot
     * trigger another send; it clears only once both the mouse button and attack key are released,
     * while fresh press edges still get through.
     */
    private static boolean attackHoldLatch = false;

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onClientTickPre(ClientTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();

        // Clearing lastLeftDown here means a button still held when the screen closes counts as a
        // fresh press on the next tick.
        if (mc.screen != null) {
            lastLeftDown = false;
            lastAttackDown = false;
            attackHoldLatch = false;
            return;
        }

        if (mc.player == null) {
            lastLeftDown = false;
            lastAttackDown = false;
            attackHoldLatch = false;
            return;
        }

        long window = mc.getWindow().handle();
        // Polls the physical left button through GLFW, independent of what the attack key is bound
        // to.
        boolean leftDownNow = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean pressedEdge = leftDownNow && !lastLeftDown;
        lastLeftDown = leftDownNow;

        int consumedClicks = 0;
        KeyMapping keyAttack = mc.options.keyAttack;
        // Drains every queued attack click to learn whether any existed, then queues them again,
        // so the game's own attack handling later this tick still sees each one.
        while (keyAttack.consumeClick()) {
            consumedClicks++;
        }
        for (int i = 0; i < consumedClicks; i++) {
            KeyMapping.click(keyAttack.getKey());
        }
        boolean consumedAttackClick = consumedClicks > 0;

        boolean attackDownNow = keyAttack.isDown();
        boolean attackDownEdge = attackDownNow && !lastAttackDown;
        lastAttackDown = attackDownNow;

        if (!attackDownNow && !leftDownNow) {
            attackHoldLatch = false;
        }

        int currentTick = mc.player.tickCount;
        boolean anyEdge = pressedEdge || attackDownEdge;
        // Example: a press at tick 40 sends and sets the latch; at tick 41, with the button still
        // held and a click queued, there is no edge and consumeClickOnce is false, so nothing is
        // attempted.
        boolean consumeClickOnce = consumedAttackClick && !attackHoldLatch;
        if (!anyEdge && !consumeClickOnce) {
            return;
        }

        // The source string only labels debug log lines.
        String source = "tick";
        if (pressedEdge) {
            source += ":mouseEdge";
        }
        if (consumeClickOnce) {
            source += ":consumeClick";
        }
        if (attackDownEdge) {
            source += ":attackDownEdge";
        }
        if (DEBUG_INPUT) {
            LOGGER.info("[SwordWave][Input] attempt source={} tick={} leftDown={} attackDown={} holdLast={} ", source, currentTick, leftDownNow, attackDownNow, "-");
        }
        boolean sent = trySendSwordWave(mc.player, source);
        if (sent) {
            attackHoldLatch = true;
        }
    }

    /**
     * receiveCanceled lets this fire even when another listener has canceled the press. It does
     * not touch the latch; only the per-tick gate limits it.
     */
    @SubscribeEvent(receiveCanceled = true, priority = EventPriority.HIGHEST)
    public static void onMouseButtonPre(InputEvent.MouseButton.Pre event) {
        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) return;

        LocalPlayer player = mc.player;
        if (player == null) return;

        trySendSwordWave(player, "mouseButtonPre");
    }

    @SubscribeEvent
    public static void onInteractionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        // Only attack triggers from the main hand proceed.
        if (!event.isAttack()) return;
        
        // Ignore off-hand
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) return;

        LocalPlayer player = mc.player;
        if (player == null) return;

        trySendSwordWave(player, "interactionKeyMappingTriggered");
    }

    /**
     * Runs the checks in order and returns true only when a packet was sent. Aiming at a block or
     * breaking one blocks the send, so clicks on blocks keep their normal mining behavior.
     */
    private static boolean trySendSwordWave(LocalPlayer player, String source) {
        int currentTick = player.tickCount;
        if (currentTick == lastSentPlayerTick) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=sameTick tick={}", source, currentTick);
            }
            return false;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null && mc.gameMode.isDestroying()) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=destroyingBlock tick={}", source, currentTick);
            }
            return false;
        }

        if (mc.hitResult != null && mc.hitResult.getType() == HitResult.Type.BLOCK) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=hitBlock tick={}", source, currentTick);
            }
            return false;
        }

        ItemStack mainHand = player.getMainHandItem();
        if (mainHand.isEmpty()) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=emptyMainHand tick={}", source, currentTick);
            }
            return false;
        }
        // Any item in the swords tag qualifies, not just vanilla swords.
        if (!mainHand.is(ItemTags.SWORDS)) {
            if (DEBUG_INPUT) {
                LOGGER.info("[SwordWave][Input] blocked source={} reason=notSword tick={}", source, currentTick);
            }
            return false;
        }

        // Recorded before sending, so any other detector that fires later in the same tick is
        // refused.
        lastSentPlayerTick = currentTick;
        ClientPacketDistributor.sendToServer(new SwordWaveC2SPayload(player.getYRot(), player.getXRot()));
        if (DEBUG_INPUT) {
            LOGGER.info("[SwordWave][Input] sent source={} tick={}", source, currentTick);
        }
        return true;
    }
}
