// Stand-in for Minecraft's ServerChunkCache.
package net.minecraft.server.level;

public class ServerChunkCache {
    public final ChunkMap f_8325_;

    public ServerChunkCache(ServerLevel level) {
        this.f_8325_ = new ChunkMap(level);
    }
}
