// Stand-in for Minecraft's RandomizableContainerBlockEntity: a container with a loot table and seed,
// exposing them through the mod's accessor mixin as Mixin would.
package net.minecraft.world.level.block.entity;

import com.hp.lootrmorecompat.mixin.RandomizableContainerBlockEntityAccessor;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class RandomizableContainerBlockEntity extends BlockEntity implements Container,
        RandomizableContainerBlockEntityAccessor {
    private final SimpleContainer items;
    private ResourceLocation lootTable;
    private long lootTableSeed;
    /** How often a player opened and closed this container itself. */
    public int opened;
    public int closed;

    public RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new SimpleContainer(size);
    }

    public void setLootTable(@Nullable ResourceLocation lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    public ResourceLocation lmc$getLootTable() {
        return lootTable;
    }

    public void lmc$setLootTable(@Nullable ResourceLocation lootTable) {
        this.lootTable = lootTable;
    }

    public long lmc$getLootTableSeed() {
        return lootTableSeed;
    }

    /**
     * Gives the block's name; Minecraft's gives a custom name if set, else the container's default
     * name.
     */
    public Component m_5446_() {
        return m_58900_().m_60734_().m_49954_();
    }

    public int m_6643_() {
        return items.m_6643_();
    }

    public boolean m_7983_() {
        return items.m_7983_();
    }

    /**
     * Reading or changing slots never fills them from the loot table here, unlike Minecraft's,
     * which unpacks the table first.
     */
    public ItemStack m_8020_(int slot) {
        return items.m_8020_(slot);
    }

    public ItemStack m_7407_(int slot, int count) {
        return items.m_7407_(slot, count);
    }

    public ItemStack m_8016_(int slot) {
        return items.m_8016_(slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        items.m_6836_(slot, stack);
    }

    public boolean m_6542_(Player player) {
        return Container.m_272074_(this, player);
    }

    public void m_6211_() {
        items.m_6211_();
    }

    public void m_5856_(Player player) {
        opened++;
    }

    public void m_5785_(Player player) {
        closed++;
    }
}
