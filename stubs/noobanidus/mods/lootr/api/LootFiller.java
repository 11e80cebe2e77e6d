// Stand-in for Lootr's LootFiller: fills one player's inventory.
package noobanidus.mods.lootr.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

@FunctionalInterface
public interface LootFiller {
    void unpackLootTable(Player player, Container inventory, @Nullable ResourceLocation table, long seed);
}
