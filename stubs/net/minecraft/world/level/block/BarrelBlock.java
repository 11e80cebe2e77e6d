// Stand-in for Minecraft's BarrelBlock: a 27-slot container with an open flag.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class BarrelBlock extends Block {
    public static final BooleanProperty f_49043_ = BooleanProperty.create("open");

    public BarrelBlock() {
        super(ChestBlockEntity::new, f_49043_);
    }
}
