/*
 * Turns Twilight Forest boss drop chests into per-player containers served by the shared runtime.
 * Each of the two entry points checks three config switches, places the chest block and requires a
 * Container block entity. It then gathers fallback items and calls registerBossChest. That method
 * stores a record keyed by position with the boss's loot table, syncs it to tracking clients and
 * plays effects. depositLootrBossChest drains the boss's buffered stacks, while
 * depositLootrEntityDrops rolls the entity's loot table.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.config.ConfigManager;

import twilightforest.TFConfig;
import twilightforest.entity.boss.IBossLootBuffer;
import twilightforest.loot.TFLootTables;

public final class TwilightForestCompatHandler {
    private TwilightForestCompatHandler() {
    }

    /**
     * T must be both a living entity and a loot buffer. When any switch is off it returns false
     * before placing a block or touching the buffer.
     */
    public static <T extends LivingEntity & IBossLootBuffer> boolean depositLootrBossChest(
            T boss, BlockState chest, BlockPos pos, ServerLevel serverLevel) {
        if (!ModConfig.COMMON.enableTwilightBossChest.get()
                || ConfigManager.DISABLE.get()
                || !TFConfig.COMMON_CONFIG.bossDropChests.get()) {
            return false;
        }

        // Placement counts as built if setting the block succeeds or the position already holds
        // the chest's block, so an existing chest is reused.
        boolean built = serverLevel.m_7731_(pos, chest, 2)
                || serverLevel.m_8055_(pos).m_60713_(chest.m_60734_());
        if (!built || !(serverLevel.m_7702_(pos) instanceof Container container)) {
            return false;
        }

        // Copies at most the first 27 buffered stacks and empties each copied slot, so the items
        // survive only as fallback. With 30 buffered stacks, 27 move and 3 stay in the buffer.
        // Empty slots are kept as empty entries so slot positions line up.
        NonNullList<ItemStack> bossStacks = boss.getItemStacks();
        List<ItemStack> fallbackItems = new ArrayList<>(27);
        for (int i = 0; i < 27 && i < bossStacks.size(); i++) {
            ItemStack stack = bossStacks.get(i);
            fallbackItems.add(stack.m_41619_() ? ItemStack.f_41583_ : stack.m_41777_());
            bossStacks.set(i, ItemStack.f_41583_);
        }

        return registerBossChest(serverLevel, pos, boss, container.m_6643_(), fallbackItems);
    }

    /**
     * Places the boss chest and fills its fallback items by rolling the entity's loot table.
     */
    public static boolean depositLootrEntityDrops(
            LivingEntity entity, DamageSource source, BlockState chest, BlockPos pos) {
        // Only runs on the server side; client levels return false.
        if (!(entity.m_9236_() instanceof ServerLevel serverLevel)) {
            return false;
        }

        if (!ModConfig.COMMON.enableTwilightBossChest.get()
                || ConfigManager.DISABLE.get()
                || !TFConfig.COMMON_CONFIG.bossDropChests.get()) {
            return false;
        }

        boolean built = serverLevel.m_7731_(pos, chest, 2)
                || serverLevel.m_8055_(pos).m_60713_(chest.m_60734_());
        if (!built || !(serverLevel.m_7702_(pos) instanceof Container container)) {
            return false;
        }

        List<ItemStack> fallbackItems = new ArrayList<>();
        // With no loot table the fallback list stays empty but the chest is still registered.
        ResourceLocation lootTableId = entity.m_5743_();
        if (lootTableId != null) {
            // Rolls the table in the entity loot context and keeps copies of non-empty stacks
            // only, so unlike the buffer path, slot positions are not kept.
            LootTable table = serverLevel.m_7654_().m_278653_().m_278676_(lootTableId);
            LootParams params =
                    TFLootTables.createLootParams(entity, true, source)
                            .m_287235_(LootContextParamSets.f_81415_);
            for (ItemStack stack : table.m_287195_(params)) {
                if (!stack.m_41619_()) {
                    fallbackItems.add(stack.m_41777_());
                }
            }
        }

        return registerBossChest(serverLevel, pos, entity, container.m_6643_(), fallbackItems);
    }

    /**
     * The seed comes from the level's random source. The entity type id is stored as a string, or
     * as an empty string if unregistered, and the title is a translated label with the boss's
     * name.
     */
    private static boolean registerBossChest(
            ServerLevel serverLevel, BlockPos pos, LivingEntity boss,
            int containerSize, List<ItemStack> fallbackItems) {
        ResourceLocation lootTableId = boss.m_5743_();
        ResourceLocation entityTypeId = ForgeRegistries.ENTITY_TYPES.getKey(boss.m_6095_());
        Component title = Component.m_237110_(
                "lootr_more_compat.container.twilight_boss",
                boss.m_5446_());

        // The size is at least 27: a 9-slot container records 27, and a 54-slot one keeps 54.
        LmcContainerRecord record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableId,
                serverLevel.m_213780_().m_188505_(),
                LmcContainerRecord.TYPE_TWILIGHT_BOSS,
                entityTypeId != null ? entityTypeId.toString() : "",
                Math.max(27, containerSize),
                title,
                fallbackItems);

        LmcSavedData.get(serverLevel).putRecord(pos, record);
        ModNetworking.syncNewRecordToTracking(serverLevel, pos, record);

        // The sound plays at the block centre, and 24 particles spawn near the top of the chest.
        serverLevel.m_6263_(null, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                SoundEvents.f_12496_, SoundSource.BLOCKS, 1.0F, 1.0F);
        serverLevel.m_8767_(ParticleTypes.f_123810_,
                pos.m_123341_() + 0.5, pos.m_123342_() + 0.9, pos.m_123343_() + 0.5,
                24, 0.45D, 0.35D, 0.45D, 0.05D);
        return true;
    }
}
