// Stand-in for Minecraft's Blocks: the vanilla blocks IxneNex and its tests touch, as plain data.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every block starts from default properties with no strength, sound or map colour, while each
 * vanilla block sets its own.
 */
public final class Blocks {
    public static final Block AIR = register("air", properties -> new Block(properties.noCollision()) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.empty();
        }
    });
    public static final Block STONE = register("stone", Block::new);
    public static final Block COBBLESTONE = register("cobblestone", Block::new);
    public static final Block DIRT = register("dirt", Block::new);
    /**
     * Logs are plain blocks with no axis, unlike Minecraft's rotatable pillar logs.
     */
    public static final Block OAK_LOG = register("oak_log", Block::new);
    public static final Block BIRCH_LOG = register("birch_log", Block::new);
    public static final Block OAK_PLANKS = register("oak_planks", Block::new);
    /**
     * Leaves are a plain block here, with no distance or decay.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", Block::new);
    public static final Block WHITE_WOOL = register("white_wool", Block::new);
    /**
     * A plain block without age or growth, unlike Minecraft's sugar cane block.
     */
    public static final Block SUGAR_CANE = register("sugar_cane", properties -> new Block(properties.noCollision()));
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new);
    public static final Block CHEST = register("chest",
            properties -> new ChestBlock(() -> BlockEntityType.CHEST, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, properties));
    public static final Block TRAPPED_CHEST = register("trapped_chest",
            properties -> new ChestBlock(() -> BlockEntityType.TRAPPED_CHEST, SoundEvents.CHEST_OPEN, SoundEvents.CHEST_CLOSE, properties));
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new);
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new);
    public static final Block IRON_DOOR = register("iron_door", DoorBlock::new);
    public static final Block LANTERN = register("lantern", properties -> new Block(properties.lightLevel(state -> 15)));
    public static final Block SOUL_LANTERN = register("soul_lantern", properties -> new Block(properties.lightLevel(state -> 10)));
    /**
     * Ores are plain blocks that drop no experience, unlike Minecraft's ore blocks.
     */
    public static final Block COAL_ORE = register("coal_ore", Block::new);
    public static final Block IRON_ORE = register("iron_ore", Block::new);
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", Block::new);
    public static final Block COPPER_ORE = register("copper_ore", Block::new);
    public static final Block GOLD_ORE = register("gold_ore", Block::new);
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new);
    public static final Block EMERALD_ORE = register("emerald_ore", Block::new);
    public static final Block LAPIS_ORE = register("lapis_ore", Block::new);
    public static final Block REDSTONE_ORE = register("redstone_ore", Block::new);
    public static final Block NETHER_GOLD_ORE = register("nether_gold_ore", Block::new);
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", Block::new);
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Block::new);
    public static final Block COAL_BLOCK = register("coal_block", Block::new);

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(BlockBehaviour.Properties.of().setId(key)));
    }
}
