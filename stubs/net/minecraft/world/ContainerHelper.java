// Stand-in for Minecraft's ContainerHelper: slots to and from an "Items" list.
package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class ContainerHelper {
    private ContainerHelper() {
    }

    public static CompoundTag m_18973_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).m_41619_()) {
                CompoundTag slot = items.get(i).save(new CompoundTag());
                // Slot is an int tag here, whereas Minecraft writes it as a byte tag and reads it
                // back as an unsigned byte.
                slot.m_128405_("Slot", i);
                list.add(slot);
            }
        }
        tag.m_128365_("Items", list);
        return tag;
    }

    public static void m_18980_(CompoundTag tag, NonNullList<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag slot = list.m_128728_(i);
            int index = slot.m_128451_("Slot");
            if (index >= 0 && index < items.size()) {
                items.set(index, ItemStack.of(slot));
            }
        }
    }
}
