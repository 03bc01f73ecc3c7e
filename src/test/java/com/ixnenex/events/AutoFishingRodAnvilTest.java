/*
 * Drives the anvil handler for the mod's auto fishing rod by posting AnvilUpdateEvent straight to
 * the NeoForge bus. It then reads back the output stack, experience cost and repair cost that the
 * listener set. The tests cover copying a vanilla rod's enchantments onto the auto rod, merging
 * levels of the same enchantment and the typed name. They also cover the pairs and enchantments
 * that must leave the output empty. All tests share one static player whose creative flag one test
 * switches on, so that test switches it off again before it ends.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.init.ModItems;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoFishingRodAnvilTest {
    /**
     * Shared by every test; anvil() passes it as the event's player, so its abilities decide
     * whether a creative-only merge is allowed.
     */
    private static ServerPlayer player;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
        // The player's level is not kept; holder() opens another ServerLevel to look up
        // enchantments.
        player = TestGame.player(new ServerLevel());
    }

    @Test
    void autoRodTakesTheVanillaRodsEnchantments() {
        // A bare auto rod on the left, a Luck of the Sea II rod on the right, and a name typed
        // into the anvil.
        AnvilUpdateEvent event = anvil(autoRod(0), rod(Enchantments.LUCK_OF_THE_SEA, 2), "Reeler");
        ItemStack output = event.getOutput();
        assertTrue(output.is(ModItems.AUTO_FISHING_ROD.get()));
        assertEquals(2, luck(output));
        assertEquals("Reeler", output.getHoverName().getString());
        // Luck of the Sea II costs its anvil cost 4 × 2 = 8 levels; the rod's work cost goes 0 → 1.
        assertEquals(8, event.getXpCost());
        // REPAIR_COST is the work cost; the left rod had none set, counted as 0, and the output
        // carries 1.
        assertEquals(1, output.get(DataComponents.REPAIR_COST));
    }

    @Test
    void unbreakingAndMendingCarryOver() {
        // The auto rod is in #enchantable/durability too. Unbreaking III costs 2 × 3, Mending I 4 × 1: 10 levels.
        AnvilUpdateEvent event = anvil(autoRod(0), TestGame.enchant(rod(Enchantments.UNBREAKING, 3), Enchantments.MENDING, 1), null);
        assertEquals(3, EnchantmentHelper.getItemEnchantmentLevel(holder(Enchantments.UNBREAKING), event.getOutput()));
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(holder(Enchantments.MENDING), event.getOutput()));
        assertEquals(10, event.getXpCost());
    }

    @Test
    void levelsMergeUpToTheMaximum() {
        // Equal levels go one up, II + II = III; III + III stays at the maximum III; else the higher wins.
        assertEquals(3, luck(anvil(rod(Enchantments.LUCK_OF_THE_SEA, 2), autoRod(2), null).getOutput()));
        assertEquals(3, luck(anvil(autoRod(3), rod(Enchantments.LUCK_OF_THE_SEA, 3), null).getOutput()));
        assertEquals(3, luck(anvil(autoRod(3), rod(Enchantments.LUCK_OF_THE_SEA, 1), null).getOutput()));
    }

    @Test
    void otherPairsAndUnsupportedEnchantmentsGiveNoOutput() {
        // A stick is no rod, so the pair gets no output.
        assertTrue(anvil(autoRod(0), new ItemStack(Items.STICK), null).getOutput().isEmpty());
        // Two vanilla rods give no output from this event.
        assertTrue(anvil(rod(Enchantments.LUCK_OF_THE_SEA, 1), rod(Enchantments.LUCK_OF_THE_SEA, 1), null).getOutput().isEmpty());
        // An unenchanted vanilla rod brings nothing to carry over, so the output stays empty.
        assertTrue(anvil(autoRod(0), new ItemStack(Items.FISHING_ROD), null).getOutput().isEmpty());
        // Fortune is not for fishing rods: refused, unless the player is in creative.
        assertTrue(anvil(autoRod(0), rod(Enchantments.FORTUNE, 1), null).getOutput().isEmpty());
        // instabuild is the creative flag on the shared player; the same Fortune merge that was
        // just refused must now go through.
        player.getAbilities().instabuild = true;
        assertEquals(1, EnchantmentHelper.getItemEnchantmentLevel(holder(Enchantments.FORTUNE),
                anvil(autoRod(0), rod(Enchantments.FORTUNE, 1), null).getOutput()));
        // Switched back so the tests that share this player see it in its starting state again.
        player.getAbilities().instabuild = false;
    }

    /**
     * Posts with a base cost of 0 and returns the event the bus ran, so its output and cost show
     * what the listener set.
     */
    private static AnvilUpdateEvent anvil(ItemStack left, ItemStack right, String name) {
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, name, 0, player));
    }

    private static ItemStack autoRod(int luck) {
        // Builds an auto rod carrying Luck of the Sea at the given level through TestGame.enchant.
        return TestGame.enchant(new ItemStack(ModItems.AUTO_FISHING_ROD.get()), Enchantments.LUCK_OF_THE_SEA, luck);
    }

    private static ItemStack rod(ResourceKey<Enchantment> enchantment, int level) {
        return TestGame.enchant(new ItemStack(Items.FISHING_ROD), enchantment, level);
    }

    private static int luck(ItemStack stack) {
        return EnchantmentHelper.getItemEnchantmentLevel(holder(Enchantments.LUCK_OF_THE_SEA), stack);
    }

    private static Holder<Enchantment> holder(ResourceKey<Enchantment> key) {
        // Looks the key up in the enchantment registry of a fresh ServerLevel; getOrThrow fails
        // the test if the key is not registered.
        return new ServerLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }
}
