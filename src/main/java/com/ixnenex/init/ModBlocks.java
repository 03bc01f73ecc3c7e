/*
 * Declares three blocks in the ixnenex namespace: two invisible-style light sources and the
 * category chest. Each block gets its id from its registration name through setId, and register
 * must receive the mod event bus before any holder's get() can be used.
 */
package com.ixnenex.init;

import com.ixnenex.block.CategoryChestBlock;
import com.ixnenex.block.ShockwaveLightBlock;
import com.ixnenex.block.WaistLanternLightBlock;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    /**
     * A block's registered name is also its id through the id argument in each factory, so
     * renaming a block changes the id its saved world entries refer to.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "ixnenex");

    /**
     * The light level comes from the system property ixnenex.shockwaveLightLevel through
     * Integer.getInteger. It falls back to 14 when the property is unset or not a number.
     * Minecraft light levels run from 0 to 15.
     */
    public static final DeferredHolder<Block, Block> SHOCKWAVE_LIGHT = BLOCKS.register(
            "shockwave_light",
            id -> new ShockwaveLightBlock(BlockBehaviour.Properties.of()
                    .noCollision()
                    .noOcclusion()
                    .instabreak()
                    .setId(ResourceKey.create(Registries.BLOCK, id))
                    .lightLevel(state -> Integer.getInteger("ixnenex.shockwaveLightLevel", 14)))
    );

    /**
     * Has a fixed light level of 15, the maximum. With no collision and no occlusion, and breaking
     * instantly, players walk through it and it does not hide the blocks behind it.
     */
    public static final DeferredHolder<Block, Block> WAIST_LANTERN_LIGHT = BLOCKS.register(
            "waist_lantern_light",
            id -> new WaistLanternLightBlock(BlockBehaviour.Properties.of()
                    .noCollision()
                    .noOcclusion()
                    .instabreak()
                    .setId(ResourceKey.create(Registries.BLOCK, id))
                    .lightLevel(state -> 15))
    );

    /**
     * Uses wood-like settings: wooden map color, bass note-block sound and wooden sounds, and it
     * can be set alight by lava. strength(2.5F) sets both hardness and blast resistance to 2.5.
     */
    public static final DeferredHolder<Block, Block> CATEGORY_CHEST = BLOCKS.register(
            "category_chest",
            id -> new CategoryChestBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.WOOD)
                    .instrument(NoteBlockInstrument.BASS)
                    .strength(2.5F)
                    .sound(SoundType.WOOD)
                    .ignitedByLava()
                    .setId(ResourceKey.create(Registries.BLOCK, id)))
    );

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
    }
}
