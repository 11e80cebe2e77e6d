// Stand-in for Lootr's LootrAPI: one inventory per (lootr id, player), filled once when it is made.
package noobanidus.mods.lootr.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.FakePlayer;

import noobanidus.mods.lootr.api.inventory.ILootrInventory;

import org.jetbrains.annotations.Nullable;

public final class LootrAPI {
    private static final Map<Key, ILootrInventory> INVENTORIES = new HashMap<>();

    private LootrAPI() {
    }

    public static boolean isFakePlayer(Player player) {
        return player instanceof FakePlayer;
    }

    @Nullable
    public static ILootrInventory getInventory(Level level, UUID id, BlockPos pos, ServerPlayer player,
                                               IntSupplier sizeSupplier, Supplier<Component> displaySupplier,
                                               LootFiller filler, Supplier<ResourceLocation> tableSupplier,
                                               LongSupplier seedSupplier) {
        // Inventories live only in this static map keyed by lootr id and player UUID, so level,
        // pos and the display name are ignored and nothing is saved, unlike Lootr, which keeps
        // them in world data.
        return INVENTORIES.computeIfAbsent(new Key(id, player.m_20148_()), key -> {
            Inventory inventory = new Inventory(sizeSupplier.getAsInt());
            filler.unpackLootTable(player, inventory, tableSupplier.get(), seedSupplier.getAsLong());
            return inventory;
        });
    }

    private record Key(UUID id, UUID player) {
    }

    private static final class Inventory extends SimpleContainer implements ILootrInventory {
        private Inventory(int size) {
            super(size);
        }
    }
}
