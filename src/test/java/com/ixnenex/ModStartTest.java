/*
 * Checks a dedicated-server start of the mod: the ixnenex ids in each registry, the payload types
 * for each direction in order, the bone meal dispenser behaviour, the item capability of a placed
 * category chest, the absence of client renderers, and the default config written to disk.
 * TestGame.start runs once before the tests and gives no config file.
 */
package com.ixnenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixnenex.dispenser.BoneMealPlusDispenserBehavior;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModEntities;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModStartTest {
    @BeforeAll
    static void start() throws Exception {
        TestGame.start(Dist.DEDICATED_SERVER);
    }

    /**
     * Only paths are compared, in a set, so order and ids from other namespaces do not affect the
     * assertions.
     */
    private static Set<String> ids(Registry<?> registry) {
        return registry.keySet().stream().filter(id -> id.getNamespace().equals("ixnenex")).map(Identifier::getPath).collect(Collectors.toSet());
    }

    @Test
    void dedicatedServerStartRegistersEverythingAndWritesTheConfig() throws Exception {
        // category_chest is the only id in both the item and block lists; the two light blocks
        // have no item.
        assertEquals(Set.of("amulet", "magic_key", "auto_distribution", "metal_detector", "eggifier", "auto_fishing_rod", "category_chest"), ids(BuiltInRegistries.ITEM));
        assertEquals(Set.of("shockwave_light", "waist_lantern_light", "category_chest"), ids(BuiltInRegistries.BLOCK));
        assertEquals(Set.of("category_chest"), ids(BuiltInRegistries.BLOCK_ENTITY_TYPE));
        assertEquals(Set.of("shockwave", "metal_radar"), ids(BuiltInRegistries.ENTITY_TYPE));
        // Payloads are compared as lists, so registration order is part of what is tested.
        assertEquals(List.of("ixnenex:sword_wave_c2s", "ixnenex:reset_villager_trades_c2s"),
                PayloadRegistrar.TO_SERVER.keySet().stream().map(type -> type.id().toString()).toList());
        assertEquals(List.of("ixnenex:metal_detector_look_s2c", "ixnenex:category_chest_contents_s2c"),
                PayloadRegistrar.TO_CLIENT.keySet().stream().map(type -> type.id().toString()).toList());
        // The bone meal entry must be the wrapping behaviour, not the one it wraps.
        assertInstanceOf(BoneMealPlusDispenserBehavior.class, DispenserBlock.DISPENSER_REGISTRY.get(Items.BONE_MEAL));

        ServerLevel level = new ServerLevel();
        BlockPos pos = new BlockPos(0, 64, 0);
        BlockState chest = ModBlocks.CATEGORY_CHEST.get().defaultBlockState();
        // Flag 3 is the usual setBlock flag that updates neighbours and notifies clients.
        level.setBlock(pos, chest, 3);
        // A placed chest must expose an item handler, which CategoryChestSupply needs in order to
        // pull from it.
        assertNotNull(level.getCapability(Capabilities.Item.BLOCK, pos, chest, level.getBlockEntity(pos), null));

        // No client classes on a dedicated server.
        assertNull(EntityRenderers.create(ModEntities.SHOCKWAVE.get()));
        // No config existed before the start, so the mod wrote one holding the default
        // max_stack_size of 5120.
        assertTrue(Files.readString(TestGame.configFile()).contains("max_stack_size = 5120"));
    }
}
