// Stand-in for Minecraft's ChestBlock: a chest that may join a neighbour into a double chest.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;

public class ChestBlock extends Block implements EntityBlock {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<ChestType> TYPE = new Property<>("type");
    public static final Property<Boolean> WATERLOGGED = new Property<>("waterlogged");
    private static final DoubleBlockCombiner.Combiner<ChestBlockEntity, Container> TO_CONTAINER = new DoubleBlockCombiner.Combiner<>() {
        @Override
        public Container acceptDouble(ChestBlockEntity first, ChestBlockEntity second) {
            return new CompoundContainer(first, second);
        }

        @Override
        public Container acceptSingle(ChestBlockEntity single) {
            return single;
        }

        @Override
        public Container acceptNone() {
            return null;
        }
    };
    private final Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType;
    protected final SoundEvent openSound;
    protected final SoundEvent closeSound;

    public ChestBlock(Supplier<BlockEntityType<? extends ChestBlockEntity>> blockEntityType, SoundEvent openSound, SoundEvent closeSound, BlockBehaviour.Properties properties) {
        super(properties);
        this.blockEntityType = blockEntityType;
        this.openSound = openSound;
        this.closeSound = closeSound;
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH, TYPE, ChestType.SINGLE, WATERLOGGED, false)));
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntityType.get().create(pos, state);
    }

    /** A LEFT half's partner lies clockwise of its facing, a RIGHT half's counter-clockwise. */
    public static BlockPos getConnectedBlockPos(BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        return pos.relative(state.getValue(TYPE) == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise());
    }

    /**
     * Both halves when the partner is a matching half of the same block, LEFT half first; else this chest
     * alone. The lid is never blocked here, so ignoreBlocked changes nothing.
     */
    public DoubleBlockCombiner.NeighborCombineResult<? extends ChestBlockEntity> combine(BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        if (!(level.getBlockEntity(pos) instanceof ChestBlockEntity chest)) {
            return DoubleBlockCombiner.none();
        }
        ChestType type = state.getValue(TYPE);
        if (type == ChestType.SINGLE) {
            return DoubleBlockCombiner.single(chest);
        }
        BlockPos otherPos = getConnectedBlockPos(pos, state);
        BlockState other = level.getBlockState(otherPos);
        if (other.getBlock() != this || other.getValue(TYPE) == type || other.getValue(TYPE) == ChestType.SINGLE
                || other.getValue(FACING) != state.getValue(FACING)
                || !(level.getBlockEntity(otherPos) instanceof ChestBlockEntity otherChest)) {
            return DoubleBlockCombiner.single(chest);
        }
        return type == ChestType.LEFT ? DoubleBlockCombiner.pair(chest, otherChest) : DoubleBlockCombiner.pair(otherChest, chest);
    }

    /** The client animates the lid each tick; the server has no chest ticker. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide() ? (tickLevel, pos, tickState, blockEntity) -> {
            if (blockEntity instanceof ChestBlockEntity chest) {
                ChestBlockEntity.lidAnimateTick(tickLevel, pos, tickState, chest);
            }
        } : null;
    }

    public static Container getContainer(ChestBlock block, BlockState state, Level level, BlockPos pos, boolean ignoreBlocked) {
        return block.combine(state, level, pos, ignoreBlocked).apply(TO_CONTAINER);
    }
}
