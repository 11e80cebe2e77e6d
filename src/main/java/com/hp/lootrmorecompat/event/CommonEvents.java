/*
 * Server-side Forge event handlers that route block right-clicks to the matching compatibility
 * handler, guard recorded containers against breaking, and pass chunk watches on to networking. A
 * right-click is tried against each handler in a fixed order: Aether treasure chests, Aquamirae
 * frozen chests, Confluence targets, positions with a saved record, break-loot blocks, then any
 * other block entity. For the first four kinds, a match ends the search whether or not the click
 * was handled. A handled click is cancelled with CONSUME, so the normal block interaction does not
 * also run.
 */
package com.hp.lootrmorecompat.event;

import com.hp.lootrmorecompat.compat.AetherCompatHandler;
import com.hp.lootrmorecompat.compat.AquamiraeCompatHandler;
import com.hp.lootrmorecompat.compat.BreakLootBlockHandler;
import com.hp.lootrmorecompat.compat.ConfluenceCompatHandler;
import com.hp.lootrmorecompat.compat.UniversalContainerHandler;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLidTracker;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.ModList;

public final class CommonEvents {
    /**
     * Checked once when the class is initialised; the Aether branch is skipped entirely when that
     * mod is absent.
     */
    private static final boolean AETHER_LOADED = ModList.get().isLoaded("aether");

    private CommonEvents() {
    }

    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Returning early on client levels and on already-cancelled events leaves both to other
        // listeners.
        if (event.isCanceled() || event.getLevel().m_5776_()) {
            return;
        }
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Sneaking with something in hand falls through to normal item use, while sneaking with an
        // empty hand still goes on to the handlers.
        if (player.m_36341_() && !player.m_21120_(event.getHand()).m_41619_()) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        BlockEntity be = level.m_7702_(pos);

        // Each of these kind checks returns even when its handler declines, so a matched block
        // never falls through to the later handlers.
        if (AETHER_LOADED && be != null && AetherCompatHandler.isAetherTreasureChest(be)) {
            if (AetherCompatHandler.handleRightClick(level, pos, player, event.getHand(), be)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        if (AquamiraeCompatHandler.isFrozenChest(state)) {
            if (AquamiraeCompatHandler.handleRightClick(level, pos, player, event.getHand(), state)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        if (ConfluenceCompatHandler.isConfluenceTarget(state, be)) {
            if (ConfluenceCompatHandler.handleRightClick(level, pos, player, event.getHand(), state, be)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // Records are looked up only after the three mod-specific checks, so a position that also
        // matches one of those checks is handled there instead.
        LmcSavedData data = LmcSavedData.get(level);
        LmcContainerRecord record = data.getRecord(pos);
        if (record != null) {
            if (LmcLootrBridge.openCompatContainer(level, pos, player, record)) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.CONSUME);
            }
            return;
        }

        // Unlike the earlier kinds, break-loot blocks let an unhandled click fall through to the
        // universal handler.
        if (BreakLootBlockHandler.handleRightClick(level, pos, player, state)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
            return;
        }

        // Any remaining block entity is offered to the universal handler last.
        if (be != null && UniversalContainerHandler.handleRightClick(level, pos, player, be)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.CONSUME);
        }
    }

    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (event.isCanceled() || !(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        BlockPos pos = event.getPos();
        LmcSavedData data = LmcSavedData.get(level);
        // Breaks at positions without a record are left alone.
        if (!data.hasRecord(pos)) {
            return;
        }
        boolean protect = ModConfig.COMMON.protectCompatContainersFromBreak.get();
        // With protection on, a player who is neither sneaking nor has the instabuild ability is
        // stopped and shown a gold action-bar hint. Breaks with no server player behind them skip
        // this check and remove the record.
        if (protect && event.getPlayer() instanceof ServerPlayer player && !player.m_6144_() && !player.m_150110_().f_35937_) {
            event.setCanceled(true);
            player.m_5661_(Component.m_237115_("lootr_more_compat.message.sneak_to_break").m_130940_(ChatFormatting.GOLD), true);
            return;
        }
        // Once the break goes ahead, the record is removed, then lid tracking for the position is
        // cleared, then tracking clients are told of the removal.
        data.removeRecord(pos);
        LmcLidTracker.clearPosition(level, pos);
        ModNetworking.syncRemovedToTracking(level, pos);
    }

    public static void onChunkWatch(ChunkWatchEvent.Watch event) {
        // Runs for each chunk a player begins watching and hands that level, player and chunk
        // position to ModNetworking.
        ModNetworking.syncChunkToPlayer(event.getLevel(), event.getPlayer(), event.getPos());
    }

    /**
     * HIGH makes a listener run before listeners at NORMAL priority on the same bus.
     */
    public static EventPriority rightClickPriority() {
        return EventPriority.HIGH;
    }
}
