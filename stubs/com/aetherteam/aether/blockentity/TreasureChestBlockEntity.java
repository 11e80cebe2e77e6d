// Stand-in for The Aether's TreasureChestBlockEntity: a dungeon chest of one kind, locked until its key is used.
package com.aetherteam.aether.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class TreasureChestBlockEntity extends RandomizableContainerBlockEntity {
    private ResourceLocation kind = new ResourceLocation("aether", "bronze");
    private boolean locked = true;

    public TreasureChestBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state, 27);
    }

    public ResourceLocation getKind() {
        return kind;
    }

    public void setKind(ResourceLocation kind) {
        this.kind = kind;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
