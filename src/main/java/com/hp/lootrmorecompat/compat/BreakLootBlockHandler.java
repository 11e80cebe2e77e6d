package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Generic right-click compat handler configured via {@code customBreakLootBlocks}.
 * Intercepts any configured block when clicked, converts it into a personal-compat
 * container, and opens it.
 *
 * <p>Config format per entry:
 * {@code "namespace:block_id|property=value|namespace:loot_table_path"}
 * The property segment is optional (empty segment = no property check).
 */
public final class BreakLootBlockHandler {

    private BreakLootBlockHandler() {
    }

    /**
     * Handles a right-click on a configured block.
     *
     * @return {@code true} if the event was handled
     */
    public static boolean handleRightClick(ServerLevel level,
                                           BlockPos pos,
                                           ServerPlayer player,
                                           BlockState state) {
        // Returns true only when a configured block is opened as a compat container.
        if (!ModConfig.COMMON.enableBreakLootBlocks.get()) {
            return false;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // An unregistered block cannot match any config entry.
        if (blockId == null) {
            return false;
        }

        ResourceLocation matchedLootTable = findMatchingLootTable(blockId.toString(), state);
        if (matchedLootTable == null) {
            return false;
        }

        LmcSavedData data = LmcSavedData.get(level);
        LmcContainerRecord record = data.getRecord(pos);

        if (record == null) {
            // First interaction — create personal-compat storage
            record = new LmcContainerRecord(
                    UUID.randomUUID(),
                    matchedLootTable,
                    level.m_213780_().m_188505_(),
                    LmcContainerRecord.TYPE_BREAK_LOOT,
                    blockId.toString(),
                    9,
                    state.m_60734_().m_49954_(),
                    null
            );
            data.putRecord(pos, record);

            // Only a record is created; the block itself is never changed.
            ModNetworking.syncNewRecordToTracking(level, pos, record);
        }

        // This point is reached only while the block still matches the config. Removing its entry
        // leaves the stored record unused.
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    /**
     * Iterates {@code customBreakLootBlocks} and returns the loot table
     * for the first matching entry, or {@code null} if none matches.
     *
     * @param blockIdStr block registry id (namespace:path)
     * @param state      current block state (for property checking)
     * @return loot table RL or null
     */
    @Nullable
    private static ResourceLocation findMatchingLootTable(String blockIdStr, BlockState state) {
        // The first matching entry wins, so entries for the same block with property conditions
        // must come before a general one.
        for (String raw : ModConfig.COMMON.customBreakLootBlocks.get()) {
            if (raw == null || raw.isBlank()) {
                continue;
            }
            // The limit of -1 keeps empty segments, so "a:b||c:d" gives three parts with an empty
            // property. Parts after the third are ignored.
            String[] parts = raw.split("\\|", -1);
            if (parts.length < 3) {
                continue;
            }

            String entryBlockId = parts[0].trim();
            if (!entryBlockId.equals(blockIdStr)) {
                continue;
            }

            // Block property condition
            String propCond = parts[1].trim();
            // An empty property segment matches every state of the block.
            if (!propCond.isEmpty() && !matchesPropertyCondition(state, propCond)) {
                continue;
            }

            ResourceLocation table = ResourceLocation.m_135820_(parts[2].trim());
            // An entry whose table id yields null is skipped, and later entries are still tried.
            if (table != null) {
                return table;
            }
        }
        return null;
    }

    /**
     * Checks whether the given block state satisfies a simple {@code name=value} property condition.
     */
    private static boolean matchesPropertyCondition(BlockState state, String condition) {
        int eq = condition.indexOf('=');
        // Rejects conditions with no '=', a leading '=', or a trailing '='. In "facing=north", eq
        // is 6.
        if (eq <= 0 || eq >= condition.length() - 1) {
            return false;
        }
        String propName = condition.substring(0, eq).trim();
        String expectedVal = condition.substring(eq + 1).trim();

        for (var property : state.m_61147_()) {
            if (property.m_61708_().equals(propName)) {
                Object val = state.m_61143_(property);
                // Values compare case-insensitively; an unknown property name returns false.
                return val != null && val.toString().equalsIgnoreCase(expectedVal);
            }
        }
        return false;
    }
}
