// Stand-in for Minecraft's ItemStack: an item and a count, saved by item id.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean m_41619_() {
        return item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }

    public void m_41774_(int amount) {
        count -= amount;
    }

    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count);
    }

    /**
     * Writes only id and Count, as an int; Minecraft's stores Count as a byte and adds the item's
     * tag.
     */
    public CompoundTag save(CompoundTag tag) {
        tag.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        tag.m_128405_("Count", count);
        return tag;
    }

    public static ItemStack of(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        return id == null ? f_41583_ : new ItemStack(ForgeRegistries.ITEMS.getValue(id), tag.m_128451_("Count"));
    }

    @Override
    public String toString() {
        return getCount() + " " + m_41720_();
    }
}
