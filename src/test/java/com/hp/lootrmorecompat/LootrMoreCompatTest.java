/*
 * Drives the mod through a simulated game and the Forge event bus, then checks what the mod leaves
 * behind. Each test builds a fresh Game, places blocks and players, and posts right-click, break,
 * chunk-watch, client tick and client network events or runs commands. It then checks menus, saved
 * records, the client cache, sounds and particles. The client side is the single Minecraft
 * instance: client() swaps in a new level and local player, and posts LoggingOut so the cache
 * starts empty. Tracked containers come two ways: crate() places a loot-table block that has a
 * record once opened, and track() stores a record directly with fallback stacks.
 */
package com.hp.lootrmorecompat;

import static com.hp.lootrmorecompat.Game.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.lootrmorecompat.client.ClientCompatCache;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload;
import com.hp.lootrmorecompat.network.SyncCompatContainersPayload.Entry;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.neoforged.bus.api.EventPriority;

import noobanidus.mods.lootr.config.ConfigManager;

import org.junit.jupiter.api.Test;

class LootrMoreCompatTest {
    /**
     * Registered when the class loads, so every test shares these ids; crate() and track() place
     * CRATE, whose ChestBlockEntity is what setLootTable is called on.
     */
    private static final Item GEM = Game.item("lmctest:gem");
    private static final Item COIN = Game.item("lmctest:coin");
    private static final Block CRATE = Game.block("lmctest:crate", ChestBlockEntity::new);
    /**
     * A BarrelBlock, so the barrel test can read its block state as viewers come and go.
     */
    private static final Block BARREL = ForgeRegistries.BLOCKS.register(new ResourceLocation("lmctest:barrel"),
            new BarrelBlock());

    @Test
    void startRegistersConfigsAndListenersAndLogsTheLoadedModsInListOrder() throws Exception {
        // Gets one entry per right-click that reaches a NORMAL listener; receiveCanceled is true,
        // so a cancelled event still arrives and a single true shows the mod's handler ran first
        // and cancelled it.
        List<Boolean> cancelledBeforeNormal = new ArrayList<>();
        MinecraftForge.EVENT_BUS.bus().addListener(EventPriority.NORMAL, true, PlayerInteractEvent.RightClickBlock.class,
                e -> cancelledBeforeNormal.add(e.isCanceled()));
        Game game = new Game();
        assertSame(ModConfig.COMMON_SPEC, ModLoadingContext.get().configs.get(net.minecraftforge.fml.config.ModConfig.Type.COMMON));
        assertSame(ModConfig.CLIENT_SPEC, ModLoadingContext.get().configs.get(net.minecraftforge.fml.config.ModConfig.Type.CLIENT));
        assertTrue(ModConfig.COMMON_SPEC.isLoaded() && ModConfig.CLIENT_SPEC.isLoaded());
        // The exact bracketed list is compared, so the order in which optional mods are checked is
        // part of the expected log.
        assertTrue(Game.START_LOG.contains("detected optional compat mods: [aether, twilightforest, aquamirae, confluence, iceandfire, quark]"),
                Game.START_LOG);

        BlockPos pos = new BlockPos(0, 64, 3);
        // Its own block and a one-gem table with seed 1, separate from the shared CRATE.
        ChestBlockEntity crate = game.place(pos, Game.block("startmod:crate", ChestBlockEntity::new).m_49966_());
        crate.setLootTable(game.table("startmod:chests/crate", new ItemStack(Game.item("startmod:gem"))), 1L);
        ServerPlayer player = game.player(pos);
        // Gives the client a player with the server player's id, so the mod's sync to that player
        // lands in ClientCompatCache.
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(), player.m_20148_());
        ClientCompatCache.clear();

