/*
 * Walks a double category chest on the client through one test: placement, ticking, hopper access,
 * the action bar, the renderer and the lid. It sets up a server level with a player and a client
 * level holding both halves, renames chests through their data components, and reads back names,
 * the combined item handler, player messages and renderer submissions.
 */
package com.ixnenex.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.TestGame;
import com.ixnenex.blockentity.CategoryChestBlockEntity;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModBlocks;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CategoryChestTest {
    private static final BlockPos LEFT = BlockPos.ZERO;
    // A LEFT half facing north has its partner to the east.
    private static final BlockPos RIGHT = LEFT.east();
    /**
     * A chest named with this key is expected further down to show an iron pickaxe on its front.
     */
    private static final Component TOOLS = Component.translatable("category.ixnenex.tools");

    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.CLIENT);
    }

    /**
     * Only the chest type changes; facing keeps its default, which the position of RIGHT assumes.
     */
    static BlockState half(ChestType type) {
        return ModBlocks.CATEGORY_CHEST.get().defaultBlockState().setValue(ChestBlock.TYPE, type);
    }

    /**
     * Casts without a check, so an empty position gives null and any other block entity throws
     * ClassCastException.
     */
    static CategoryChestBlockEntity chest(Level level, BlockPos pos) {
        return (CategoryChestBlockEntity) level.getBlockEntity(pos);
    }

    /**
     * Renames by applying a patch that sets CUSTOM_NAME on top of the chest's current components.
     */
    static void name(CategoryChestBlockEntity chest, Component name) {
        chest.applyComponents(chest.collectComponents(), DataComponentPatch.builder().set(DataComponents.CUSTOM_NAME, name).build());
    }

    @Test
    void doubleCategoryChestSharesItsNameWithHoppersTheClientAndTheRenderer() {
        ServerLevel level = new ServerLevel();
        // TestGame.client installs a fresh client level, so the client halves have to be placed
        // after this line.
        TestGame.client(TestGame.player(level));
        Level client = Minecraft.getInstance().level;
        // The client level gets both halves as well, since the name sync and the renderer are read
        // from it.
        client.setBlock(LEFT, half(ChestType.LEFT), 3);
        client.setBlock(RIGHT, half(ChestType.RIGHT), 3);

        // Placement: a named right half, then its left half.
        level.setBlock(RIGHT, half(ChestType.RIGHT), 3);
        name(chest(level, RIGHT), TOOLS);
        // The left half arrives second and must take the name from its already named partner, on
        // the server and on the client.
        level.setBlock(LEFT, half(ChestType.LEFT), 3);
        assertEquals(TOOLS, chest(level, LEFT).getCustomName());
        assertEquals(TOOLS, chest(client, LEFT).getCustomName());

        // Tick: the left half's name wins over a renamed right half.
        name(chest(level, RIGHT), Component.literal("Ores"));
        level.tick();
        assertEquals(TOOLS, chest(level, RIGHT).getCustomName());
        assertEquals(TOOLS, chest(client, RIGHT).getCustomName());

        // Hoppers see one inventory, the left half's slots first.
        chest(level, RIGHT).setItem(0, new ItemStack(Items.STICK));
        var handler = level.getCapability(Capabilities.Item.BLOCK, LEFT, level.getBlockState(LEFT), chest(level, LEFT), null);
        assertEquals(54, handler.size());
        assertEquals(ItemResource.of(new ItemStack(Items.STICK)), handler.getResource(27));

        // Looking at the chest shows its name in the action bar.
        Minecraft.getInstance().hitResult = new BlockHitResult(Vec3.atCenterOf(RIGHT), Direction.UP, RIGHT, false);
        Minecraft.getInstance().tick();
        // getLast is the newest message, so the tick itself must have sent the name.
        assertEquals(TOOLS, Minecraft.getInstance().player.messages.getLast());

        // The category's icon is on the front; an unnamed chest shows none.
        client.setBlock(LEFT.north(), half(ChestType.SINGLE), 3);
        assertEquals(List.of(Items.IRON_PICKAXE), icons(chest(client, LEFT)));
        assertEquals(List.of(), icons(chest(client, LEFT.north())));

        // A player opens it: the client's lid swings open.
        chest(client, LEFT).triggerEvent(1, 1);
        // One tick moves the lid, so openness above zero at partial tick 1 shows the opening has
        // begun.
        client.tick();
        assertTrue(chest(client, LEFT).getOpenNess(1.0F) > 0.0F);
    }

    /**
     * Runs the whole renderer path of create, extract and submit, at partial tick 0 from the
     * origin, and keeps the items of the item submissions in the order they were submitted.
     */
    static List<Object> icons(CategoryChestBlockEntity chest) {
        var renderer = BlockEntityRenderers.create(ModBlockEntities.CATEGORY_CHEST.get());
        var state = renderer.createRenderState();
        renderer.extractRenderState(chest, state, 0.0F, Vec3.ZERO, null);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        renderer.submit(state, new PoseStack(), collector, new CameraRenderState());
        return collector.submissions.stream().filter(s -> s.kind().equals("item")).map(s -> (Object) s.item().getItem()).toList();
    }
}
