// Stand-in for Minecraft's Block: its properties and, optionally, the block entity it makes.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class Block {
    private final BiFunction<BlockPos, BlockState, ? extends BlockEntity> entityFactory;
    private final BlockState defaultState;

    public Block(Property<?>... properties) {
        this(null, properties);
    }

    /** The default state takes each property's first value. */
    public Block(@Nullable BiFunction<BlockPos, BlockState, ? extends BlockEntity> entityFactory,
                 Property<?>... properties) {
        this.entityFactory = entityFactory;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return Component.m_237115_(id == null ? "block.unknown" : "block." + id.m_135827_() + "." + id.getPath());
    }

    /**
     * Minecraft declares this on EntityBlock; here every block has it and gives null when built
     * without a factory.
     */
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return entityFactory == null ? null : entityFactory.apply(pos, state);
    }

    /**
     * Gives the bare id, where Minecraft wraps it as Block{id}.
     */
    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.BLOCKS.getKey(this));
    }
}
