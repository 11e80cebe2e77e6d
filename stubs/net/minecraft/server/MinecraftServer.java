// Stand-in for Minecraft's MinecraftServer: loot data, advancements and each dimension's saved tags.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class MinecraftServer {
    private final LootDataManager lootData = new LootDataManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData = new HashMap<>();

    public LootDataManager m_278653_() {
        return lootData;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /**
     * Saved data lives only in this in-memory map, one per dimension, whereas Minecraft keeps it
     * in files on disk.
     */
    public Map<String, CompoundTag> savedData(ResourceKey<Level> dimension) {
        return savedData.computeIfAbsent(dimension, d -> new HashMap<>());
    }
}
