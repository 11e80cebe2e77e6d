// Stand-in for Lootr's ILootrInventory: one player's inventory of a loot container.
package noobanidus.mods.lootr.api.inventory;

import net.minecraft.world.Container;

public interface ILootrInventory extends Container {
}
