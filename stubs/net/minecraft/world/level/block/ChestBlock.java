// Stand-in for Minecraft's ChestBlock: facing and chest type, makes a ChestBlockEntity.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_;
    public static final EnumProperty<ChestType> f_51479_ = EnumProperty.create("type", ChestType.class);

    public ChestBlock() {
        super(ChestBlockEntity::new, f_51478_, f_51479_);
    }

    /** The side on which the other half of a double chest stands. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(f_51478_);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.getClockWise()
                : facing.getClockWise().getClockWise().getClockWise();
    }
}
