/*
 * Stores compatibility container records for each level, keyed by block position, and fetches or
 * creates them under one name through the level's data storage. Next to the position map it keeps
 * a chunk index of the positions in each chunk, so a chunk's positions can be listed without
 * scanning every record. putRecord, removeRecord and load all keep this index in step with the
 * map. Every change marks the data dirty so the map is written again on the next save.
 */
package com.hp.lootrmorecompat.data;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

public final class LmcSavedData extends SavedData {
    private static final String DATA_NAME = "lootr_more_compat";

    private final Map<BlockPos, LmcContainerRecord> records = new HashMap<>();
    /**
     * Every key in records appears in the set for its chunk, and a set that becomes empty is
     * removed.
     */
    private final Map<ChunkPos, Set<BlockPos>> chunkIndex = new HashMap<>();

    public static LmcSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(LmcSavedData::load, LmcSavedData::new, DATA_NAME);
    }

    @Nullable
    public LmcContainerRecord getRecord(BlockPos pos) {
        return records.get(pos);
    }

    public boolean hasRecord(BlockPos pos) {
        return records.containsKey(pos);
    }

    public void putRecord(BlockPos pos, LmcContainerRecord record) {
        // An immutable copy is used as the key, so a mutable position the caller changes later
        // cannot corrupt either map.
        BlockPos immutable = pos.m_7949_();
        records.put(immutable, record);
        // Replacing a record at the same position adds nothing new here, because the set already
        // holds that position.
        chunkIndex.computeIfAbsent(new ChunkPos(immutable), ignored -> new HashSet<>()).add(immutable);
        m_77762_();
    }

    @Nullable
    public LmcContainerRecord removeRecord(BlockPos pos) {
        // The lookup also works with a mutable position, because positions compare by their
        // coordinates.
        LmcContainerRecord removed = records.remove(pos);
        if (removed != null) {
            ChunkPos chunkPos = new ChunkPos(pos);
            Set<BlockPos> set = chunkIndex.get(chunkPos);
            if (set != null) {
                set.remove(pos);
                if (set.isEmpty()) {
                    chunkIndex.remove(chunkPos);
                }
            }
            m_77762_();
        }
        return removed;
    }

    public Set<BlockPos> getPositionsInChunk(ChunkPos chunkPos) {
        Set<BlockPos> set = chunkIndex.get(chunkPos);
        // This read-only view is backed by the live index, so it reflects later puts and removes.
        // Removing records while iterating over it would change the set being iterated, so copy it
        // first.
        return set == null ? Collections.emptySet() : Collections.unmodifiableSet(set);
    }

    public int getRecordCount() {
        return records.size();
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, LmcContainerRecord> entry : records.entrySet()) {
            CompoundTag entryTag = entry.getValue().save();
            // The position is packed into a long and added to the record's own tag, so each list
            // entry carries both. LmcContainerRecord.load ignores the extra Pos key.
            entryTag.m_128356_("Pos", entry.getKey().m_121878_());
            list.add(entryTag);
        }
        tag.m_128365_("Records", list);
        return tag;
    }

    private static LmcSavedData load(CompoundTag tag) {
        LmcSavedData data = new LmcSavedData();
        // Entries go straight into both maps without marking the data dirty, since nothing has
        // changed from the stored tag.
        if (tag.m_128425_("Records", 9)) {
            ListTag list = tag.m_128437_("Records", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag entryTag = list.m_128728_(i);
                BlockPos pos = BlockPos.m_122022_(entryTag.m_128454_("Pos"));
                LmcContainerRecord record = LmcContainerRecord.load(entryTag);
                data.records.put(pos, record);
                data.chunkIndex.computeIfAbsent(new ChunkPos(pos), ignored -> new HashSet<>()).add(pos);
            }
        }
        return data;
    }
}
