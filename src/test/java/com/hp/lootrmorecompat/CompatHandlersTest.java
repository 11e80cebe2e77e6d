/*
 * Drives the mod's right-click handling end to end: each test builds a fresh Game, places blocks
 * whose tables hold one item named after the table, posts clicks and reads what the opened chest
 * menu holds. Assertions cover the record saved per position (compat type, table, seed, unlocked
 * players, fallback items), each player's share, key counts, and whether the block entity's own
 * table was cleared. open requires a taken click and closes the menu, so several players can open
 * one position in turn; refused fixes what leaving a click alone means. Settings changed in one
 * test return to their defaults in the next Game.
 */
package com.hp.lootrmorecompat;

import static com.hp.lootrmorecompat.Game.click;
import static com.hp.lootrmorecompat.Game.opened;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.aetherteam.aether.blockentity.TreasureChestBlockEntity;
import com.aetherteam.aether.item.miscellaneous.DungeonKeyItem;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.config.ConfigManager;

import org.junit.jupiter.api.Test;

import twilightforest.entity.boss.IBossLootBuffer;
import twilightforest.loot.TFLootTables;

class CompatHandlersTest {
    /**
     * These properties are handed to test blocks; LAYER allows 0 to 7, so a paper can be placed
     * with more layers than the four rolls the tests expect at most.
     */
    private static final BooleanProperty UNLOCKED = BooleanProperty.create("unlocked");
    private static final BooleanProperty LOCKED = BooleanProperty.create("locked");
    private static final IntegerProperty LAYER = IntegerProperty.create("layer", 0, 7);
    /**
     * The static blocks and items are registered once for the whole class and are shared by every
     * test.
     */
    private static final Block TREASURE = Game.block("aether:treasure_chest", TreasureChestBlockEntity::new);
    private static final Item BRONZE_KEY = key("bronze");
    /**
     * The frozen chest gets no block entity factory, and it carries the horizontal facing that the
     * shared-mode swap must keep.
     */
    private static final Block FROZEN = Game.block("aquamirae:frozen_chest", null, HorizontalDirectionalBlock.f_54117_);
    private static final Item FROZEN_KEY = Game.item("aquamirae:frozen_key");
    private static final Block PAPER = Game.block("confluence:lost_paper", LostPaper::new, LAYER);
    /**
     * The boss type is registered under tfboss:naga; the table tfboss:entities/naga registered in
     * the boss test is the one that per-player rerolls are expected to draw from.
     */
    private static final EntityType<Boss> NAGA =
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("tfboss:naga"), new EntityType<>(Boss::new));
    /**
     * This is what names gives for the boss's buffer: one scale and three fangs, already in sorted
     * order.
     */
    private static final List<String> DROPS = List.of("1 tfboss:scale", "3 tfboss:fang");

    @Test
    void universalTakeoverRecordsClearsTheTableAndOpens() {
        Game game = new Game();
        BlockPos pos = at(2);
        RandomizableContainerBlockEntity crate = chest(game, pos, block("uni:crate"), "uni:gem");
        // A block with no compat of its own falls to the universal path; the record keeps the
        // table and the seed 7 set by chest, and the block entity's own table reads null
        // afterwards.
        assertEquals(List.of("1 uni:gem"), open(pos, game.player(pos)));
        LmcContainerRecord record = game.record(pos);
        assertEquals("universal", record.getCompatType());
        assertEquals("uni:gem", String.valueOf(record.getLootTable()));
        assertEquals(7L, record.getLootTableSeed());
        assertNull(crate.lmc$getLootTable());
    }

    @Test
    void universalRefusesBlacklistsAndLockedStatesAndSpringsTheGhostChest() {
        Game game = new Game();
        ConfigManager.LOOT_TABLE_BLACKLIST.set(List.of("uni:banned"));
        ConfigManager.LOOT_MODID_BLACKLIST.set(List.of("bannedmod"));
        // Six states must each be refused: Blocks.f_50087_, the keepsake casket id, a table on the
        // table blacklist, a table whose namespace is on the mod id blacklist, a vault with LOCKED
        // set true, and a safe carrying UNLOCKED in its default state.
        Map<BlockState, String> refusals = Map.of(
                Blocks.f_50087_.m_49966_(), "uni:vanilla",
                block("twilightforest:keepsake_casket"), "uni:casket",
                block("uni:shelf"), "uni:banned",
                block("uni:cabinet"), "bannedmod:loot",
                block("uni:vault", LOCKED).m_61124_(LOCKED, true), "uni:vault",
                block("uni:safe", UNLOCKED), "uni:safe");
        // x rises with each entry, so every refusal gets its own position whatever order Map.of
        // iterates in, and the ghost chests take the next two values.
        int x = 4;
        for (Map.Entry<BlockState, String> refusal : refusals.entrySet()) {
            BlockPos pos = at(x++);
            chest(game, pos, refusal.getKey(), refusal.getValue());
            refused(game, pos, null);
        }

        BlockState ghost = block("iceandfire:ghost_chest");
        BlockPos pos = at(x++);
        RandomizableContainerBlockEntity chest = chest(game, pos, ghost, "iceandfire:ectoplasm");
        open(pos, game.player(pos));
        // With preserveIceAndFireGhostAmbush at its default, the click is taken and the chest's
        // own open and close still run once each; with the setting off, opened stays 0.
        assertEquals(1, chest.opened);
        assertEquals(1, chest.closed);
        ModConfig.COMMON.preserveIceAndFireGhostAmbush.set(false);
        BlockPos quiet = at(x);
        RandomizableContainerBlockEntity quietChest = chest(game, quiet, ghost, "iceandfire:ectoplasm");
        open(quiet, game.player(quiet));
        assertEquals(0, quietChest.opened);
    }

    @Test
    void aTrackedPositionOpensForEveryPlayerWithTheirOwnLoot() {
        Game game = new Game();
        BlockPos pos = at(14);
        chest(game, pos, block("reopen:crate"), "reopen:gem");
        ServerPlayer first = game.player(pos);
        ServerPlayer second = game.player(pos);
        // This uses click rather than open, so the first player's menu stays open for m_6211_ to
        // act on its container before the menu is closed.
        assertTrue(click(first, pos));
        ((ChestMenu) first.containerMenu).getContainer().m_6211_();
        first.closeContainer();
        // After m_6211_ has run on the first player's container, the second player still finds the
        // full item and the first reopens to an empty list, so each player's share is kept apart
        // and persists between opens.
        assertEquals(List.of("1 reopen:gem"), open(pos, second));
        assertEquals(List.of(), open(pos, first));
    }

    @Test
    void aetherKeyUnlocksTheLockedTreasureChestForThatPlayer() {
        Game game = new Game();
        ModConfig.COMMON.aetherPerPlayerKeyUnlock.set(true);
        BlockPos pos = at(16);
        TreasureChestBlockEntity chest = chest(game, pos, TREASURE.m_49966_(), "aether:bronze_loot");
        ServerPlayer player = holding(game, pos, BRONZE_KEY, 2);
        assertEquals(List.of("1 aether:bronze_loot"), open(pos, player));
        // The player holds two keys and one is left afterwards: the unlock spends one key, and the
        // record lists this player as unlocked under aether_treasure.
        assertEquals(1, player.m_21205_().getCount());
        LmcContainerRecord record = game.record(pos);
        assertEquals("aether_treasure", record.getCompatType());
        assertTrue(record.hasUnlocked(player.m_20148_()));
        assertNull(chest.lmc$getLootTable());
        // By this point the level must have played SoundEvents.f_11871_.
        assertTrue(game.level.sounds.contains(SoundEvents.f_11871_));
        assertEquals("You unlocked your own share of this treasure chest.", player.messages.get(0).getString());
    }

    @Test
    void aetherNeedsTheRightKeyAndUnlockModeAndKeepsACreativeKey() {
        Game game = new Game();
        ModConfig.COMMON.aetherPerPlayerKeyUnlock.set(true);
        BlockPos pos = at(18);
        chest(game, pos, TREASURE.m_49966_(), "aether:silver_loot");
        ServerPlayer wrong = holding(game, pos, key("silver"), 1);
        // The test treats a silver key as wrong for this chest even though its table is named
        // silver_loot: the click is not taken, nothing is spent or recorded and no menu opens.
        assertFalse(click(wrong, pos));
        assertEquals(1, wrong.m_21205_().getCount());
        assertFalse(game.record(pos).hasUnlocked(wrong.m_20148_()));
        assertNull(wrong.containerMenu);

        ServerPlayer creative = holding(game, pos, BRONZE_KEY, 1);
        // Setting f_35937_ on what m_150110_ returns gives the player the test calls creative; the
        // bronze key then opens the chest and its count stays at 1.
        creative.m_150110_().f_35937_ = true;
        assertEquals(List.of("1 aether:silver_loot"), open(pos, creative));
        assertEquals(1, creative.m_21205_().getCount());

        // With per-player unlock off, even the bronze key leaves the click alone.
        ModConfig.COMMON.aetherPerPlayerKeyUnlock.set(false);
        ServerPlayer unlockOff = holding(game, pos, BRONZE_KEY, 1);
        assertFalse(click(unlockOff, pos));
        assertEquals(1, unlockOff.m_21205_().getCount());
        assertNull(unlockOff.containerMenu);

        // A treasure chest set unlocked opens for a player with an empty hand, with no key
        // involved.
        BlockPos unlocked = at(19);
        ((TreasureChestBlockEntity) chest(game, unlocked, TREASURE.m_49966_(), "aether:gold_loot")).setLocked(false);
        assertEquals(List.of("1 aether:gold_loot"), open(unlocked, game.player(unlocked)));
    }

    @Test
    void aquamiraeFrozenKeyUnlocksThePlayersOwnShare() {
        Game game = new Game();
        ModConfig.COMMON.aquamiraePerPlayerKeyUnlock.set(true);
        // The frozen chest has no block entity, so its loot comes from the table registered here
        // under this fixed name.
        game.table("aquamirae:chests/frozen_chest", new ItemStack(Game.item("aquamirae:ice_gem")));
        BlockPos pos = at(20);
        game.place(pos, FROZEN.m_49966_());
        ServerPlayer player = holding(game, pos, FROZEN_KEY, 1);
        assertEquals(List.of("1 aquamirae:ice_gem"), open(pos, player));
        // The player holds a single key, and the held stack must report m_41619_ once their share
        // is thawed.
        assertTrue(player.m_21205_().m_41619_());
        LmcContainerRecord record = game.record(pos);
        assertEquals("aquamirae_frozen", record.getCompatType());
        assertTrue(record.hasUnlocked(player.m_20148_()));
        assertEquals("You thawed your own share of this frozen chest.", player.messages.get(0).getString());
    }

    @Test
    void aquamiraeNeedsTheKeyAndSharedModeSwapsInAVanillaChestSameFacing() {
        Game game = new Game();
        BlockPos pos = at(22);
        game.place(pos, FROZEN.m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST));
        // Per-player unlock stays at its default here, which the test relies on being the shared
        // mode; without a key the click is refused.
        refused(game, pos, null);
        // The key click is taken and the frozen block is replaced in place by Blocks.f_50087_,
        // with its EAST facing carried over, while the position still gets an aquamirae_frozen
        // record.
        assertTrue(click(holding(game, pos, FROZEN_KEY, 1), pos));
        BlockState swapped = game.level.m_8055_(pos);
        assertSame(Blocks.f_50087_, swapped.m_60734_());
        assertEquals(Direction.EAST, swapped.m_61143_(HorizontalDirectionalBlock.f_54117_));
        assertEquals("aquamirae_frozen", game.record(pos).getCompatType());
    }

    @Test
    void confluenceKeyUnlocksTheLockedChestForThatPlayer() {
        Game game = new Game();
        ModConfig.COMMON.confluencePerPlayerKeyUnlock.set(true);
        BlockPos pos = at(24);
        RandomizableContainerBlockEntity chest =
                chest(game, pos, block("confluence:golden_chest", UNLOCKED), "confluence:gold_coin");
        ServerPlayer player = holding(game, pos, Game.item("confluence:golden_key"), 2);
        // The player holds two golden keys and one is left after the per-player unlock.
        assertEquals(List.of("1 confluence:gold_coin"), open(pos, player));
        assertEquals(1, player.m_21205_().getCount());
        LmcContainerRecord record = game.record(pos);
        assertEquals("confluence_chest", record.getCompatType());
        assertEquals("confluence:gold_coin", String.valueOf(record.getLootTable()));
        assertTrue(record.hasUnlocked(player.m_20148_()));
        assertNull(chest.lmc$getLootTable());
        // The per-player unlock leaves the block's UNLOCKED property false, so the chest's shared
        // state is untouched.
        assertFalse(game.level.m_8055_(pos).m_61143_(UNLOCKED));
        assertEquals("You unlocked your own share of this chest.", player.messages.get(0).getString());
    }

    @Test
    void confluenceSharedUnlockFlipsStateShadowKeyStaysBiomeChestAwards() {
        Game game = new Game();
        ResourceLocation bigBooty = new ResourceLocation("confluence:achievements/big_booty");
        // The advancement id is added to m_129889_ before any click, so the award to the jungle
        // key holder can be checked on m_8960_.
        game.server.m_129889_().add(bigBooty);
        BlockPos dungeon = at(26);
        chest(game, dungeon, block("confluence:dungeon_chest", UNLOCKED), "confluence:bone");
        // A golden key does not fit the dungeon chest; the golden dungeon key does, and in shared
        // mode it sets UNLOCKED true on the block without opening a menu.
        assertFalse(click(holding(game, dungeon, Game.item("confluence:golden_key"), 1), dungeon));
        ServerPlayer opener = holding(game, dungeon, Game.item("confluence:golden_dungeon_key"), 1);
        assertTrue(click(opener, dungeon));
        assertTrue(game.level.m_8055_(dungeon).m_61143_(UNLOCKED));
        assertNull(opener.containerMenu);

        BlockPos shadow = at(27);
        chest(game, shadow, block("confluence:shadow_chest", UNLOCKED), "confluence:shadow_loot");
        ServerPlayer shadowKey = holding(game, shadow, Game.item("confluence:shadow_key"), 1);
        // The shadow key is taken but not spent, and it does not award big_booty; the jungle key
        // below does.
        assertTrue(click(shadowKey, shadow));
        assertEquals(1, shadowKey.m_21205_().getCount());
        assertFalse(shadowKey.m_8960_().awarded.contains(bigBooty));

        BlockPos jungle = at(28);
        chest(game, jungle, block("confluence:jungle_chest", UNLOCKED), "confluence:jungle_loot");
        ServerPlayer jungleKey = holding(game, jungle, Game.item("confluence:jungle_key"), 1);
        assertTrue(click(jungleKey, jungle));
        assertTrue(jungleKey.m_8960_().awarded.contains(bigBooty));
    }

    @Test
    void confluenceDeathChestTrapSweaterAndWrench() {
        Game game = new Game();
        // The sweater item is registered before any click, because the golden death chest is
        // expected to add one to the first player's share.
        Game.item("confluence:dead_mans_sweater");
        ResourceLocation tales = new ResourceLocation("confluence:achievements/dead_men_tell_no_tales");
        game.server.m_129889_().add(tales);
        BlockPos wooden = at(30);
        chest(game, wooden, block("confluence:death_wooden_chest"), "confluence:dart");
        // A wooden death chest is refused even when the player holds the red wrench.
        refused(game, wooden, Game.item("confluence:red_wrench"));

        BlockState golden = block("confluence:death_golden_chest");
        BlockPos pos = at(31);
        RandomizableContainerBlockEntity chest = chest(game, pos, golden, "confluence:coin");
        assertEquals(List.of("1 confluence:coin", "1 confluence:dead_mans_sweater"), open(pos, game.player(pos)));
        assertEquals("confluence_death_chest", game.record(pos).getCompatType());
        ServerPlayer second = game.player(pos);
        open(pos, second);
        // Across both openings, the chest's own open and close each ran once, and the second
        // player holds the tales advancement.
        assertEquals(1, chest.opened);
        assertEquals(1, chest.closed);
        assertTrue(second.m_8960_().awarded.contains(tales));

        // With the trap setting off, opening the same block type leaves opened at 0.
        ModConfig.COMMON.preserveConfluenceDeathChestTrap.set(false);
        BlockPos quiet = at(32);
        RandomizableContainerBlockEntity quietChest = chest(game, quiet, golden, "confluence:coin");
        open(quiet, game.player(quiet));
        assertEquals(0, quietChest.opened);
    }

    @Test
    void lostPaperRollsItsSavedTableOncePerLayerAndClearsIt() {
        Game game = new Game();
        BlockPos pos = at(34);
        LostPaper paper = paper(game, pos, 2);
        // Layer 2 yields three pages; the counts in both paper tests fit layer plus one capped at
        // four, so layer 7 gives four.
        assertEquals(Collections.nCopies(3, "1 confluence:page"), open(pos, game.player(pos)));
        LmcContainerRecord record = game.record(pos);
        assertEquals("confluence_lost_paper", record.getCompatType());
        assertEquals("confluence:page", String.valueOf(record.getLootTable()));
        // The table moves to the record: the record names confluence:page and the block entity's
        // field is null.
        assertNull(paper.table);
    }

    @Test
    void lostPaperClampsRollsToFourAndReusesItsRecord() {
        Game game = new Game();
        BlockPos pos = at(36);
        paper(game, pos, 7);
        assertEquals(Collections.nCopies(4, "1 confluence:page"), open(pos, game.player(pos)));
        UUID lootrId = game.record(pos).getLootrId();
        // A second player also gets four pages, and the record keeps the same lootr id, so no new
        // record is made.
        assertEquals(4, open(pos, game.player(pos)).size());
        assertEquals(lootrId, game.record(pos).getLootrId());
    }

    @Test
    void breakLootBlockOpensItsConfiguredTableAndKeepsTheBlock() {
        Game game = new Game();
        // Entries are split by | into block id, state properties and table; here an empty middle
        // field matches the urn as placed.
        ModConfig.COMMON.customBreakLootBlocks.set(List.of("brk:urn||brk:shard"));
        game.table("brk:shard", new ItemStack(Game.item("brk:shard")));
        BlockPos pos = at(38);
        BlockState urn = Game.block("brk:urn", null).m_49966_();
        game.place(pos, urn);
        assertEquals(List.of("1 brk:shard"), open(pos, game.player(pos)));
        assertEquals("break_loot", game.record(pos).getCompatType());
        // The block state at pos is the very same object afterwards, so the break-loot block is
        // opened in place and not removed.
        assertSame(urn, game.level.m_8055_(pos));
    }

    @Test
    void breakLootSkipsUnmatchedAndMalformedEntriesAndTakesTheFirstMatch() {
        Game game = new Game();
        BooleanProperty safe = BooleanProperty.create("safe");
        // Traced in order: safe=true does not match the jar as placed, the entry with no table and
        // the one whose property has no value are skipped, and brk:first is taken, so brk:second
        // is never reached.
        ModConfig.COMMON.customBreakLootBlocks.set(List.of("brk:jar|safe=true|brk:unsafe", "brk:jar|safe=false",
                "brk:jar|safe|brk:any", "brk:jar|safe=false|brk:first", "brk:jar||brk:second"));
        BlockPos pos = at(40);
        game.place(pos, Game.block("brk:jar", null, safe).m_49966_());
        open(pos, game.player(pos));
        assertEquals("brk:first", String.valueOf(game.record(pos).getLootTable()));

        ModConfig.COMMON.customBreakLootBlocks.set(List.of("brk:jar|safe=true|brk:unsafe"));
        BlockPos other = at(41);
        game.place(other, Game.block("brk:jar", null, safe).m_49966_());
        // With only the mismatched entry left, the jar is not handled as a break-loot block at
        // all.
        refused(game, other, null);
    }

    @Test
    void twilightBossDropsGoIntoAChestRerolledOrCopiedPerPlayer() {
        Game game = new Game();
        game.table("tfboss:entities/naga", new ItemStack(Game.item("tfboss:trophy")));
        BlockState chest = Blocks.f_50087_.m_49966_();
        BlockPos pos = at(42);
        Boss boss = boss(game);
        // Called directly, the deposit goes through the mod's hook, which places Blocks.f_50087_,
        // puts the buffered drops in the record as fallback items and leaves the boss's buffer
        // empty.
        IBossLootBuffer.depositDropsIntoChest(boss, chest, pos, game.level);
        assertSame(Blocks.f_50087_, game.level.m_8055_(pos).m_60734_());
        LmcContainerRecord record = game.record(pos);
        assertEquals("twilight_boss", record.getCompatType());
        assertEquals(DROPS, names(record.getFallbackItems()));
        assertEquals(List.of(), names(boss.getItemStacks()));
        // With per-player rerolls on by default, each player gets a fresh roll of
        // tfboss:entities/naga, one trophy, rather than the buffered drops.
        bothPlayersGet(game, pos, List.of("1 tfboss:trophy"));

        ModConfig.COMMON.twilightBossRerollPerPlayer.set(false);
        BlockPos copy = at(43);
        IBossLootBuffer.depositDropsIntoChest(boss(game), chest, copy, game.level);
        // With rerolls off, each player gets a copy of the buffered drops instead.
        bothPlayersGet(game, copy, DROPS);

        BlockPos rolled = at(44);
        // Through entityDropsIntoContainer, the fallback items are what the boss's table rolled,
        // one trophy, rather than the buffer's contents.
        TFLootTables.entityDropsIntoContainer(boss(game), new DamageSource("generic", null), chest, rolled);
        assertEquals(List.of("1 tfboss:trophy"), names(game.record(rolled).getFallbackItems()));

        ModConfig.COMMON.enableTwilightBossChest.set(false);
        BlockPos plain = at(45);
        // With the boss chest switched off, the hook lets the deposit go on: no record is made and
        // the drops land directly in the block entity's slots.
        IBossLootBuffer.depositDropsIntoChest(boss(game), chest, plain, game.level);
        assertNull(game.record(plain));
        Container filled = (Container) game.level.m_7702_(plain);
        assertEquals(DROPS, names(IntStream.range(0, filled.m_6643_()).mapToObj(filled::m_8020_).toList()));
    }

    @Test
    void lootrDoesNotReplaceConfluenceBlocksWhileConfluenceCompatIsOn() {
        new Game();
        BlockState confluence = block("confluence:ice_chest");
        // Lootr's replacement lookup skips a confluence block while confluence compat is on, still
        // replaces Blocks.f_50087_, and replaces the confluence block again once the switch is
        // off.
        assertNull(ConfigManager.replacement(confluence));
        assertNotNull(ConfigManager.replacement(Blocks.f_50087_.m_49966_()));
        ModConfig.COMMON.enableConfluenceChests.set(false);
        assertNotNull(ConfigManager.replacement(confluence));
    }

    @Test
    void eachEnableSwitchOffLeavesItsBlocksToNormalHandling() {
        Game game = new Game();
        ModConfig.Common config = ModConfig.COMMON;
        for (ForgeConfigSpec.BooleanValue value : List.of(config.enableUniversalModdedContainers,
                config.enableAetherTreasureChest, config.enableAquamiraeFrozenChest, config.enableConfluenceChests,
                config.enableConfluenceLostPaper, config.enableBreakLootBlocks)) {
            // Every enable switch listed is turned off, one for each kind of block placed below.
            value.set(false);
        }
        // The break-loot list still names off:urn, so only the switch keeps that block from being
        // handled.
        config.customBreakLootBlocks.set(List.of("off:urn||off:shard"));
        chest(game, at(46), block("off:crate"), "off:gem");
        refused(game, at(46), null);
        ((TreasureChestBlockEntity) chest(game, at(47), TREASURE.m_49966_(), "off:treasure")).setLocked(false);
        refused(game, at(47), null);
        game.place(at(48), FROZEN.m_49966_());
        // The frozen chest is refused even with its key in hand.
        refused(game, at(48), FROZEN_KEY);
        chest(game, at(49), block("confluence:tree_holes"), "off:acorn");
        refused(game, at(49), null);
        // A layer 0 paper with a table set must keep that table when refused.
        paper(game, at(50), 0);
        refused(game, at(50), null);
        game.place(at(51), Game.block("off:urn", null).m_49966_());
        refused(game, at(51), null);
    }

    /** A click holding one held item, or none, is left alone: nothing recorded, opened or spent, the table kept. */
    private static void refused(Game game, BlockPos pos, Item held) {
        ServerPlayer player = held == null ? game.player(pos) : holding(game, pos, held, 1);
        // The failure message shows the block state, so it is clear which case of a loop failed.
        assertFalse(click(player, pos), String.valueOf(game.level.m_8055_(pos)));
        assertNull(game.record(pos));
        assertNull(player.containerMenu);
        // The count from m_21205_ must be unchanged: 0 with an empty hand, 1 when a single item
        // was held.
        assertEquals(held == null ? 0 : 1, player.m_21205_().getCount());
        BlockEntity be = game.level.m_7702_(pos);
        // Blocks without a block entity skip the table check; the two entity kinds keep their
        // table in different places.
        if (be instanceof RandomizableContainerBlockEntity container) {
            assertNotNull(container.lmc$getLootTable());
        } else if (be instanceof LostPaper paper) {
            assertNotNull(paper.table);
        }
    }

    /**
     * Positions run along x at height 64, while players stand at x and z of 0.5, so each test
     * spaces its blocks by x.
     */
    private static BlockPos at(int x) {
        return new BlockPos(x, 64, 0);
    }

    private static BlockState block(String id, Property<?>... properties) {
        // Every block made here gets ChestBlockEntity, so chest can place it and set a seeded
        // table.
        return Game.block(id, ChestBlockEntity::new, properties).m_49966_();
    }

    /** Places a container whose table, named after the one item it holds, has seed 7. */
    private static <T extends RandomizableContainerBlockEntity> T chest(Game game, BlockPos pos, BlockState state,
                                                                       String table) {
        T chest = game.place(pos, state);
        // The table id doubles as the item id, so a table named uni:gem yields the name 1 uni:gem.
        chest.setLootTable(game.table(table, new ItemStack(Game.item(table))), 7L);
        return chest;
    }

    private static LostPaper paper(Game game, BlockPos pos, int layer) {
        LostPaper paper = game.place(pos, PAPER.m_49966_().m_61124_(LAYER, layer));
        // The page table goes through LostPaper's own setLootTable, with no seed.
        paper.setLootTable(game.table("confluence:page", new ItemStack(Game.item("confluence:page"))));
        return paper;
    }

    private static Item key(String kind) {
        // Registers aether:<kind>_dungeon_key as a DungeonKeyItem for aether:<kind>; for example,
        // silver gives aether:silver_dungeon_key.
        return ForgeRegistries.ITEMS.register(new ResourceLocation("aether:" + kind + "_dungeon_key"),
                new DungeonKeyItem(new ResourceLocation("aether:" + kind)));
    }

    private static ServerPlayer holding(Game game, BlockPos pos, Item item, int count) {
        ServerPlayer player = game.player(pos);
        // The stack goes in the main hand, the hand each click uses.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, count));
        return player;
    }

    private static Boss boss(Game game) {
        Boss boss = NAGA.m_20615_(game.level);
        // Slot 1 stays empty and names drops it, which gives DROPS.
        boss.getItemStacks().set(0, new ItemStack(Game.item("tfboss:scale")));
        boss.getItemStacks().set(2, new ItemStack(Game.item("tfboss:fang"), 3));
        return boss;
    }

    private static void bothPlayersGet(Game game, BlockPos pos, List<String> loot) {
        // Two new players at the same position are each expected to find the same loot.
        assertEquals(loot, open(pos, game.player(pos)));
        assertEquals(loot, open(pos, game.player(pos)));
    }

    /** Right-clicks pos, which must open a menu, and gives what it holds; the menu is closed afterwards. */
    private static List<String> open(BlockPos pos, ServerPlayer player) {
        assertTrue(click(player, pos));
        List<String> names = names(opened(player));
        player.closeContainer();
        return names;
    }

    private static List<String> names(List<ItemStack> stacks) {
        // Stacks with m_41619_ true are dropped and the rest sorted by their string, count then
        // id, so slot order does not matter: scale in slot 0 and fang in slot 2 give 1
        // tfboss:scale, 3 tfboss:fang.
        return stacks.stream().filter(stack -> !stack.m_41619_()).map(String::valueOf).sorted().toList();
    }

    private static final class Boss extends LivingEntity implements IBossLootBuffer {
        /**
         * Holds 27 slots filled with ItemStack.f_41583_; getItemStacks hands out this list itself,
         * so the mod's changes to it show in the test.
         */
        private final NonNullList<ItemStack> drops = NonNullList.m_122780_(27, ItemStack.f_41583_);

        Boss(EntityType<Boss> type, Level level) {
            super(type, level);
        }

        @Override
        public NonNullList<ItemStack> getItemStacks() {
            return drops;
        }
    }

    /** Public, as the mod finds its setLootTable by reflection. */
    public static final class LostPaper extends BlockEntity {
        private ResourceLocation table;

        LostPaper(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        @Override
        protected void saveAdditional(CompoundTag tag) {
            // The LootTable key is written only while a table is set, so a cleared table leaves it
            // out.
            if (table != null) {
                tag.m_128359_("LootTable", table.toString());
            }
        }

        public void setLootTable(ResourceLocation table) {
            this.table = table;
        }
    }
}
