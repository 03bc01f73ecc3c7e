// Stand-in for Minecraft's DoorBlock: a two-block door that is open or closed.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<DoubleBlockHalf> HALF = new Property<>("half");
    public static final Property<Boolean> OPEN = new Property<>("open");

    public DoorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Minecraft's door also has HINGE and POWERED properties, which this state lacks.
        registerDefaultState(new BlockState(this, Map.of(FACING, Direction.NORTH, HALF, DoubleBlockHalf.LOWER, OPEN, false)));
    }
}