        assertTrue(click(player, pos), "right-click listener");
        assertEquals(List.of(true), cancelledBeforeNormal, "right-click listener runs at HIGH, before NORMAL");
        // Cleared first, so the TRUE read after the watch can only come from the chunk-watch
        // listener and not from the sync sent when the crate was opened.
        ClientCompatCache.clear();
        MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, new ChunkPos(pos), game.level));
        assertEquals(Boolean.TRUE, ClientCompatCache.getAll().get(pos), "chunk-watch listener");
        // post returns true when the event was cancelled; this player neither sneaks nor is
        // creative.
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.level, pos, crate.m_58900_(), player)),
                "break listener");
        // Permission level 0 is enough for info; the command test shows that reset and list need
        // level 2.
        CommandSourceStack source = new CommandSourceStack(game.level, player, 0);
        assertEquals(1, Game.COMMANDS.execute("lmc info", source), "command listener");

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientCompatCache.getAll().isEmpty(), "client logout listener");
        // Refills the cache, so the Clone check below has an entry to remove.
        ClientCompatCache.applySync(new com.hp.lootrmorecompat.network.SyncCompatContainersPayload(
                List.of(new com.hp.lootrmorecompat.network.SyncCompatContainersPayload.Entry(pos, false)), List.of()));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
        assertTrue(ClientCompatCache.getAll().isEmpty(), "client clone listener");
        // The menu opened by the first click survives the cancelled break and the events, so it is
        // closed here.
        assertNotNull(player.containerMenu);
        assertFalse(Game.opened(player).isEmpty());
        player.closeContainer();
    }

    @Test
    void openingFillsTheOwnInventoryMarksTheOpenerSyncsSavesAndSoundsTheLid() {
        Game game = new Game();
        BlockPos pos = new BlockPos(1, 64, 3);
        crate(game, pos, new ItemStack(GEM));
        ServerPlayer player = game.player(pos);
        client(player);
        assertTrue(click(player, pos));
        // The player's own inventory, filled from the one-gem table.
        assertEquals("[1 lmctest:gem]", Game.opened(player).toString());
        // The record holds 27 slots, which is 27 / 9 = 3 rows.
        assertEquals(3, ((ChestMenu) player.containerMenu).getRowCount());
        assertTrue(game.record(pos).hasOpened(player.m_20148_()));
        assertEquals(Boolean.TRUE, ClientCompatCache.getAll().get(pos));
        // One sound when the first viewer opens; the close sound is added only when the player
        // closes.
        assertEquals(List.of(SoundEvents.f_11749_), game.level.sounds);
        player.closeContainer();
        assertEquals(List.of(SoundEvents.f_11749_, SoundEvents.f_11747_), game.level.sounds);
        game.level.m_8895_().save();
        ServerPlayer other = game.player(pos);
        assertTrue(click(other, pos));
        other.closeContainer();
        // The other player's first open has to dirty the saved data again after the save above.
        assertTrue(LmcSavedData.get(game.level).isDirty(), "a first open is saved");
    }

    @Test
    void breakingATrackedBlockNeedsSneakOrCreativeAndThenClearsRecordLidAndClientCopy() {
        Game game = new Game();
        BlockPos pos = new BlockPos(2, 64, 3);
        BlockPos other = new BlockPos(2, 64, 4);
        crate(game, pos);
        // A second record next door, used for the creative case so it does not touch the first.
        track(game, other, CRATE, 27);
        ServerPlayer player = game.player(pos);
        client(player);
        // Opening leaves a viewer on the record; the last assertion checks what happens to it when
        // the record goes.
        click(player, pos);
        assertTrue(breaks(game, pos, player), "a survival player is stopped");
        assertEquals("Sneak to break this loot container.", player.messages.get(0).getString());
        assertNotNull(game.record(pos));
        ServerPlayer creative = game.player(other);
        // The flag set here makes this player the creative case, who breaks without sneaking.
        creative.m_150110_().f_35937_ = true;
        assertFalse(breaks(game, other, creative));
        assertNull(game.record(other));
        // Sneaking lets the same survival player break, which removes the record and the client's
        // copy.
        player.setShiftKeyDown(true);
        assertFalse(breaks(game, pos, player));
        assertNull(game.record(pos));
        assertFalse(ClientCompatCache.getAll().containsKey(pos));
        player.closeContainer();
        // Closing after the record was removed plays no close sound, so the viewer count was
        // removed along with the record.
        assertFalse(game.level.sounds.contains(SoundEvents.f_11747_), "the lid count went with the record");
    }

    @Test
    void watchingAChunkSendsTheOpenedFlagsOfItsRecords() {
        Game game = new Game();
        BlockPos opened = new BlockPos(1, 70, 1);
        BlockPos unopened = new BlockPos(2, 70, 2);
        ServerPlayer player = game.player(opened);
        track(game, opened, CRATE, 27).markOpened(player.m_20148_());
        track(game, unopened, CRATE, 27);
        // x 17 lies in chunk 1 (17 >> 4 = 1), not in the watched chunk 0, so it must be left out
        // of the sync.
        track(game, new BlockPos(17, 70, 1), CRATE, 27);
        client(player);
        MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, new ChunkPos(opened), game.level));
        // Only the watcher's own open counts: opened is true for them, and the other record is
        // false.
        assertEquals(Map.of(opened, true, unopened, false), ClientCompatCache.getAll());
    }

    @Test
    void thePayloadReachesTheCacheAndParticlesRiseAboveUnopenedContainersUntilRespawn() {
        Game game = new Game();
        client(game.player(new BlockPos(0, 64, 0)));
        BlockPos unopened = new BlockPos(3, 64, 0);
        BlockPos opened = new BlockPos(0, 64, 3);
        BlockPos gone = new BlockPos(3, 64, 3);
        // Seeds the cache with a position that the next payload lists as removed.
        ClientCompatCache.applySync(new SyncCompatContainersPayload(List.of(new Entry(gone, false)), List.of()));
        SyncCompatContainersPayload payload = new SyncCompatContainersPayload(
                List.of(new Entry(unopened, false), new Entry(opened, true)), List.of(gone));
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        // The encode and decode round trip must give an equal payload before it is applied.
        SyncCompatContainersPayload.encode(payload, buf);
        SyncCompatContainersPayload decoded = SyncCompatContainersPayload.decode(buf);
        assertEquals(payload, decoded);
        ClientCompatCache.applySync(decoded);
        assertEquals(Map.of(unopened, false, opened, true), ClientCompatCache.getAll());
        // client() posted LoggingOut, which restarts the interval; with the default interval the
        // first 11 ticks add nothing and the 12th adds one particle.
        assertEquals(0, ticks(11));
        // Only one particle for two entries, because the opened container gets none.
        assertEquals(1, ticks(1));
        Level.Particle particle = Minecraft.m_91087_().f_91073_.particles.get(0);
        assertSame(ParticleTypes.f_123810_, particle.options());
        // x is truncated to 3, and y is rounded to 65, one above the block at y 64.
        assertEquals(List.of(3L, 65L), List.of((long) particle.x(), Math.round(particle.y())), "above the unopened one");
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
        assertTrue(ClientCompatCache.getAll().isEmpty());
    }

    @Test
    void commandsReportListAndResetTheContainerLookedAt() throws CommandSyntaxException {
        Game game = new Game();
        BlockPos pos = new BlockPos(3, 64, 3);
        crate(game, pos, new ItemStack(GEM));
        ServerPlayer player = game.player(pos);
        click(player, pos);
        ((ChestMenu) player.containerMenu).getContainer().m_6211_();
        player.closeContainer();
        CommandSourceStack op = new CommandSourceStack(game.level, player, 2);
        assertEquals(1, Game.COMMANDS.execute("lmc info", op));
        assertEquals(1, Game.COMMANDS.execute("lmc list", op));
        assertEquals(1, Game.COMMANDS.execute("lmc reset", op));
        // One success message per command, in the order the commands ran.
        assertEquals(List.of("Container at 3, 64, 3: type universal, loot table lmctest:chests/crate, opened by 1 players,"
                + " opened by you: true.", "Dimension minecraft:overworld holds 1 tracked loot containers.",
                "The loot container at 3, 64, 3 was reset; every player gets fresh loot."), texts(op.successes));
        click(player, pos);
        assertEquals("[1 lmctest:gem]", Game.opened(player).toString(), "fresh loot after the reset");
        player.closeContainer();
    }

    @Test
    void recordsWithOpenersUnlocksNameAndFallbackItemsSurviveASaveAndReload() {
        Game game = new Game();
        BlockPos pos = new BlockPos(4, 64, 3);
        crate(game, pos, new ItemStack(GEM));
        ServerPlayer player = game.player(pos);
        click(player, pos);
        player.closeContainer();
        LmcContainerRecord record = game.record(pos);
        // An unlocker and a fallback stack at slot 2 are added, so these fields are also checked
        // after the reload.
        UUID unlocker = UUID.randomUUID();
        record.markUnlocked(unlocker);
        record.getFallbackItems().set(2, new ItemStack(COIN, 3));
        game.level.m_8895_().save();
        // A new level on the same server reads only what the save above wrote.
        ServerLevel reloaded = new ServerLevel(game.server);
        client(player);
        // The record must be found by its chunk in the reloaded data, not just by position.
        MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, new ChunkPos(pos), reloaded));
        assertEquals(Map.of(pos, true), ClientCompatCache.getAll(), "found by its chunk after the reload");
        LmcContainerRecord loaded = LmcSavedData.get(reloaded).getRecord(pos);
        assertEquals(record.getLootrId(), loaded.getLootrId());
        assertEquals(new ResourceLocation("lmctest:chests/crate"), loaded.getLootTable());
        // Seed 5 comes from crate(), the extra text is the block's id, and the size is 27.
        assertEquals(List.of(5L, "universal", "lmctest:crate", 27), List.of(loaded.getLootTableSeed(),
                loaded.getCompatType(), loaded.getExtraMeta(), loaded.getContainerSize()));
        assertEquals(Set.of(player.m_20148_()), loaded.getOpeners());
        assertEquals(Set.of(unlocker), loaded.getUnlockedPlayers());
        assertEquals("block.lmctest.crate", loaded.getDisplayName().getString());
        assertEquals("3 lmctest:coin", loaded.getFallbackItems().get(2).toString());
    }

    @Test
    void eachPlayerGetsTheirOwnInventoryOnceTheSeedSetsTheLayoutAndFakePlayersOrDisabledLootrOpenNothing() {
        Game game = new Game();
        // With the seed not randomised, the record's seed decides which slots the stacks land in,
        // so both players get the same layout.
        ConfigManager.RANDOMISE_SEED.set(false);
        BlockPos pos = new BlockPos(-1, 64, 3);
        crate(game, pos, new ItemStack(GEM), new ItemStack(COIN), new ItemStack(GEM, 2), new ItemStack(COIN, 4));
        ServerPlayer first = game.player(pos);
        ServerPlayer second = game.player(pos);
        click(first, pos);
        String layout = layout(first);
        ((ChestMenu) first.containerMenu).getContainer().m_6211_();
        first.closeContainer();
        click(second, pos);
        // Four stacks are still there after the first player emptied theirs, so each player has a
        // separate inventory.
        assertEquals(4, Game.opened(second).size(), "the second player's own inventory");
        assertEquals(layout, layout(second), "the record's seed sets the slots");
        second.closeContainer();
        click(first, pos);
        // Reopening does not refill: the first player sees the empty inventory they left.
        assertEquals(List.of(), Game.opened(first), "filled once: what the player left");
        first.closeContainer();
        FakePlayer fake = new FakePlayer(game.level);
        // A fake player opens nothing and gets no menu.
        assertFalse(click(fake, pos));
        assertNull(fake.containerMenu);
        // With Lootr disabled, even a real player who opened the crate before gets no menu.
        ConfigManager.DISABLE.set(true);
        assertFalse(click(second, pos));
        assertNull(second.containerMenu);
    }

    @Test
    void theFirstViewerOpensTheBarrelTheLastClosesItRowsFollowTheSizeAndTheMenuEndsWithItsRecord() {
        Game game = new Game();
        BlockPos barrel = new BlockPos(-2, 64, 3);
        BlockPos small = new BlockPos(-3, 64, 3);
        BlockPos big = new BlockPos(-4, 64, 3);
        track(game, barrel, BARREL, 27);
        ServerPlayer a = game.player(barrel);
        ServerPlayer b = game.player(barrel);
        click(a, barrel);
        click(b, barrel);
        // After a leaves, b still views the barrel, so the state property stays true and only the
        // open sound has been played.
        a.closeContainer();
        assertTrue(game.level.m_8055_(barrel).m_61143_(BarrelBlock.f_49043_));
        assertEquals(List.of(SoundEvents.f_11725_), game.level.sounds);
        b.closeContainer();
        assertFalse(game.level.m_8055_(barrel).m_61143_(BarrelBlock.f_49043_));
        assertEquals(List.of(SoundEvents.f_11725_, SoundEvents.f_11724_), game.level.sounds);

        track(game, big, CRATE, 54);
        click(a, big);
        // 54 slots make 54 / 9 = 6 rows.
        assertEquals(6, ((ChestMenu) a.containerMenu).getRowCount());
        // Five slots round up to one row of 9; with no table, the fallback coin fills the
        // inventory.
        track(game, small, CRATE, 5, new ItemStack(COIN));
        click(a, small);
        assertEquals(1, ((ChestMenu) a.containerMenu).getRowCount());
        assertEquals("[1 lmctest:coin]", Game.opened(a).toString(), "fallback items fill a record without a table");
        Container menu = ((ChestMenu) a.containerMenu).getContainer();
        assertTrue(menu.m_6542_(a));
        // A new record at the same position must invalidate the menu opened on the old one.
        track(game, small, CRATE, 9);
        assertFalse(menu.m_6542_(a), "the record was replaced");
        LmcSavedData.get(game.level).removeRecord(small);
        assertFalse(menu.m_6542_(a), "the record was removed");
        a.closeContainer();
    }

    @Test
    void theClientDropsPositionsBothEnteredAndRemovedAndSpawnsWithin24BlocksAtTheSetInterval() {
        Game game = new Game();
        client(game.player(new BlockPos(0, 64, 0)));
        // Every fourth tick, counted from the LoggingOut that client() posts.
        ModConfig.CLIENT.particleIntervalTicks.set(4);
        BlockPos near = new BlockPos(24, 64, 0);
        BlockPos gone = new BlockPos(1, 64, 0);
        // The player stands at (0.5, 64, 0.5): x 24 counts as within 24 blocks, while z -25 does
        // not.
        SyncCompatContainersPayload payload = new SyncCompatContainersPayload(List.of(new Entry(near, false),
                new Entry(new BlockPos(0, 64, -25), false), new Entry(gone, false)), List.of(gone));
        ClientCompatCache.applySync(payload);
        assertFalse(ClientCompatCache.getAll().containsKey(gone));
        assertEquals(0, ticks(3));
        // The 4th tick adds one particle, for near only.
        assertEquals(1, ticks(1), "only the container within 24 blocks");
        assertEquals(24, (int) Minecraft.m_91087_().f_91073_.particles.get(0).x());
        assertEquals(0, ticks(3), "every fourth tick");
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientCompatCache.getAll().isEmpty());
        ClientCompatCache.applySync(payload);
        // Logging out clears the cache and the tick count, so after the same payload is applied
        // again the first particle waits another four ticks.
        assertEquals(0, ticks(3), "logging out restarts the interval");
        assertEquals(1, ticks(1));
    }

    @Test
    void commandsAnswerUnderBothRootsNeedLevelTwoToChangeAndReportMissingTargets() throws CommandSyntaxException {
        Game game = new Game();
        BlockPos tracked = new BlockPos(-1, 64, -3);
        BlockPos plain = new BlockPos(0, 64, -4);
        track(game, tracked, CRATE, 27);
        game.place(plain, CRATE.m_49966_());
        // Level 1 may use info under either root.
        CommandSourceStack user = new CommandSourceStack(game.level, game.player(tracked), 1);
        assertEquals(1, Game.COMMANDS.execute("lootrmorecompat info", user));
        assertTrue(texts(user.successes).get(0).startsWith("Container at -1, 64, -3: type universal"));
        // At level 1, reset and list fail their requirement, so the dispatcher rejects them as
        // unknown commands instead of running them.
        assertThrows(CommandSyntaxException.class, () -> Game.COMMANDS.execute("lmc reset", user));
        assertThrows(CommandSyntaxException.class, () -> Game.COMMANDS.execute("lootrmorecompat list", user));
        // A source with no player: info returns 0 and reports a failure.
        CommandSourceStack console = new CommandSourceStack(game.level, null, 4);
        assertEquals(0, Game.COMMANDS.execute("lmc info", console));
        assertEquals(List.of("Only a player can use this command."), texts(console.failures));
        // This player is not looking at any block within reach.
        CommandSourceStack blind = new CommandSourceStack(game.level, game.player(new BlockPos(4, 64, 0)), 2);
        assertEquals(0, Game.COMMANDS.execute("lmc reset", blind));
        assertEquals(List.of("Look at a block within reach first."), texts(blind.failures));
        // A crate that was placed without a record: info still succeeds with the not-tracked text,
        // while reset returns 0 and reports the same text as a failure.
        CommandSourceStack untracked = new CommandSourceStack(game.level, game.player(plain), 2);
        assertEquals(1, Game.COMMANDS.execute("lmc info", untracked));
        assertEquals(0, Game.COMMANDS.execute("lmc reset", untracked));
        String text = "The block at 0, 64, -4 is not a tracked loot container.";
        assertEquals(List.of(text), texts(untracked.successes));
        assertEquals(List.of(text), texts(untracked.failures));
    }

    @Test
    void aStoredRecordComesBackWithWholeRowsAndALootrIdOfItsOwn() {
        CompoundTag tag = new CompoundTag();
        // 30 slots round up to whole rows of 9: 4 rows, so 36.
        tag.m_128405_("ContainerSize", 30);
        LmcContainerRecord first = LmcContainerRecord.load(tag);
        assertEquals(36, first.getContainerSize());
        // The tag holds no id, so each load makes a new one.
        assertNotEquals(first.getLootrId(), LmcContainerRecord.load(tag).getLootrId());
        // 100 is capped at 6 rows, which is 54.
        tag.m_128405_("ContainerSize", 100);
        assertEquals(54, LmcContainerRecord.load(tag).getContainerSize());
    }

    /** A crate at pos whose table, with seed 5, holds the stacks. */
    private static void crate(Game game, BlockPos pos, ItemStack... loot) {
        ChestBlockEntity crate = game.place(pos, CRATE.m_49966_());
        // Seed 5 is what the save-and-reload test expects to read back.
        crate.setLootTable(game.table("lmctest:chests/crate", loot), 5L);
    }

    /** A record without a table stored at pos over the block. */
    private static LmcContainerRecord track(Game game, BlockPos pos, Block block, int size, ItemStack... fallback) {
        game.place(pos, block.m_49966_());
        // No loot table, seed 0, type universal and empty extra text; the fallback stacks supply
        // the loot instead.
        LmcContainerRecord record = new LmcContainerRecord(UUID.randomUUID(), null, 0L, "universal", "", size, null,
                List.of(fallback));
        // Storing at an occupied position replaces that record, which the barrel test relies on.
        LmcSavedData.get(game.level).putRecord(pos, record);
        return record;
    }

    /** Makes the player this client's own, standing at (0.5, 64, 0.5) in a fresh client level. */
    private static void client(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_20148_());
        minecraft.f_91074_.m_6034_(0.5, 64, 0.5);
        minecraft.paused = false;
        // Posted last, so the cache and the particle interval start empty with this player in
        // place.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
    }

    /** Posts client ticks; gives the number of particles they added. */
    private static int ticks(int count) {
        List<Level.Particle> particles = Minecraft.m_91087_().f_91073_.particles;
        int before = particles.size();
        for (int i = 0; i < count; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
        // The particle list keeps growing across calls, so only the difference is returned.
        return particles.size() - before;
    }

    private static boolean breaks(Game game, BlockPos pos, Player player) {
        // True means a listener cancelled the break.
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.level, pos, game.level.m_8055_(pos), player));
    }

    private static String layout(Player player) {
        Container container = ((ChestMenu) player.containerMenu).getContainer();
        // Every slot is listed, empty ones included, so the comparison is of positions and not
        // just contents.
        return IntStream.range(0, container.m_6643_()).mapToObj(i -> container.m_8020_(i).toString()).toList().toString();
    }

    private static List<String> texts(List<Component> components) {
        return components.stream().map(Component::getString).toList();
    }
}
