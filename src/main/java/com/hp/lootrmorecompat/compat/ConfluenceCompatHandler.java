/*
 * Decides whether a right-clicked block in the "confluence" namespace should be served by the
 * shared custom-container runtime, and if so opens a per-player container for it. handleRightClick
 * is the entry point. Lost paper blocks go to handleLostPaper. For other chests, the first claim
 * moves the block entity's loot table into an LmcContainerRecord stored by position in
 * LmcSavedData, clears the table on the block entity and syncs the record to tracking clients.
 * Locked chests go through handleLockedChest, which checks the held key against KEY_RULES. It then
 * either records a per-player unlock on the record or sets the block's "unlocked" property.
 * Containers are opened through LmcLootrBridge.openCompatContainer, and a false return means this
 * handler did not take the click.
 */
package com.hp.lootrmorecompat.compat;

import com.hp.lootrmorecompat.LootrMoreCompat;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.loot.LmcLootrBridge;
import com.hp.lootrmorecompat.mixin.RandomizableContainerBlockEntityAccessor;
import com.hp.lootrmorecompat.network.ModNetworking;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.api.blockentity.ILootBlockEntity;
import noobanidus.mods.lootr.config.ConfigManager;

import org.jetbrains.annotations.Nullable;

/**
 * Handles Confluence chest interactions through the shared custom-container runtime.
 */
public final class ConfluenceCompatHandler {
    /**
     * Compared with the namespace of each block's registry id.
     */
    public static final String MOD_ID = "confluence";

    /**
     * Death chests get their own record type and are skipped when a mechanical tool is in the main
     * hand.
     */
    private static final ResourceLocation DEATH_GOLDEN_CHEST_ID = id("death_golden_chest");
    private static final ResourceLocation DEATH_WOODEN_CHEST_ID = id("death_wooden_chest");
    /**
     * Lost paper and tree holes count as targets whatever their block entity is.
     */
    private static final ResourceLocation TREE_HOLES_ID = id("tree_holes");
    private static final ResourceLocation LOST_PAPER_ID = id("lost_paper");
    /**
     * Granted through awardAdvancement with the criterion "never"; skipped silently if the server
     * has no such advancement loaded.
     */
    private static final ResourceLocation ADV_BIG_BOOTY = id("achievements/big_booty");
    private static final ResourceLocation ADV_DEAD_MEN_TELL_NO_TALES = id("achievements/dead_men_tell_no_tales");
    /**
     * A death-chest click with one of these in the main hand makes handleRightClick return false.
     */
    private static final Set<ResourceLocation> MECHANICAL_TOOLS = Set.of(
            id("red_wrench"),
            id("green_wrench"),
            id("blue_wrench"),
            id("yellow_wrench"),
            id("wire_cutter")
    );
    /**
     * Maps each lockable chest block to its key item. The first flag says whether a non-creative
     * player's key is used up, and the second whether unlocking awards the big booty advancement.
     * For example, shadow_chest keeps its key and awards nothing, while jungle_chest consumes the
     * key and awards it.
     */
    private static final Map<ResourceLocation, KeyRule> KEY_RULES = Map.ofEntries(
            Map.entry(id("golden_chest"), new KeyRule(id("golden_key"), true, false)),
            Map.entry(id("dungeon_chest"), new KeyRule(id("golden_dungeon_key"), true, false)),
            Map.entry(id("shadow_chest"), new KeyRule(id("shadow_key"), false, false)),
            Map.entry(id("jungle_chest"), new KeyRule(id("jungle_key"), true, true)),
            Map.entry(id("corruption_chest"), new KeyRule(id("corruption_key"), true, true)),
            Map.entry(id("crimson_chest"), new KeyRule(id("crimson_key"), true, true)),
            Map.entry(id("hallowed_chest"), new KeyRule(id("hallowed_key"), true, true)),
            Map.entry(id("ice_chest"), new KeyRule(id("frozen_key"), true, true)),
            Map.entry(id("desert_chest"), new KeyRule(id("desert_key"), true, true)),
            Map.entry(id("ocean_chest"), new KeyRule(id("ocean_key"), true, true)),
            Map.entry(id("universe_chest"), new KeyRule(id("universe_key"), true, true)),
            Map.entry(id("mechanic_safe_chest"), new KeyRule(id("mechanic_safe_key"), true, true))
    );

