// Stand-in for Minecraft's LootDataManager: the loot tables the server knows.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    /**
     * Unlike the game, tables come only from this call.
     */
    public void register(ResourceLocation id, LootTable table) {
        tables.put(id, table);
    }

    public LootTable m_278676_(ResourceLocation id) {
        return tables.getOrDefault(id, LootTable.f_79105_);
    }
}
