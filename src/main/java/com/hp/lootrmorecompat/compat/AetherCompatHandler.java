/*
 * Makes Aether treasure chests personal per player. On the first right-click, it copies the
 * chest's loot table, seed, kind, size and name into a saved record, clears the chest's own loot
 * table and syncs the record. Later clicks open the per-player container through the Lootr bridge.
 * For locked chests with per-player unlock enabled, each player must present a dungeon key whose
 * type matches the chest's kind, and that key is consumed. A false return leaves the click to
 * normal handling.
 */
package com.hp.lootrmorecompat.compat;

import com.aetherteam.aether.blockentity.TreasureChestBlockEntity;
import com.aetherteam.aether.item.miscellaneous.DungeonKeyItem;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.mixin.RandomizableContainerBlockEntityAccessor;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Compatibility handler for The Aether's Treasure Chests.
 * Converts vanilla randomizable containers into personal-compat chests
 * and layers Aether dungeon keys as a per-player unlock flow.
 */
public final class AetherCompatHandler {

    private AetherCompatHandler() {
    }

    public static boolean isAetherTreasureChest(BlockEntity blockEntity) {
        return blockEntity instanceof TreasureChestBlockEntity;
    }

    public static boolean handleRightClick(ServerLevel level,
                                           BlockPos pos,
                                           ServerPlayer player,
                                           InteractionHand hand,
                                           BlockEntity blockEntity) {
        // With the feature off, returning false lets the Aether's own chest logic run unchanged.
        if (!ModConfig.COMMON.enableAetherTreasureChest.get()) {
            return false;
        }

        if (!(blockEntity instanceof TreasureChestBlockEntity treasureChest)) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        // The mixin accessor exposes the chest's loot table and seed fields, which are read here
        // before they are cleared.
        var containerAccess = (RandomizableContainerBlockEntityAccessor) treasureChest;
        // A null loot table with no record means there is nothing to convert, so the chest is left
        // alone further down.
        ResourceLocation lootTableId = containerAccess.lmc$getLootTable();

        // First interaction with an Aether treasure chest: convert to compat-backed storage.
        if (record == null && lootTableId != null) {
            // The kind is stored as a string and becomes "" when null.
            ResourceLocation kind = treasureChest.getKind();
            record = new LmcContainerRecord(
                    UUID.randomUUID(),
                    lootTableId,
                    containerAccess.lmc$getLootTableSeed(),
                    LmcContainerRecord.TYPE_AETHER_TREASURE,
                    kind != null ? kind.toString() : "",
                    treasureChest.m_6643_(),
                    treasureChest.m_5446_(),
                    null
            );
            // The record is stored before the loot table is cleared, so the table id and seed
            // survive only in the record.
            savedData.putRecord(pos, record);

            // Clear vanilla loot source so vanilla logic does not regenerate once unlocked.
            containerAccess.lmc$setLootTable(null);
            // Marks the block entity changed so the cleared loot table is saved with the chunk.
            treasureChest.m_6596_();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
        }

        // Reached when the chest had no record and no loot table to build one from.
        if (record == null) {
            return false;
        }

        // A locked chest opens only through a prior per-player unlock or a matching key.
        if (treasureChest.getLocked()) {
            // Without per-player unlock, locked chests fall back to the Aether's own key handling.
            if (!ModConfig.COMMON.aetherPerPlayerKeyUnlock.get()) {
                return false;
            }

            // A player who unlocked this chest before opens it again without needing another key.
            if (record.hasUnlocked(player.m_20148_())) {
                return LmcLootrBridge.openCompatContainer(level, pos, player, record);
            }

            ItemStack held = player.m_21120_(hand);
            ResourceLocation chestKind = treasureChest.getKind();
            // The key matches only when its dungeon type equals the chest's kind. A null kind or a
            // key for another dungeon is rejected.
            if (!held.m_41619_() && held.m_41720_() instanceof DungeonKeyItem keyItem
                    && chestKind != null
                    && chestKind.equals(keyItem.getDungeonType())) {
                // The key is not consumed when the checked player ability flag is set.
                if (!player.m_150110_().f_35937_) {
                    held.m_41774_(1);
                }

                // The unlock is recorded only for this player's UUID. Others still need their own
                // key, and the saved data is marked dirty to keep it.
                record.markUnlocked(player.m_20148_());
                savedData.m_77762_();

                level.m_6263_(null,
                        pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5,
                        pos.m_123343_() + 0.5,
                        SoundEvents.f_11871_,
                        SoundSource.BLOCKS,
                        0.8F,
                        1.15F);
                player.m_5661_(
                        Component.m_237115_("lootr_more_compat.aether.unlocked_personal")
                                .m_130940_(ChatFormatting.GOLD),
                        true
                );

                // Returns true even if opening fails, because the key has already been used.
                LmcLootrBridge.openCompatContainer(level, pos, player, record);
                return true;
            }

            // A locked chest with no valid key is not handled, so the lock stays in place.
            return false;
        }

        // Unlocked chests open straight into the per-player container.
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }
}
