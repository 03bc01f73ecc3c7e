/*
 * Drives the Shockwave sword enchantment end to end on a client test game. A left click on the
 * client spawns a ShockwaveEntity on the server, either straight from the click or through the
 * attack key handling and the sword-wave payload. The wave flies along the player's facing, lights
 * blocks on its path, hurts what it passes once and then removes itself with its light. The
 * helpers keep the server player and its client copy holding matching items, place zombies along z
 * and collect waves from a level. The phases run in one test and in order, because the cooldown
 * left by earlier clicks decides what later clicks do.
 */
package com.ixnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.entity.ShockwaveEntity;
import com.ixnenex.events.SwordWaveHandler;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModEnchantments;
import com.ixnenex.network.SwordWaveC2SPayload;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class SwordWaveTest {
    @BeforeAll
    static void start() throws Exception {
        // The client distribution gives Minecraft.getInstance() a client to tick, which click()
        // and the key mapping steps rely on.
        TestGame.start(Dist.CLIENT);
    }

    @Test
    void leftClickWithShockwaveSwordSpawnsAWaveThatHurtsOnceAndLightsItsPath() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = TestGame.player(level);
        LocalPlayer client = TestGame.client(player);
        // Both copies get the enchanted sword, so whichever side checks the held item sees
        // Shockwave at level 1.
        hold(player, client, TestGame.enchant(new ItemStack(Items.IRON_SWORD), ModEnchantments.SHOCKWAVE, 1));
        // At yaw 0 the wave runs along +z, so the zombie at z 4 lies on its path and the one at z
        // -4 lies behind the player.
        Zombie front = zombie(level, 4);
        Zombie behind = zombie(level, -4);

        click();
        // get(0) throws if the click spawned nothing, so this line also checks that a wave exists.
        ShockwaveEntity wave = waves(level).get(0);

        // Yaw 0 sends it along +z: 0.9 ahead of the player, then 1.05 + 0.05 a tick at level 1.
        level.tick();
        assertEquals(2.0, wave.getZ(), 1.0E-5);
        // After one tick the wave has reached z 2.0, and the block at (0, 1, 2) on its path now
        // holds the light block.
        assertSame(ModBlocks.SHOCKWAVE_LIGHT.get(), level.getBlockState(new BlockPos(0, 1, 2)).getBlock());

        // A click within the 12-tick cooldown: no second wave.
        click();
        // Comparing with List.of(wave) checks two things: no second wave was added, and the first
        // wave is still alive.
        assertEquals(List.of(wave), waves(level));

        // Level 1 lives 12 + 2 ticks; it hurt the zombie ahead once (1 attack × 1.15), not the one behind.
        for (int i = 0; i < 13; i++) {
            level.tick();
        }
        assertTrue(wave.isRemoved());
        // Health drops by exactly one hit of 1.15, even though the wave kept ticking after it
        // reached the zombie.
        assertEquals(20.0f - 1.15f, front.getHealth(), 1.0E-5);
        assertEquals(20.0f, behind.getHealth());
        // Removing the wave also clears the light it placed.
        assertTrue(level.getBlockState(new BlockPos(0, 1, 2)).isAir());
        assertTrue(level.playedSounds.contains(SoundEvents.PLAYER_ATTACK_SWEEP));

        // After the cooldown one press of the attack key, its release and 30 ticks: the click
        // reaches the game's attack handling, and one payload gives one wave.
        List<InputEvent.InteractionKeyMappingTriggered> attacks = new ArrayList<>();
        // Every attack key trigger posted on the NeoForge bus is collected, so a single press
        // should show up as exactly one.
        NeoForge.EVENT_BUS.addListener(InputEvent.InteractionKeyMappingTriggered.class, attacks::add);
        // The payload handler is wrapped from here on, so each later sword-wave payload is counted
        // and then still handled.
        List<SwordWaveC2SPayload> payloads = recordPayloads();
        Set<ShockwaveEntity> spawned = new HashSet<>();
        KeyMapping keyAttack = Minecraft.getInstance().options.keyAttack;
        // The key is held down for a single client tick and then released, which gives exactly one
        // press edge.
        keyAttack.setDown(true);
        Minecraft.getInstance().tick();
        keyAttack.setDown(false);
        // A Set counts a wave seen on many ticks only once, and 30 ticks outlast its 14-tick life.
        for (int i = 0; i < 30; i++) {
            Minecraft.getInstance().tick();
            level.tick();
            spawned.addAll(waves(level));
        }
        assertEquals(1, attacks.size());
        assertEquals(1, payloads.size());
        assertEquals(1, spawned.size());

        // A sword without Shockwave spawns none.
        hold(player, client, new ItemStack(Items.IRON_SWORD));
        click();
        assertTrue(waves(level).isEmpty());

        // Another world with an earlier game time: this world's cooldown (until 26) blocks nothing there.
        ServerLevel otherWorld = new ServerLevel();
        hold(player, client, TestGame.enchant(new ItemStack(Items.IRON_SWORD), ModEnchantments.SHOCKWAVE, 1));
        // Calling the handler directly skips the click and the payload, so only the cooldown kept
        // for this new world can block the spawn.
        SwordWaveHandler.trySpawnWave(player, otherWorld);
        assertEquals(1, waves(otherWorld).size());
    }

    /** A mouse click: the client tick sees the press edge. */
    private static void click() {
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // The first tick sees the press, and the second sees the release, so the next click starts
        // from a released button.
        Minecraft.getInstance().tick();
        GLFW.setMouseButton(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        Minecraft.getInstance().tick();
    }

    /** Records each sword-wave payload the server receives, then handles it as registered. */
    @SuppressWarnings("unchecked")
    private static List<SwordWaveC2SPayload> recordPayloads() {
        // TO_SERVER maps a payload type to its registration, so the cast recovers the typed
        // registration of the sword-wave payload.
        PayloadRegistrar.Registration<SwordWaveC2SPayload> registered = (PayloadRegistrar.Registration<SwordWaveC2SPayload>) PayloadRegistrar.TO_SERVER.get(SwordWaveC2SPayload.TYPE);
        List<SwordWaveC2SPayload> received = new ArrayList<>();
        // The replacement keeps the version and codec, so encoding is unchanged; only the handler
        // gains the recording step before delegating.
        PayloadRegistrar.TO_SERVER.put(SwordWaveC2SPayload.TYPE, new PayloadRegistrar.Registration<SwordWaveC2SPayload>(registered.version(), registered.codec(), (payload, context) -> {
            received.add(payload);
            registered.handler().handle(payload, context);
        }));
        return received;
    }

    /** The server and the client copy of the player hold the same item. */
    private static void hold(ServerPlayer player, LocalPlayer client, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        // The client gets its own copy, so the two sides never share one mutable stack.
        client.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    private static Zombie zombie(ServerLevel level, double z) {
        // The zombie is placed at x 0 and y 0, on the line the wave follows when the player faces
        // yaw 0.
        Zombie zombie = new Zombie(EntityType.ZOMBIE, level);
        zombie.setPos(0.0, 0.0, z);
        level.addFreshEntity(zombie);
        return zombie;
    }

    private static List<ShockwaveEntity> waves(ServerLevel level) {
        // toList gives a list that compares by content, which the List.of(wave) check depends on.
        return level.getEntities().stream().filter(ShockwaveEntity.class::isInstance).map(ShockwaveEntity.class::cast).toList();
    }
}
