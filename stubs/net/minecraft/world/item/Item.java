// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public class Item {
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /**
     * Gives the full id, where Minecraft's gives only the path.
     */
    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(this));
    }
}
