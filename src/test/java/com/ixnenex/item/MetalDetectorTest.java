/*
 * Checks the metal detector. Using it searches near the player for ore, preferring the looked-at
 * block over a nearer one. It spawns a MetalRadarEntity aimed at the find, which flies there and
 * is removed on arrival, messages the ore's name, and turns the client's view to the block centre
 * through a MetalDetectorLookS2CPayload. A cooldown blocks repeated use, a detector held in the
 * off hand answers right-click events made with another item, and the radar's colour is the ore's
 * tint packed as ARGB.
 */
package com.ixnenex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.init.ModItems;
import com.ixnenex.network.MetalDetectorLookS2CPayload;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MetalDetectorTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Removed radars no longer appear in this count, as the count of one after the off-hand click
     * shows.
     */
    private static long radars(Level level) {
        return level.getEntities().stream().filter(MetalRadarEntity.class::isInstance).count();
    }

    private static MetalRadarEntity radar(Level level) {
        // reduce keeps the last radar in the entity list, and orElseThrow fails the test when
        // there is none.
        return (MetalRadarEntity) level.getEntities().stream().filter(MetalRadarEntity.class::isInstance).reduce((a, b) -> b).orElseThrow();
    }

    /** A player at the origin holding a detector, facing +z. */
    private static ServerPlayer holder(ServerLevel level) {
        ServerPlayer player = TestGame.player(level);
        player.setItemInHand(MAIN, new ItemStack(ModItems.METAL_DETECTOR.get()));
        return player;
    }

    @Test
    void metalDetectorFindsOreSendsRadarAndTurnsTheClient() {
        ServerLevel level = new ServerLevel();
        ServerPlayer player = holder(level);
        // The client twin shows whether the look payload turned the view.
        LocalPlayer client = TestGame.client(player);
        BlockPos coal = new BlockPos(1, 0, 0);
        // The coal is one block from the origin, while the diamond is about five away but ahead of
        // a player facing +z.
        BlockPos diamond = new BlockPos(0, 1, 5);
        level.setBlock(coal, Blocks.COAL_ORE.defaultBlockState(), 3);
        level.setBlock(diamond, Blocks.DIAMOND_ORE.defaultBlockState(), 3);
        ItemStack detector = player.getMainHandItem();

        // The looked-at diamond wins over the nearer coal.
        assertEquals(InteractionResult.SUCCESS_SERVER, detector.getItem().use(level, player, MAIN));
        MetalRadarEntity radar = radar(level);
        assertEquals(diamond, radar.getTarget());
        // The message is compared as translatable components, with the ore's name key as the
        // argument.
        assertEquals(Component.translatable("message.ixnenex.metal_detector.detected", Component.translatable("block.minecraft.diamond_ore")), player.messages.getLast());
        Vec3 toOre = Vec3.atCenterOf(diamond).subtract(client.getEyePosition());
        // Scaling the look vector by the distance to the ore lands on the ore's centre only if the
        // view points straight at it.
        assertEquals(0.0, client.getLookAngle().scale(toOre.length()).distanceToSqr(toOre), 1e-6);

        // A second use within the cooldown does nothing.
        detector.getItem().use(level, player, MAIN);
        // This is still the one radar from the first use.
        assertEquals(1, radars(level));
        assertEquals(1, player.messages.size());

        // The radar flies to the ore and is removed on arrival.
        for (int i = 0; i < 30 && !radar.isRemoved(); i++) {
            level.tick();
        }
        assertTrue(radar.isRemoved());
        // Comparing squared distances shows the radar stopped within 0.55 of the ore's centre.
        assertTrue(radar.position().distanceToSqr(Vec3.atCenterOf(diamond)) < 0.55 * 0.55);

        // Held in the off hand, the detector is used for a click with a stick; the coal is what is left.
        level.setBlock(diamond, Blocks.AIR.defaultBlockState(), 3);
        // The same detector stack is moved to the off hand; no new detector is made.
        player.setItemInHand(InteractionHand.OFF_HAND, detector);
        player.setItemInHand(MAIN, new ItemStack(Items.STICK));
        var click = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, MAIN));
        assertTrue(click.isCanceled());
        // The cancelled event carries the server-side success result in place of the stick's own
        // use.
        assertEquals(InteractionResult.SUCCESS_SERVER, click.getCancellationResult());
        // The first radar has been removed, so this reads the radar made by the stick click.
        assertEquals(coal, radar(level).getTarget());
        // On a block, during the cooldown: the click is still taken, and nothing is found anew.
        var onBlock = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, MAIN, coal, new BlockHitResult(Vec3.atCenterOf(coal), Direction.UP, coal, false)));
        assertTrue(onBlock.isCanceled());
        // This is just the radar from the stick click; the block click made none.
        assertEquals(1, radars(level));

        // No ore within reach.
        ServerLevel empty = new ServerLevel();
        // A fresh level and player mean no ore and no cooldown carry over.
        ServerPlayer alone = holder(empty);
        alone.getMainHandItem().getItem().use(empty, alone, MAIN);
        assertEquals(Component.translatable("message.ixnenex.metal_detector.no_ore"), alone.messages.getLast());
        assertEquals(0, radars(empty));
    }

    /**
     * Places one ore three blocks ahead of the holder at the origin, uses the detector and reads
     * the packed colour of the radar it made.
     */
    private static int radarColour(Block ore) {
        ServerLevel level = new ServerLevel();
        level.setBlock(new BlockPos(0, 0, 3), ore.defaultBlockState(), 3);
        ServerPlayer player = holder(level);
        player.getMainHandItem().getItem().use(level, player, MAIN);
        return radar(level).getColorArgb();
    }

    @Test
    void radarColourPacksTheOreTintAsArgb() {
        // 0.55 alpha truncates to 140 (0x8C), 0.25 to 63 (0x3F).
        assertEquals(0x8CFF3F3F, radarColour(Blocks.REDSTONE_ORE));
        // Deepslate iron is iron through its tag: 0.85 -> 216, 0.90 -> 229.
        assertEquals(0x8CD8D8E5, radarColour(Blocks.DEEPSLATE_IRON_ORE));
        // A coal block counts as ore but gets the generic tint.
        assertEquals(0x8CCCF2FF, radarColour(Blocks.COAL_BLOCK));
    }

    @Test
    void lookPayloadTurnsTheClientToTheBlockCentre() {
        LocalPlayer client = TestGame.client(TestGame.player(new ServerLevel()));
        // Eyes at (0.5, 0.5, 0.5), the centre of block (0, 0, 0).
        client.setPos(0.5, 0.5 - client.getBbHeight() * 0.85, 0.5);
        // The cases run in order on one client, each turning from the view the previous case left.
        // That is why the case with nothing to aim at expects the yaw of 90 from the case before
        // it. A target straight up gives a pitch of -90.
        float[][] cases = {
            // x, y, z, yaw, pitch
            {0, 10, 0, -90, -90},
            {10, 0, 0, -90, 0},
            // Negative coordinates travel as varints too.
            {-10, 0, 0, 90, 0},
            // The eye already at the target: the view stays as it was.
            {0, 0, 0, 90, 0},
        };
        for (float[] c : cases) {
            // The asserts that follow show the payload is handled on the client before
            // sendToPlayer returns.
            PacketDistributor.sendToPlayer(client.serverPlayer, new MetalDetectorLookS2CPayload((int) c[0], (int) c[1], (int) c[2]));
            assertEquals(c[3], client.getYRot(), 1e-3);
            assertEquals(c[4], client.getXRot(), 1e-3);
            // The previous-tick rotations match the new ones, so the turn is not blended in from
            // the old view.
            assertEquals(client.getYRot(), client.yRotO);
            assertEquals(client.getXRot(), client.xRotO);
        }
    }
}
