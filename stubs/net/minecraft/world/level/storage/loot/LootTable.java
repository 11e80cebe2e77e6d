// Stand-in for Minecraft's LootTable: a fixed list of stacks, handed out as copies.
package net.minecraft.world.level.storage.loot;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.Util;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    public static final LootTable f_79105_ = new LootTable();

    private final List<ItemStack> items;

    public LootTable(ItemStack... items) {
        this.items = List.of(items);
    }

    public ObjectArrayList<ItemStack> m_287195_(LootParams params) {
        ObjectArrayList<ItemStack> result = new ObjectArrayList<>();
        items.forEach(stack -> result.add(stack.m_41777_()));
        return result;
    }

    /** Puts the stacks into slots shuffled by a random made from the seed. */
    public void m_287188_(Container container, LootParams params, long seed) {
        ObjectArrayList<Integer> slots = new ObjectArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            slots.add(i);
        }
        Util.m_214673_(slots, RandomSource.create(seed));
        ObjectArrayList<ItemStack> stacks = m_287195_(params);
        for (int i = 0; i < stacks.size() && i < slots.size(); i++) {
            container.m_6836_(slots.get(i), stacks.get(i));
        }
    }
}
