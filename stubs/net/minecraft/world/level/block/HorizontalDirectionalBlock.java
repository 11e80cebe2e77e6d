// Stand-in for Minecraft's HorizontalDirectionalBlock: blocks facing one of four sides.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class HorizontalDirectionalBlock extends Block {
    /**
     * The values are ordered north, south, west, east here, while Minecraft's facing property
     * orders them north, east, south, west.
     */
    public static final DirectionProperty f_54117_ = DirectionProperty.create("facing",
            Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);

    public HorizontalDirectionalBlock(BiFunction<BlockPos, BlockState, ? extends BlockEntity> entityFactory,
                                      Property<?>... properties) {
        super(entityFactory, properties);
    }
}
