/*
 * Carries two lists from server to client: positions with the receiving player's opened flag, and
 * positions whose containers were removed. encode and decode must keep the same field order, so a
 * change to one has to be mirrored in the other.
 */
package com.hp.lootrmorecompat.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;

/**
 * Server → Client packet that synchronises the per-player opened state of
 * LMC-managed containers, along with removed container positions.
 */
public record SyncCompatContainersPayload(List<SyncCompatContainersPayload.Entry> entries, List<BlockPos> removed) {

    /** A single container record entry. */
    public record Entry(BlockPos pos, boolean opened) {}

    // ── Codec ─────────────────────────────────────────────────────────────────

    public static void encode(SyncCompatContainersPayload payload, FriendlyByteBuf buf) {
        // Wire layout is entry count, then position and flag per entry, then removal count and
        // positions; one entry and no removals gives count 1, pos, boolean, count 0.
        buf.m_130130_(payload.entries.size());
        for (Entry e : payload.entries) {
            buf.m_130064_(e.pos);
            buf.writeBoolean(e.opened);
        }
        buf.m_130130_(payload.removed.size());
        for (BlockPos pos : payload.removed) {
            buf.m_130064_(pos);
        }
    }

    public static SyncCompatContainersPayload decode(FriendlyByteBuf buf) {
        int entryCount = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(entryCount);
        for (int i = 0; i < entryCount; i++) {
            // Java evaluates constructor arguments left to right, so the position is read before
            // the flag, matching encode.
            entries.add(new Entry(buf.m_130135_(), buf.readBoolean()));
        }
        int removedCount = buf.m_130242_();
        List<BlockPos> removed = new ArrayList<>(removedCount);
        for (int i = 0; i < removedCount; i++) {
            removed.add(buf.m_130135_());
        }
        return new SyncCompatContainersPayload(entries, removed);
    }
}
