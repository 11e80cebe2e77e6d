// Stand-in for Minecraft's ChunkMap: a chunk is watched by the level's players within view distance.
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    public static final int VIEW_DISTANCE = 10;
    private final ServerLevel level;

    public ChunkMap(ServerLevel level) {
        this.level = level;
    }

    public List<ServerPlayer> m_183262_(ChunkPos chunk, boolean boundaryOnly) {
        return level.players().stream().filter(p -> {
            ChunkPos at = new ChunkPos(p.m_20183_());
            int distance = Math.max(Math.abs(at.x() - chunk.x()), Math.abs(at.z() - chunk.z()));
            return boundaryOnly ? distance == VIEW_DISTANCE : distance <= VIEW_DISTANCE;
        }).toList();
    }
}
