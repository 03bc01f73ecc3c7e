/*
 * Starts a dedicated-server test game from a config text and checks each value where the mod uses
 * it. The text sets a stack size, turns block experience off, gives one valid and one malformed
 * sorter rule, and leaves the tab priority list empty. It covers a plain value, a boolean switch,
 * list entries parsed into rules, a list its spec rejects and a key left out of the file.
 */
package com.ixnenex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigTest {
    @BeforeAll
    static void start() throws Exception {
        // The second special_item_rules entry does not parse, so only the bone rule should
        // survive.
        TestGame.start(Dist.DEDICATED_SERVER, "[stack_size]\n  max_stack_size = 64\n"
                + "[world_qol]\n  block_exp = false\n"
                + "[auto_sorter]\n  special_item_rules = [\"minecraft:bone=gems\", \"not an entry\"]\n  creative_tab_priority = []\n");
    }

    @Test
    void editedValuesAreTheValuesTheModReads() {
        assertEquals(64, new ItemStack(Items.BONE).getMaxStackSize());
        // block_exp = false: breaking a natural block gives no experience orb.
        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 64, 3);
        level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
        // Posting the BreakEvent runs the mod's listeners without really breaking the block, so
        // any orb could only come from them.
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, Blocks.STONE.defaultBlockState(), TestGame.player(level)));
        assertFalse(level.getEntities().stream().anyMatch(entity -> entity instanceof ExperienceOrb));
        // The malformed entry is dropped rather than failing the whole list, which leaves one
        // rule.
        assertEquals(1, IxneNexConfig.specialRules().size());
        assertTrue(IxneNexConfig.specialRules().get(0).matches(Items.BONE));
        assertEquals("gems", IxneNexConfig.specialRules().get(0).getCategoryId().value());
        // An empty creative_tab_priority is rejected by its spec, so the default order stays.
        assertEquals("tools", IxneNexConfig.creativeTabPriority().get(0).value());
        // Keys missing from the file keep their defaults.
        assertTrue(IxneNexConfig.villagerTradeRefreshEnabled());
    }
}
