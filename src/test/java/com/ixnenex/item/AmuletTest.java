/*
 * Checks the amulet. Each use toggles it on or off, and the held stack's foil glint shows which.
 * While it is on, every 20th level tick removes nearby mobs whose target is the holder, except
 * named ones, and the HUD's post-render pass draws its indicator text.
 */
package com.ixnenex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModItems;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AmuletTest {
    @BeforeAll
    static void start() throws Exception {
        // The client side is started because the HUD test needs a LocalPlayer and GuiGraphics.
        TestGame.start(Dist.CLIENT);
    }

    private static ItemStack useAmulet(Player player) {
        // This calls use directly, bypassing the event bus, and reads the held stack back
        // afterwards so its glint can be checked.
        player.getMainHandItem().getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return player.getMainHandItem();
    }

    private static Zombie zombie(ServerLevel level, double x, Player target) {
        Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.SPAWN_ITEM_USE);
        zombie.setPos(x, 0, 0);
        // A null target makes an idle mob, which the amulet leaves alone.
        zombie.setTarget(target);
        level.addFreshEntity(zombie);
        return zombie;
    }

    @Test
    void activeAmuletRemovesTargetingMobsEvery20TicksButNamedOnesStay() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AMULET.get()));
        assertTrue(useAmulet(player).hasFoil());
        Zombie hunter = zombie(level, 5, player);
        Zombie named = zombie(level, 6, player);
        named.setCustomName(Component.literal("Bob"));
        Zombie idle = zombie(level, 3, null);
        // This mob targets the player but is thirty blocks away, and it stays, so that distance is
        // beyond the amulet's reach.
        Zombie far = zombie(level, 30, player);

        for (int i = 0; i < 19; i++) {
            level.tick();
        }
        assertFalse(hunter.isRemoved());
        // The 20th tick after the amulet is turned on is the first that removes anything.
        level.tick();
        assertTrue(hunter.isRemoved());
        assertFalse(named.isRemoved() || idle.isRemoved() || far.isRemoved());

        // Used again, the amulet is off: no glint, and a targeting mob stays.
        assertFalse(useAmulet(player).hasFoil());
        // This mob is four blocks away and targets the player, so only the amulet being off keeps
        // it.
        Zombie next = zombie(level, 4, player);
        for (int i = 0; i < 20; i++) {
            level.tick();
        }
        assertFalse(next.isRemoved());
    }

    @Test
    void hudShowsPurifyOnWhileTheAmuletIsOn() {
        LocalPlayer player = TestGame.client(TestGame.player(new ServerLevel()));
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.AMULET.get()));
        GuiGraphics off = new GuiGraphics();
        // The amulet is held but has never been used, so no text is drawn.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(off));
        assertTrue(off.drawnText.isEmpty());

        useAmulet(player);
        GuiGraphics on = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(on));
        // The indicator is the first text drawn in the pass.
        assertEquals("Purify: ON", on.drawnText.get(0).text().getString());
    }
}
