/*
 * Client-side map from container position to whether the local player has opened that container.
 * Server sync payloads add and remove entries, the particle handler reads the map each emission
 * pass, and logout or respawn clears it.
 */
package com.hp.lootrmorecompat.client;

import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public final class ClientCompatCache {

    /**
     * A ConcurrentHashMap lets the particle loop iterate while entries are added or removed
     * without throwing ConcurrentModificationException.
     */
    private static final Map<BlockPos, Boolean> OPENED_BY_LOCAL_PLAYER = new ConcurrentHashMap<>();

    private ClientCompatCache() {
    }

    public static void applySync(SyncCompatContainersPayload payload) {
        for (SyncCompatContainersPayload.Entry entry : payload.entries()) {
            OPENED_BY_LOCAL_PLAYER.put(entry.pos().m_7949_(), entry.opened());
        }

        // Removals are applied after the updates, so a position that appears in both lists ends up
        // absent.
        for (BlockPos removed : payload.removed()) {
            OPENED_BY_LOCAL_PLAYER.remove(removed);
        }
    }

    /**
     * Returns the live map itself, so callers see later syncs and must not expect a snapshot.
     */
    public static Map<BlockPos, Boolean> getAll() {
        return OPENED_BY_LOCAL_PLAYER;
    }

    public static void clear() {
        OPENED_BY_LOCAL_PLAYER.clear();
    }
}
