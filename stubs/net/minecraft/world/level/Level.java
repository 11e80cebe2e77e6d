// Stand-in for Minecraft's Level: blocks and block entities by position; sounds, particles and
// block events are kept in lists that a run can read.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(new ResourceLocation("dimension"),
            new ResourceLocation("overworld"));

    public final RandomSource f_46441_ = RandomSource.create();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<Particle> particles = new ArrayList<>();
    public final List<BlockEvent> blockEvents = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    /**
     * Always true here; Minecraft's checks that the chunk holding the position is loaded.
     */
    public boolean m_46749_(BlockPos pos) {
        return true;
    }

    public BlockState m_8055_(BlockPos pos) {
        return states.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** A new block replaces the block entity; the same block with other values keeps it. */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates, client sync or lighting, which Minecraft's
        // setBlock can trigger by flag.
        BlockState old = m_8055_(pos);
        if (old.equals(state)) {
            return false;
        }
        states.put(pos.m_7949_(), state);
        BlockEntity existing = blockEntities.get(pos);
        if (old.m_60734_() == state.m_60734_() && existing != null) {
            existing.setBlockState(state);
            return true;
        }
        blockEntities.remove(pos);
        BlockEntity created = state.m_60734_().newBlockEntity(pos.m_7949_(), state);
        if (created != null) {
            created.setLevel(this);
            blockEntities.put(pos.m_7949_(), created);
        }
        return true;
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        // Only records the sound; position, player, volume and pitch are dropped and nothing
        // plays.
        sounds.add(sound);
    }

    public void m_247517_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source) {
        sounds.add(sound);
    }

    public void m_7696_(BlockPos pos, Block block, int eventId, int param) {
        // Recorded only; Minecraft queues the event and runs the block's triggerEvent.
        blockEvents.add(new BlockEvent(pos, block, eventId, param));
    }

    public record Particle(ParticleOptions options, double x, double y, double z) {
    }

    public record BlockEvent(BlockPos pos, Block block, int eventId, int param) {
    }
}
