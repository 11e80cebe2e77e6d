/*
 * Takes over a right click on another mod's randomizable container so that each player gets their
 * own loot in place. A chain of config and block-state filters runs first. If one fails, the
 * method returns false and leaves the world untouched. Otherwise the container's loot table and
 * seed are copied into a new record and stored in LmcSavedData under the block position. The block
 * entity's own loot table is then cleared and the record is sent to tracking clients. The result
 * comes from LmcLootrBridge.openCompatContainer.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.mixin.RandomizableContainerBlockEntityAccessor;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.api.blockentity.ILootBlockEntity;
import noobanidus.mods.lootr.config.ConfigManager;

/**
 * 通用第三方模组 RandomizableContainerBlockEntity 原地独立战利品兼容核心引擎。
 */
public final class UniversalContainerHandler {
    /**
     * Compared with the block's registry id so that only this one block gets the optional open and
     * close step before the container opens.
     */
    private static final ResourceLocation ICE_AND_FIRE_GHOST_CHEST = new ResourceLocation("iceandfire", "ghost_chest");

    private UniversalContainerHandler() {}

    /**
     * Each check is placed before any write, so a false return means nothing was stored, cleared
     * or synced. The record is saved before the loot table is cleared, so the loot source is never
     * held by neither side.
     */
    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player, BlockEntity blockEntity) {
        if (!ModConfig.COMMON.enableUniversalModdedContainers.get()) {
            return false;
        }

        if (!(blockEntity instanceof RandomizableContainerBlockEntity rcbe)) {
            return false;
        }

        // 排除已经被 Lootr 接管转化的原生方块实体
        if (blockEntity instanceof ILootBlockEntity) {
            return false;
        }

        BlockState blockState = blockEntity.m_58900_();

        // 排除已解锁状态
        BooleanProperty unlockedProp = ConfluenceCompatHandler.findBooleanProperty(blockState, "unlocked");
        // A block with no "unlocked" property passes this check; a block whose "unlocked" is false
        // is left to its own mod.
        if (unlockedProp != null && !blockState.m_61143_(unlockedProp)) {
            return false;
        }

        // 排除上锁关闭状态
        BooleanProperty lockedProp = ConfluenceCompatHandler.findBooleanProperty(blockState, "locked");
        // The reverse of the check above: a missing "locked" property passes, and locked=true is
        // skipped.
        if (lockedProp != null && blockState.m_61143_(lockedProp)) {
            return false;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(blockState.m_60734_());
        if (blockId == null) {
            return false;
        }

        // 排除配置黑名单模组空间
        String namespace = blockId.m_135827_();
        // List.contains needs an exact, case-sensitive match. With the defaults, every block in
        // the "minecraft" or "lootr" namespace is skipped here.
        if (ModConfig.COMMON.blacklistedMods.get().contains(namespace)) {
            return false;
        }

        // 排除配置黑名单精确方块ID
        if (ModConfig.COMMON.blacklistedBlocks.get().contains(blockId.toString())) {
            return false;
        }

        // 提取当前的原始战利品表标识
        RandomizableContainerBlockEntityAccessor accessor = (RandomizableContainerBlockEntityAccessor) rcbe;
        // This check is also what makes a second click on an already converted block return false,
        // because the table is set to null further down.
        ResourceLocation lootTableId = accessor.lmc$getLootTable();
        if (lootTableId == null) {
            // 已经被领取或没有战利品表
            return false;
        }

        // Lootr 配置黑名单拦截
        if (ConfigManager.LOOT_TABLE_BLACKLIST.get().contains(lootTableId.toString()) ||
                ConfigManager.LOOT_MODID_BLACKLIST.get().contains(lootTableId.m_135827_())) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);

        // 构建原地兼容独立战利品容器持久化记录
        LmcContainerRecord record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableId,
                accessor.lmc$getLootTableSeed(),
                LmcContainerRecord.TYPE_UNIVERSAL,
                blockId.toString(),
                rcbe.m_6643_(),
                rcbe.m_5446_(),
                null
        );

        // The record is keyed only by position.
        savedData.putRecord(pos, record);

        // 原地清空战利品表，防止原模组或原版流程二次搜刮原版掉落物
        accessor.lmc$setLootTable(null);
        rcbe.m_6596_();

        // Sent after the record is stored, so clients get the same record object that was saved.
        ModNetworking.syncNewRecordToTracking(level, pos, record);

        // 特殊处理：兼容冰火传说幽灵宝箱伏击设定
        if (ICE_AND_FIRE_GHOST_CHEST.equals(blockId) && ModConfig.COMMON.preserveIceAndFireGhostAmbush.get()) {
            // 由玩家在原方块实体上执行一次开启与关闭，以触发原模组的伏击逻辑
            rcbe.m_5856_(player);
            rcbe.m_5785_(player);
        }

        // The ambush step above runs before this, whatever this call returns.
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }
}
