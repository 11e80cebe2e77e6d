/*
 * Sets up the mod's one server-to-client channel and the helpers that push the per-player opened
 * state of containers tracked in LmcSavedData. Every helper builds a SyncCompatContainersPayload
 * made of opened entries and removed positions, and the client handler passes it to
 * ClientCompatCache.applySync. register() binds the payload type to the channel, so it has to run
 * before any send helper. The tracking and chunk helpers loop over players because the opened flag
 * differs from player to player.
 */
package com.hp.lootrmorecompat.network;

import com.hp.lootrmorecompat.LootrMoreCompat;
import com.hp.lootrmorecompat.client.ClientCompatCache;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Registers the mod's network channel and provides send helpers.
 *
 * <p>Channel name: {@code lootr_more_compat:main}
 * <p>Protocol version: {@code "1"}
 */
public final class ModNetworking {

    /**
     * Sent to the other side and checked with the two equals predicates below, so client and
     * server connect only when this exact string matches on both.
     */
    private static final String PROTOCOL_VERSION = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(LootrMoreCompat.MOD_ID, "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    private ModNetworking() {}

    /**
     * Registers network packets.
     */
    public static void register() {
        // Discriminator 0 tags this payload on the wire, so any further message type needs a
        // different index. consumerMainThread defers the handler to the client main thread, so the
        // cache is not touched from the network thread.
        CHANNEL.messageBuilder(SyncCompatContainersPayload.class, 0, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(SyncCompatContainersPayload::encode)
                .decoder(SyncCompatContainersPayload::decode)
                .consumerMainThread(ModNetworking::handleSyncOnClient)
                .add();
    }

    private static void handleSyncOnClient(
            SyncCompatContainersPayload payload,
            Supplier<NetworkEvent.Context> ctxSupplier) {
        // Runs on the main thread (consumerMainThread)
        ClientCompatCache.applySync(payload);
        // Marks the packet as consumed so Forge does not report it as unhandled.
        ctxSupplier.get().setPacketHandled(true);
    }

    /**
     * Sends a single-container sync to a specific player.
     */
    public static void syncSingleToPlayer(ServerPlayer player, BlockPos pos, boolean opened) {
        // Carries one entry and an empty removal list, so the client updates only this position.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncCompatContainersPayload(
                        List.of(new SyncCompatContainersPayload.Entry(pos.m_7949_(), opened)),
                        List.of()
                ));
    }

    /**
     * Sends the record's per-player opened state to all players tracking the given chunk.
     */
    public static void syncNewRecordToTracking(ServerLevel level, BlockPos pos, LmcContainerRecord record) {
        ChunkPos chunkPos = new ChunkPos(pos);
        // Each player gets a separate packet because hasOpened is checked against that player; a
        // record nobody has opened sends opened=false to every player.
        for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunkPos, false)) {
            syncSingleToPlayer(player, pos, record.hasOpened(player.m_20148_()));
        }
    }

    /**
     * Sends a removal entry to all players tracking the given chunk.
     */
    public static void syncRemovedToTracking(ServerLevel level, BlockPos pos) {
        ChunkPos chunkPos = new ChunkPos(pos);
        // A removal has no per-player data, so one payload is built once and reused for every
        // player in the loop.
        SyncCompatContainersPayload payload = new SyncCompatContainersPayload(
                List.of(),
                List.of(pos.m_7949_())
        );
        for (ServerPlayer player : level.m_7726_().f_8325_.m_183262_(chunkPos, false)) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
        }
    }

    /**
     * Sends all known compat container states in a chunk to a specific player.
     */
    public static void syncChunkToPlayer(ServerLevel level, ServerPlayer player, ChunkPos chunkPos) {
        LmcSavedData data = LmcSavedData.get(level);
        Set<BlockPos> positions = data.getPositionsInChunk(chunkPos);
        // Chunks with no tracked positions send nothing.
        if (positions.isEmpty()) return;

        List<SyncCompatContainersPayload.Entry> entries = new ArrayList<>(positions.size());
        for (BlockPos pos : positions) {
            LmcContainerRecord record = data.getRecord(pos);
            // Positions without a record are skipped; if every one is skipped, the check below
            // sends no packet at all.
            if (record != null) {
                entries.add(new SyncCompatContainersPayload.Entry(pos, record.hasOpened(player.m_20148_())));
            }
        }
        if (!entries.isEmpty()) {
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncCompatContainersPayload(entries, List.of()));
        }
    }
}
