// Stand-in for Minecraft's Items: only air.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_41852_ = ForgeRegistries.ITEMS.register(new ResourceLocation("air"), new Item());

    private Items() {
    }
}
