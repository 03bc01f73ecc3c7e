/*
 * Drives two per-tick procedures from the end of each player tick. It calls both for every
 * server-side player, passing the player's level and position, and leaves every other check to the
 * procedures.
 */
package com.ixnenex.events;

import com.ixnenex.procedures.AmuletProcedure;
import com.ixnenex.procedures.MagicKeyProcedure;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Runs the amulet and magic key procedures once per server player tick. Each procedure checks for
 * itself whether the player carries an active amulet or holds the key.
 */
@EventBusSubscriber(modid = "ixnenex")
public final class CarriedItemTickHandler {

    private CarriedItemTickHandler() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Mobs and doors change on the server only; the client sees the result.
        if (player.level().isClientSide()) {
            return;
        }
        // The amulet procedure runs first on each tick and the key's second, and both are called
        // even when the player carries neither item.
        AmuletProcedure.execute(player.level(), player.getX(), player.getY(), player.getZ(), player);
        MagicKeyProcedure.execute(player.level(), player.getX(), player.getY(), player.getZ(), player);
    }
}
