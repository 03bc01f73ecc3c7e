/*
 * Checks the parsers for two kinds of config list entries. Fish-plus extra drops have the form
 * "item,chance[,min-max]", and bonus chest extras have the form "item[,count or min-max]". Each
 * parser returns a record for a valid entry and null for one it rejects. Both raise a range start
 * below 1 to 1. A single bonus chest count fills both bounds; "ixnenex:amulet,2" becomes 2 to 2.
 */
package com.ixnenex.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixnenex.TestGame;
import com.ixnenex.config.IxneNexConfig.BonusChestExtra;
import com.ixnenex.config.IxneNexConfig.FishPlusExtraDrop;
import com.ixnenex.init.ModItems;

import java.util.Arrays;

import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ExtraEntriesTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    @Test
    void fishPlusExtraDropParse() {
        // Surrounding spaces are trimmed, and "0.10" gives the chance 0.1.
        assertEquals(new FishPlusExtraDrop(Items.BONE, 0.1, 1, 10), FishPlusExtraDrop.parse(" minecraft:bone,0.10,1-10 "));
        // The range is optional; a min below 1 becomes 1 and a max below the min becomes the min.
        assertEquals(new FishPlusExtraDrop(Items.BONE, 0.5, 1, 1), FishPlusExtraDrop.parse("minecraft:bone,0.5,"));
        // A chance above 1, here 2.0, is kept, and the range start 0 is raised to 1.
        assertEquals(new FishPlusExtraDrop(Items.BONE, 2.0, 1, 4), FishPlusExtraDrop.parse("minecraft:bone,2,0-4"));
        // With 8-3 the max is below the min, so it is raised to 8.
        assertEquals(new FishPlusExtraDrop(Items.BONE, 0.5, 8, 8), FishPlusExtraDrop.parse("minecraft:bone,0.5,8-3"));
        // Rejected entries: null or blank, no chance, unknown item, bad id, zero, NaN or
        // non-numeric chance, negative or non-numeric range; each entry is also the failure
        // message.
        Arrays.asList(null, " ", "minecraft:bone", "minecraft:nothing,0.5", "Bad Id,0.5", "minecraft:bone,0",
                "minecraft:bone,NaN", "minecraft:bone,lots", "minecraft:bone,0.5,-3", "minecraft:bone,0.5,a-b")
                .forEach(entry -> assertNull(FishPlusExtraDrop.parse(entry), entry));
    }

    @Test
    void bonusChestExtraParse() {
        assertEquals(new BonusChestExtra(BonusChestExtra.Kind.ITEM, ModItems.AMULET.get(), 2, 2), BonusChestExtra.parse("ixnenex:amulet,2"));
        // village_map needs no item of that id: it is a map.
        assertEquals(new BonusChestExtra(BonusChestExtra.Kind.VILLAGE_MAP, Items.MAP, 1, 1), BonusChestExtra.parse("ixnenex:village_map"));
        // The range start 0 is raised to 1, the same as in drop entries.
        assertEquals(new BonusChestExtra(BonusChestExtra.Kind.ITEM, Items.BONE, 1, 3), BonusChestExtra.parse("minecraft:bone,0-3"));
        // Rejected entries: null, empty, unknown item, bad id, and a count that is non-numeric or
        // negative.
        Arrays.asList(null, "", "minecraft:nothing,1", "Bad Id,1", "ixnenex:amulet,two", "ixnenex:amulet,-2")
                .forEach(entry -> assertNull(BonusChestExtra.parse(entry), entry));
    }
}