    private ConfluenceCompatHandler() {
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * Returns false for unregistered blocks and any block outside the namespace. Lost paper and
     * tree holes always match. Any other block matches if its block entity is a chest or
     * randomizable container, or if its id is a keyed chest or a death chest.
     */
    public static boolean isConfluenceTarget(BlockState state, @Nullable BlockEntity blockEntity) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null || !MOD_ID.equals(blockId.m_135827_())) {
            return false;
        }

        if (LOST_PAPER_ID.equals(blockId) || TREE_HOLES_ID.equals(blockId)) {
            return true;
        }

        return blockEntity instanceof ChestBlockEntity
                || blockEntity instanceof RandomizableContainerBlockEntity
                || KEY_RULES.containsKey(blockId)
                || isDeathChest(blockId);
    }

    /**
     * Compares the full id, so no separate namespace check is needed.
     */
    public static boolean isLostPaper(BlockState state) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        return LOST_PAPER_ID.equals(blockId);
    }

    private static boolean isDeathChest(ResourceLocation blockId) {
        return DEATH_GOLDEN_CHEST_ID.equals(blockId) || DEATH_WOODEN_CHEST_ID.equals(blockId);
    }

    /**
     * The lost paper branch comes before the enableConfluenceChests check, so lost paper depends
     * only on its own config flag.
     */
    public static boolean handleRightClick(ServerLevel level, BlockPos pos, ServerPlayer player,
                                            InteractionHand hand, BlockState state,
                                            @Nullable BlockEntity blockEntity) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (blockId == null || !MOD_ID.equals(blockId.m_135827_())) {
            return false;
        }

        if (LOST_PAPER_ID.equals(blockId)) {
            return handleLostPaper(level, pos, player, state, blockEntity);
        }

        if (!ModConfig.COMMON.enableConfluenceChests.get()) {
            return false;
        }
        // A null block entity has nothing to claim, and block entities that already implement
        // Lootr's ILootBlockEntity are not handled here.
        if (blockEntity == null || blockEntity instanceof ILootBlockEntity) {
            return false;
        }

        boolean deathChest = isDeathChest(blockId);
        if (deathChest && isHoldingMechanicalTool(player)) {
            return false;
        }

        // Blocks without a boolean "unlocked" property count as unlocked; a chest is locked only
        // when the property exists and is false.
        BooleanProperty unlockedProp = findBooleanProperty(state, "unlocked");
        boolean locked = unlockedProp != null && !state.m_61143_(unlockedProp);

        // An existing record at this position means the chest was already claimed, so its loot
        // table is not read again.
        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        boolean firstClaim = false;
        // Only randomizable containers can be claimed; a chest with no record and any other block
        // entity falls through to the null check below and returns false.
        if (record == null && blockEntity instanceof RandomizableContainerBlockEntity rcbe) {
            RandomizableContainerBlockEntityAccessor accessor =
                    (RandomizableContainerBlockEntityAccessor) rcbe;
            ResourceLocation lootTableId = accessor.lmc$getLootTable();
            // A missing loot table, or one blacklisted in Lootr's config by full id or by
            // namespace, makes the handler decline.
            if (lootTableId == null
                    || ConfigManager.LOOT_TABLE_BLACKLIST.get().contains(lootTableId.toString())
                    || ConfigManager.LOOT_MODID_BLACKLIST.get().contains(lootTableId.m_135827_())) {
                return false;
            }

            String compatType = deathChest
                    ? LmcContainerRecord.TYPE_CONFLUENCE_DEATH_CHEST
                    : LmcContainerRecord.TYPE_CONFLUENCE_CHEST;
            // Passes a fresh random id, the table, the block entity's seed, the type, the block id
            // as a string, the real container size, the display name and no fallback items.
            record = new LmcContainerRecord(
                    UUID.randomUUID(),
                    lootTableId,
                    accessor.lmc$getLootTableSeed(),
                    compatType,
                    blockId.toString(),
                    rcbe.m_6643_(),
                    rcbe.m_5446_(),
                    null);
            // The record now holds the loot. Nulling the block entity's table and marking it
            // changed means opening the real container can no longer roll that table.
            savedData.putRecord(pos, record);
            accessor.lmc$setLootTable(null);
            rcbe.m_6596_();
            ModNetworking.syncNewRecordToTracking(level, pos, record);
            firstClaim = true;
        }
        if (record == null) {
            return false;
        }

        // The lock is checked after claiming, so a locked chest's loot moves into the record on
        // the first click even without a key.
        if (locked) {
            return handleLockedChest(level, pos, player, hand, state, unlockedProp,
                    blockId, savedData, record);
        }

        // Open and close the real container once so the death chest trap still fires
        if (firstClaim && deathChest
                && ModConfig.COMMON.preserveConfluenceDeathChestTrap.get()
                && blockEntity instanceof Container container) {
            container.m_5856_(player);
            container.m_5785_(player);
        }

        // Fires the advancement trigger with the position and held stack before the container
        // opens.
        ItemStack held = player.m_21120_(hand);
        CriteriaTriggers.f_10562_.m_285767_(player, pos, held);
        // Only the golden death chest awards this, not the wooden one.
        if (DEATH_GOLDEN_CHEST_ID.equals(blockId)) {
            awardAdvancement(player, ADV_DEAD_MEN_TELL_NO_TALES, "never");
        }

        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    /**
     * Only blocks in KEY_RULES can be unlocked. In per-player mode a player already on the record
     * opens the chest directly; otherwise the held stack must be the rule's key. A used key
     * returns true even in shared mode, where this click only switches the block to unlocked
     * without opening anything.
     */
    private static boolean handleLockedChest(ServerLevel level, BlockPos pos, ServerPlayer player,
                                              InteractionHand hand, BlockState state,
                                              BooleanProperty unlockedProp,
                                              ResourceLocation blockId,
                                              LmcSavedData savedData,
                                              LmcContainerRecord record) {
        KeyRule rule = KEY_RULES.get(blockId);
        if (rule == null) {
            return false;
        }

        ItemStack held = player.m_21120_(hand);
        boolean perPlayerKey = ModConfig.COMMON.confluencePerPlayerKeyUnlock.get();

        // Per-player unlocks are tracked on the record by the player's UUID.
        if (perPlayerKey && record.hasUnlocked(player.m_20148_())) {
            CriteriaTriggers.f_10562_.m_285767_(player, pos, held);
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        ResourceLocation heldId = ForgeRegistries.ITEMS.getKey(held.m_41720_());
        if (held.m_41619_() || !rule.keyItemId.equals(heldId)) {
            return false;
        }

        // The trigger gets a copy taken before shrinking, so it still sees the key when the
        // player's last one is consumed.
        ItemStack triggerSnapshot = held.m_41777_();
        CriteriaTriggers.f_10562_.m_285767_(player, pos, triggerSnapshot);
        // Players with the instant-build ability, as in creative, keep their key.
        if (rule.consumeKey && !player.m_150110_().f_35937_) {
            held.m_41774_(1);
        }
        playUnlockEffects(level, pos, state);
        if (rule.isBiomeChest) {
            awardAdvancement(player, ADV_BIG_BOOTY, "never");
        }

        // In per-player mode the block state stays locked for everyone else. Marking the saved
        // data dirty makes the unlock persist.
        if (perPlayerKey) {
            record.markUnlocked(player.m_20148_());
            savedData.m_77762_();
            // The true flag shows the message on the action bar instead of in chat.
            player.m_5661_(
                    Component.m_237115_("lootr_more_compat.confluence.unlocked_personal")
                            .m_130940_(ChatFormatting.GOLD),
                    true);
            LmcLootrBridge.openCompatContainer(level, pos, player, record);
            return true;
        }

        // In shared mode, flag 3 updates neighbours and clients; the next click finds the chest
        // unlocked and opens it through the main path.
        level.m_7731_(pos, state.m_61124_(unlockedProp, true), 3);
        return true;
    }

    /**
     * An existing record opens at once. Otherwise the block entity must carry a string "LootTable"
     * in its serialized tag to be claimed.
     */
    private static boolean handleLostPaper(ServerLevel level, BlockPos pos, ServerPlayer player,
                                            BlockState state, @Nullable BlockEntity blockEntity) {
        if (!ModConfig.COMMON.enableConfluenceLostPaper.get()) {
            return false;
        }

        LmcSavedData savedData = LmcSavedData.get(level);
        LmcContainerRecord record = savedData.getRecord(pos);
        if (record != null) {
            return LmcLootrBridge.openCompatContainer(level, pos, player, record);
        }

        if (blockEntity == null) {
            return false;
        }

        CompoundTag savedTag = blockEntity.m_187482_();
        // 8 is the string tag type
        if (!savedTag.m_128425_("LootTable", 8)) {
            return false;
        }

        // A malformed id parses to null and the handler declines.
        ResourceLocation lootTableId = ResourceLocation.m_135820_(savedTag.m_128461_("LootTable"));
        if (lootTableId == null) {
            return false;
        }

        // Clamps rolls to 1..4 from the layer property, which defaults to 0. Layer 0 gives 1,
        // layer 2 gives 3 and layer 5 gives 4. The rolls count goes in the slot that chests use
        // for the block id, the size is fixed at 9 and the seed comes from the level's random
        // source.
        int layer = readIntProperty(state, "layer", 0);
        int rolls = Math.max(1, Math.min(4, layer + 1));
        record = new LmcContainerRecord(
                UUID.randomUUID(),
                lootTableId,
                level.m_213780_().m_188505_(),
                LmcContainerRecord.TYPE_CONFLUENCE_LOST_PAPER,
                String.valueOf(rolls),
                9,
                state.m_60734_().m_49954_(),
                null);
        savedData.putRecord(pos, record);
        clearLostPaperLootTable(blockEntity);
        ModNetworking.syncNewRecordToTracking(level, pos, record);
        return LmcLootrBridge.openCompatContainer(level, pos, player, record);
    }

    /**
     * Calls a public setLootTable(ResourceLocation) found at runtime. If there is none, the
     * failure is only logged at debug level and the record stays stored, so later clicks still use
     * it.
     */
    private static void clearLostPaperLootTable(BlockEntity blockEntity) {
        try {
            Method setter = blockEntity.getClass().getMethod("setLootTable", ResourceLocation.class);
            setter.invoke(blockEntity, (ResourceLocation) null);
        } catch (ReflectiveOperationException e) {
            LootrMoreCompat.LOGGER.debug(
                    "Failed to clear Confluence LostPaper loot table via reflection: {}",
                    e.getMessage());
        }
    }

    /**
     * The particles are centred on the block. For a double chest they move half a block toward the
     * connected half: a chest at x=10 centres on 10.5, and with its partner to the east it centres
     * on 11.0.
     */
    private static void playUnlockEffects(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_247517_(null, pos, SoundEvents.f_11794_, SoundSource.BLOCKS);

        double posX = pos.m_123341_() + 0.5;
        double posZ = pos.m_123343_() + 0.5;
        if (state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            Direction relativeDir = ChestBlock.m_51584_(state);
            posX += relativeDir.m_122429_() * 0.5;
            posZ += relativeDir.m_122431_() * 0.5;
        }

        // Sends 200 particles spread 1/16 of a block on each axis at speed 0.15.
        level.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50184_.m_49966_()),
                posX,
                pos.m_123342_() + 0.5,
                posZ,
                200,
                0.0625,
                0.0625,
                0.0625,
                0.15);
    }

    /**
     * Does nothing when the advancement is not loaded. The criterion has to name one defined in
     * that advancement.
     */
    private static void awardAdvancement(ServerPlayer player, ResourceLocation advancementId,
                                         String criterion) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(advancementId);
        if (advancement != null) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * Only the main hand is checked, whichever hand did the clicking.
     */
    private static boolean isHoldingMechanicalTool(ServerPlayer player) {
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41619_()) {
            return false;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(mainHand.m_41720_());
        return itemId != null && MECHANICAL_TOOLS.contains(itemId);
    }

    /**
     * Returns the first boolean property with this name, or null if the state has none.
     */
    @Nullable
    public static BooleanProperty findBooleanProperty(BlockState state, String name) {
        for (Property<?> prop : state.m_61147_()) {
            if (prop instanceof BooleanProperty boolProp && prop.m_61708_().equals(name)) {
                return boolProp;
            }
        }
        return null;
    }

    /**
     * Same lookup for integer properties; returns defaultValue when no such property exists.
     */
    private static int readIntProperty(BlockState state, String name, int defaultValue) {
        for (Property<?> prop : state.m_61147_()) {
            if (prop instanceof IntegerProperty intProp && prop.m_61708_().equals(name)) {
                return state.m_61143_(intProp);
            }
        }
        return defaultValue;
    }

    /**
     * Key item plus the consume and biome-chest flags described on KEY_RULES.
     */
    private record KeyRule(ResourceLocation keyItemId, boolean consumeKey, boolean isBiomeChest) {
    }
}
