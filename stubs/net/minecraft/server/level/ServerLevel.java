// Stand-in for Minecraft's ServerLevel: the server's level with its players, chunk tracking and data storage.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        this(server, OVERWORLD);
    }

    /** A new level over the same server and dimension reloads what the last one saved. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.savedData(dimension));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                   double xDist, double yDist, double zDist, double speed) {
        // One particle is recorded whatever count is, and none is sent to players; count comes
        // back, whereas Minecraft returns how many players it sent the particles to.
        particles.add(new Particle(options, x, y, z));
        return count;
    }
}
