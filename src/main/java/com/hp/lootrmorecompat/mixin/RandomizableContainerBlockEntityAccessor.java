package com.hp.lootrmorecompat.mixin;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for {@link RandomizableContainerBlockEntity} private fields.
 */
@Mixin(RandomizableContainerBlockEntity.class)
public interface RandomizableContainerBlockEntityAccessor {

    /** The resource location of the loot table. */
    @Accessor("lootTable")
    @Nullable
    ResourceLocation lmc$getLootTable();

    /** Null out or replace the loot table reference. */
    @Accessor("lootTable")
    void lmc$setLootTable(@Nullable ResourceLocation lootTable);

    /** The random seed used to generate the loot. */
    @Accessor("lootTableSeed")
    long lmc$getLootTableSeed();
}
