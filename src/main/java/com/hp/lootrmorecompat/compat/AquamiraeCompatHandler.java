/*
 * Handles right-clicks on Aquamirae frozen chests, which are recognised by registry id. A held
 * frozen key is consumed and creates, once per position, a record with a fixed loot table and a
 * random seed. In per-player mode, the key unlocks the chest for that player only, and later
 * clicks by that player skip the key. Otherwise, after the key is used the frozen chest is
 * replaced by a vanilla chest facing the same way.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Aquamirae Frozen Chest + Frozen Key personal unlock flow.
 * Without per-player unlock, an unlocked frozen chest is replaced by a vanilla chest.
 */
public final class AquamiraeCompatHandler {

    /**
     * Blocks and items are compared by registry id, so this class needs no Aquamirae types.
     */
    private static final ResourceLocation FROZEN_CHEST_ID = new ResourceLocation("aquamirae", "frozen_chest");
    private static final ResourceLocation FROZEN_KEY_ID = new ResourceLocation("aquamirae", "frozen_key");
    private static final ResourceLocation FROZEN_LOOT_TABLE = new ResourceLocation("aquamirae", "chests/frozen_chest");

    private AquamiraeCompatHandler() {
    }

    /**
     * An unregistered block gives a null id, and equals(null) makes the result false.
     */
    public static boolean isFrozenChest(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return FROZEN_CHEST_ID.equals(id);
    }

    public static boolean handleRightClick(ServerLevel level,
                                           BlockPos pos,
                                           ServerPlayer player,
                                           InteractionHand hand,
                                           BlockState state) {
        if (!ModConfig.COMMON.enableAquamiraeFrozenChest.get()) {
            return false;
        }

        if (!isFrozenChest(state)) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);

        // This fast path applies only in per-player mode and only after this player has unlocked
        // the existing record.
        if (ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.get()
                && record != null
                && record.hasUnlocked(player.m_20148_())) {
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        ItemStack held = player.m_21120_(hand);
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(held.m_41720_());

        // Without a frozen key the click is left alone, even when a record exists for other
        // players.
        if (held.m_41619_() || !FROZEN_KEY_ID.equals(itemId)) {
            return false;
        }

        // The key is consumed before the record is checked, so every accepted click costs one key
        // unless the ability flag is set.
        if (!player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }

        // The record is created once per position. The seed comes from the level's random source,
        // and the size is fixed at 27. Later keys reuse the same record.
        if (record == null) {
            record = new LmcContainerRecord(
                    UUID.randomUUID(),
                    FROZEN_LOOT_TABLE,
                    level.m_213780_().m_188505_(),
                    LmcContainerRecord.TYPE_AQUAMIRAE_FROZEN,
                    FROZEN_CHEST_ID.toString(),
                    27,
                    state.m_60734_().m_49954_(),
                    null
            );
            savedData.putRecord(pos, record);
        }

        // The sound and particles play in both modes.
        playUnlockEffects(level, pos);

        // In per-player mode, the frozen block stays in place and this player's UUID is marked
        // unlocked, saved and synced before the container opens.
        if (ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.get()) {
            record.markUnlocked(player.m_20148_());
            savedData.m_77762_();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
            player.m_5661_(
                    Component.m_237115_("lootr_more_compat.aquamirae.unlocked_personal")
                            .m_130940_(ChatFormatting.AQUA),
                    true
            );
            LmcLootrBridge.openCompatContainer(level, pos, player, record);
            return true;
        }

        // The facing is copied when the state has a horizontal facing property, and defaults to
        // NORTH otherwise.
        Direction facing = state.m_61138_(HorizontalDirectionalBlock.f_54117_)
                ? state.m_61143_(HorizontalDirectionalBlock.f_54117_)
                : Direction.NORTH;
        BlockState vanillaChestState = Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, facing);

        // Flag 3 updates neighbouring blocks and sends the change to clients.
        level.m_7731_(pos, vanillaChestState, 3);
        // The record stays stored at this position after the block is swapped, and it is still
        // synced to tracking clients.
        ModNetworking.syncNewRecordToTracking(level, pos, record);
        return true;
    }

    /**
     * Plays an unlock sound at the block's centre, then two particle bursts of 12 and 14
     * particles. The second burst is slightly higher and wider.
     */
    private static void playUnlockEffects(ServerLevel level, BlockPos pos) {
        level.m_6263_(null,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5,
                SoundEvents.f_11983_,
                SoundSource.BLOCKS,
                0.9F,
                1.1F);

        level.m_8767_(ParticleTypes.f_123796_,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.6,
                pos.m_123343_() + 0.5,
                12,
                0.35,
                0.35,
                0.35,
                0.02);

        level.m_8767_(ParticleTypes.f_175821_,
                pos.m_123341_() + 0.5,
                pos.m_123342_() + 0.7,
                pos.m_123343_() + 0.5,
                14,
                0.4,
                0.4,
                0.4,
                0.04);
    }
}
