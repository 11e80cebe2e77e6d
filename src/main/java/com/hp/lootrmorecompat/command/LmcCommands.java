/*
 * Registers the same command tree under two root names. "info" reports the tracked record for the
 * block the player is looking at. "reset" clears that record for relooting and re-syncs nearby
 * clients. "list" reports how many records the source's level holds. Executors return 0 on failure
 * and 1, or the record count, on success.
 */
package com.hp.lootrmorecompat.command;

import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Registers the {@code /lmc} (alias {@code /lootrmorecompat}) command tree.
 */
public final class LmcCommands {

    private LmcCommands() {
    }

    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // Each root is built separately by buildRoot, so both names get identical subcommands and
        // permission checks.
        dispatcher.register(buildRoot("lootrmorecompat"));
        dispatcher.register(buildRoot("lmc"));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        // "reset" and "list" carry a requires check at level 2 that "info" does not, so any player
        // can run "info".
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("info")
                        .executes(ctx -> executeInfo(ctx.getSource())))
                .then(Commands.m_82127_("reset")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> executeReset(ctx.getSource())))
                .then(Commands.m_82127_("list")
                        .requires(src -> src.m_6761_(2))
                        .executes(ctx -> executeList(ctx.getSource())));
    }

    private static int executeInfo(CommandSourceStack source) {
        // A console or command-block source has no player here, so it gets the player_only error
        // and result 0.
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237115_("lootr_more_compat.command.player_only"));
            return 0;
        }

        // Looks up to 8 blocks ahead of the player to find the targeted block.
        HitResult hit = player.m_19907_(8.0, 0.0f, false);
        // Both checks are needed because a ray that hits nothing can still return a BlockHitResult
        // whose type is MISS.
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237115_("lootr_more_compat.command.no_target"));
            return 0;
        }

        BlockPos pos = blockHit.m_82425_();
        ServerLevel level = player.m_284548_();
        LmcSavedData data = LmcSavedData.get(level);
        LmcContainerRecord record = data.getRecord(pos);

        // An untracked block is not treated as a failure here: it reports in yellow and returns 1,
        // unlike reset.
        if (record == null) {
            source.m_288197_(() -> Component.m_237110_("lootr_more_compat.command.not_tracked",
                    pos.m_123344_()).m_130940_(ChatFormatting.YELLOW), false);
            return 1;
        }

        // A null loot table is shown as "fallback". The message also gives the number of openers
        // and whether this player is one of them.
        source.m_288197_(() -> Component.m_237110_("lootr_more_compat.command.info",
                pos.m_123344_(),
                record.getCompatType(),
                (record.getLootTable() != null ? record.getLootTable().toString() : "fallback"),
                record.getOpeners().size(),
                String.valueOf(record.hasOpened(player.m_20148_()))
        ).m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Uses the same player and ray-cast checks as info, but mutates the record.
     */
    private static int executeReset(CommandSourceStack source) {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            source.m_81352_(Component.m_237115_("lootr_more_compat.command.player_only"));
            return 0;
        }

        HitResult hit = player.m_19907_(8.0, 0.0f, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            source.m_81352_(Component.m_237115_("lootr_more_compat.command.no_target"));
            return 0;
        }

        BlockPos pos = blockHit.m_82425_();
        ServerLevel level = player.m_284548_();
        LmcSavedData data = LmcSavedData.get(level);
        LmcContainerRecord record = data.getRecord(pos);

        // For reset, an untracked block is an error and returns 0.
        if (record == null) {
            source.m_81352_(Component.m_237110_("lootr_more_compat.command.not_tracked",
                    pos.m_123344_()));
            return 0;
        }

        record.resetForReloot();
        // Marks the saved data dirty so the reset record is written to disk with the level.
        data.m_77762_();

        // Re-sends the record to players tracking this position so their client caches reflect the
        // reset.
        ModNetworking.syncNewRecordToTracking(level, pos, record);

        // The true flag broadcasts the success message to other operators, unlike info and list.
        source.m_288197_(() -> Component.m_237110_("lootr_more_compat.command.reset_ok",
                pos.m_123344_()).m_130940_(ChatFormatting.AQUA), true);
        return 1;
    }

    private static int executeList(CommandSourceStack source) {
        // Uses the source's level instead of a player, so list also works from the console.
        ServerLevel level = source.m_81372_();
        LmcSavedData data = LmcSavedData.get(level);
        int count = data.getRecordCount();

        source.m_288197_(() -> Component.m_237110_("lootr_more_compat.command.list",
                level.m_46472_().m_135782_().toString(),
                count).m_130940_(ChatFormatting.AQUA), false);
        // Returns the count as the command result. A level with no records yields 0, which counts
        // as failure to command blocks.
        return count;
    }
}
