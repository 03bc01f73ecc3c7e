/*
 * Tests the tree-cutting handler, which removes the logs connected to a log broken with an axe and
 * drops them as items. The break event is posted before the block is removed, so the broken log
 * itself stays in place. Logs reported through EntityPlaceEvent count as placed and are left
 * standing. A cut stops after 128 extra logs, and nothing is cut without an axe, on a non-log, or
 * when the auto_tree_cutting config is off.
 */
package com.ixnenex.events;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AutoTreeCuttingTest {
    /**
     * JUnit builds a new instance for each test, so each test starts from an empty level and a
     * fresh player.
     */
    private final ServerLevel level = new ServerLevel();
    private final ServerPlayer player = TestGame.player(level);

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    private void put(int x, int y, int z, Block block) {
        // Flag 3 combines the block-update and client-notify flags of setBlock.
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    private boolean isLog(int x, int y, int z) {
        return level.getBlockState(new BlockPos(x, y, z)).is(Blocks.OAK_LOG);
    }

    /** A column of oak logs from y = 0. */
    private void trunk(int x, int height) {
        for (int y = 0; y < height; y++) {
            put(x, y, 0, Blocks.OAK_LOG);
        }
    }

    /** The game posts the break before it removes the block. */
    private void breakBlock(int x, int y, int z, ItemStack held) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        BlockPos pos = new BlockPos(x, y, z);
        NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, level.getBlockState(pos), player));
    }

    @Test
    void autoTreeCutting() {
        trunk(0, 4);
        // A birch log one step diagonally from the top of the trunk: it must still be cut, so the
        // cut follows diagonal neighbours and any log type.
        put(1, 4, 1, Blocks.BIRCH_LOG);
        // Nothing is set at x 1, y 0, so the oak log at x 3 touches the trunk neither by face nor
        // by corner and must stay.
        put(2, 0, 0, Blocks.DIRT);
        put(3, 0, 0, Blocks.OAK_LOG);
        breakBlock(0, 0, 0, new ItemStack(Items.IRON_AXE));
        // The logs at y 1 to 3 plus the birch log are cut, which gives the 4 drops counted below.
        assertTrue(level.getBlockState(new BlockPos(0, 1, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(0, 3, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(1, 4, 1)).isAir());
        // Only the logs: Block EXP may drop an emerald for the same natural break.
        assertEquals(4, level.getEntities().stream()
                .filter(e -> e instanceof ItemEntity item && (item.getItem().is(Items.OAK_LOG) || item.getItem().is(Items.BIRCH_LOG)))
                .count());
        // The base log is still there because only the event was posted, and the separate log at x
        // 3 was never reached.
        assertTrue(isLog(0, 0, 0) && isLog(3, 0, 0));
    }

    @Test
    void onlyTheOneBlockWithoutAxeOnANonLogOrSwitchedOff() throws Exception {
        // Three logs at y 0 to 2, with dirt put under them next.
        trunk(0, 3);
        put(0, -1, 0, Blocks.DIRT);
        // A pickaxe is no axe, so nothing beyond the one block is cut.
        breakBlock(0, 0, 0, new ItemStack(Items.IRON_PICKAXE));
        // An axe on dirt, a non-log, cuts nothing either, even with the trunk resting on it.
        breakBlock(0, -1, 0, new ItemStack(Items.IRON_AXE));
        TestGame.setConfig("auto_tree_cutting", "false");
        // With the feature off, even an axe on a log cuts nothing; it is switched back on right
        // after, because the other tests expect cutting.
        breakBlock(0, 0, 0, new ItemStack(Items.IRON_AXE));
        TestGame.setConfig("auto_tree_cutting", "true");
        // After all three breaks the logs above the base are still standing.
        assertTrue(isLog(0, 1, 0) && isLog(0, 2, 0));
    }

    @Test
    void cutStopsAtTheCapAndSkipsPlacedLogs() {
        // A 200-log column, taller than the cap.
        trunk(0, 200);
        breakBlock(0, 0, 0, new ItemStack(Items.IRON_AXE));
        // 128 logs besides the broken one.
        assertTrue(level.getBlockState(new BlockPos(0, 128, 0)).isAir());
        assertTrue(isLog(0, 129, 0) && isLog(0, 199, 0));

        // Whether the broken log itself was placed does not matter; the connected placed one stays.
        trunk(5, 3);
        put(6, 1, 0, Blocks.OAK_LOG);
        for (BlockPos placed : new BlockPos[] {new BlockPos(5, 0, 0), new BlockPos(6, 1, 0)}) {
            // Posting EntityPlaceEvent marks both positions as placed by the player.
            NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, placed, Blocks.OAK_LOG.defaultBlockState(), player));
        }
        breakBlock(5, 0, 0, new ItemStack(Items.IRON_AXE));
        // The natural log at y 2 is cut even though the broken base was marked placed.
        assertTrue(level.getBlockState(new BlockPos(5, 2, 0)).isAir());
        // The placed log next to the trunk is skipped.
        assertTrue(isLog(6, 1, 0));
    }
}
