/*
 * Checks the refresh button on the merchant screen and the server side of
 * ResetVillagerTradesC2SPayload. A refresh rerolls the offers of the nearest villager that is
 * trading with the player, only while that villager has no experience and is at level 1. The new
 * offers are then sent to the player's open menu. Before each test, openTrade builds a fresh
 * level, player and merchant menu with id 7, and villagers are placed along x at set distances
 * from the origin. The villager_trade_refresh config both hides the button and makes the server
 * ignore requests.
 */
package com.ixnenex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.network.ResetVillagerTradesC2SPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VillagerTradeRefreshTest {
    private ServerLevel level;
    private ServerPlayer player;
    private MerchantMenu menu;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.CLIENT);
    }

    /** The player stands at the origin with a merchant menu open. */
    @BeforeEach
    void openTrade() {
        level = new ServerLevel();
        player = TestGame.player(level);
        // The client copy is made only for its effect on the client game; the returned LocalPlayer
        // is not kept.
        TestGame.client(player);
        // The refreshed offers must later report this container id, 7, as lastMerchantContainerId.
        menu = new MerchantMenu(7);
        player.containerMenu = menu;
    }

    /** A level-1 villager with no experience at x, trading with the player or with no one. */
    private Villager villager(double x, boolean trading) {
        Villager villager = new Villager(EntityType.VILLAGER, level);
        villager.setPos(x, 0, 0);
        // A null trading player marks an idle villager, which the nearest-villager search must
        // pass over.
        villager.setTradingPlayer(trading ? player : null);
        level.addFreshEntity(villager);
        return villager;
    }

    /** Opens the merchant screen on the client, as the game does when the menu opens. */
    private MerchantScreen openMerchantScreen() {
        MerchantScreen screen = new MerchantScreen(menu, Minecraft.getInstance().player.getInventory(), Component.literal("Farmer"));
        Minecraft.getInstance().setScreen(screen);
        return screen;
    }

    private static void requestRefresh() {
        // Sending straight to the server skips the button, so the server checks still run when no
        // button is shown.
        ClientPacketDistributor.sendToServer(new ResetVillagerTradesC2SPayload());
    }

    @Test
    void refreshButtonRerollsAndResendsTheTradesOfAnUntradedVillager() {
        Villager villager = villager(2, true);
        MerchantOffers before = villager.getOffers();

        Screen other = new Screen(Component.literal("Options")) {};
        Minecraft.getInstance().setScreen(other);
        // Only merchant screens get the button; an unrelated screen is left with no children.
        assertTrue(other.children().isEmpty());

        MerchantScreen screen = openMerchantScreen();
        assertEquals(1, screen.children().size());
        Button refresh = screen.children().get(0);
        assertEquals(Component.translatable("gui.ixnenex.villager_trades.refresh"), refresh.getMessage());
        // Top right of the 276-wide panel centred in the 854x480 window: 289 + 276 - 4 - 32 = 529, 157 + 4 = 161.
        assertEquals(529, refresh.getX());
        assertEquals(161, refresh.getY());

        refresh.onPress();
        // assertNotSame shows the villager got a new offers object, not an edited one.
        assertNotSame(before, villager.getOffers());
        assertSame(villager.getOffers(), player.lastMerchantOffers);
        assertEquals(2, player.lastMerchantOffers.size());
        assertEquals(7, player.lastMerchantContainerId);
    }

    @Test
    void villagerWithExperienceOrAboveLevel1KeepsItsTrades() {
        Villager villager = villager(2, true);
        MerchantOffers before = villager.getOffers();

        // Experience 5 at level 1 blocks the reroll; the XP is then reset before level 2 is set,
        // so each request tests one condition alone.
        villager.setVillagerXp(5);
        requestRefresh();
        villager.setVillagerXp(0);
        villager.setVillagerData(new VillagerData(2));
        requestRefresh();

        assertSame(before, villager.getOffers());
        // A null lastMerchantOffers shows that nothing was sent to the player for either request.
        assertNull(player.lastMerchantOffers);
    }

    @Test
    void theNearestVillagerTradingWithThePlayerIsReset() {
        // The idle villager at x 1 is nearest but not trading, so the one at x 3 is picked over
        // the one at x 6.
        Villager idle = villager(1, false);
        Villager near = villager(3, true);
        Villager far = villager(6, true);
        MerchantOffers idleBefore = idle.getOffers();
        MerchantOffers nearBefore = near.getOffers();
        MerchantOffers farBefore = far.getOffers();

        requestRefresh();

        assertSame(idleBefore, idle.getOffers());
        assertNotSame(nearBefore, near.getOffers());
        assertSame(near.getOffers(), player.lastMerchantOffers);
        assertSame(farBefore, far.getOffers());
    }

    @Test
    void switchedOffThereIsNoButtonAndTheServerIgnoresTheRequest() throws Exception {
        Villager villager = villager(2, true);
        MerchantOffers before = villager.getOffers();
        TestGame.setConfig("villager_trade_refresh", "false");
        // The finally block puts the switch back, so later tests in the same started game see it
        // on.
        try {
            // The screen is opened after the switch is turned off, so the button check reads the
            // new value.
            assertTrue(openMerchantScreen().children().isEmpty());
            requestRefresh();
            assertSame(before, villager.getOffers());
            assertNull(player.lastMerchantOffers);
        } finally {
            TestGame.setConfig("villager_trade_refresh", "true");
        }
    }
}
