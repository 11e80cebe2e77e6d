/*
 * Opens a chest-style menu over a Lootr per-player inventory for a stored container record, and
 * picks how that inventory is filled from the record's compat type. openCompatContainer resolves
 * the table id and title and builds a LootFiller with buildFiller. It gets the inventory from
 * LootrAPI, records the player's first open, wraps the inventory in LmcTrackingContainer and opens
 * a menu sized from the container size. Each fill method rolls the record's own loot table and
 * falls back to the record's stored items when there is no table or no loot. The wrapper forwards
 * slot calls to Lootr and reports open and close to LmcLidTracker.
 */
package com.hp.lootrmorecompat.loot;

import com.hp.lootrmorecompat.LootrMoreCompat;
import com.hp.lootrmorecompat.config.ModConfig;
import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.hp.lootrmorecompat.network.ModNetworking;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.api.LootFiller;
import noobanidus.mods.lootr.api.LootrAPI;
import noobanidus.mods.lootr.api.inventory.ILootrInventory;
import noobanidus.mods.lootr.config.ConfigManager;

public final class LmcLootrBridge {
	/**
	 * Only gives Lootr a non-null table id. The fillers read record.getLootTable() themselves and
	 * ignore the table argument that Lootr passes them.
	 */
	private static final ResourceLocation FALLBACK_TABLE_ID = new ResourceLocation(LootrMoreCompat.MOD_ID,
			"internal_fallback");
	/**
	 * The first id is tried first; the second is used when the first is absent or resolves to
	 * Items.f_41852_.
	 */
	private static final ResourceLocation CONFLUENCE_DEAD_MANS_SEATER = new ResourceLocation("confluence",
			"dead_mans_seater");
	private static final ResourceLocation CONFLUENCE_DEAD_MANS_SWEATER = new ResourceLocation("confluence",
			"dead_mans_sweater");

	private LmcLootrBridge() {
	}

	/**
	 * Opens a Lootr-backed inventory for the given container record.
	 *
	 * @return true if the menu was opened, false otherwise.
	 */
	public static boolean openCompatContainer(ServerLevel level, BlockPos pos, ServerPlayer player,
			LmcContainerRecord record) {
		// Returns false with nothing opened for fake players or when Lootr's DISABLE option is
		// set.
		if (LootrAPI.isFakePlayer(player) || ConfigManager.DISABLE.get()) {
			return false;
		}

		ResourceLocation tableId = record.getLootTable() != null ? record.getLootTable() : FALLBACK_TABLE_ID;
		Component title = record.getDisplayName() != null ? record.getDisplayName()
				: level.m_8055_(pos).m_60734_().m_49954_();

		LootFiller filler = buildFiller(level, pos, record);
		ILootrInventory lootrInventory = LootrAPI.getInventory(level, record.getLootrId(), pos.m_7949_(), player,
				record::getContainerSize, () -> title, filler, () -> tableId, record::getLootTableSeed);
		if (lootrInventory == null) {
			return false;
		}

		// Only when markOpened reports a change is the saved data marked with m_77762_ and the
		// position synced to this player.
		if (record.markOpened(player.m_20148_())) {
			LmcSavedData.get(level).m_77762_();
			ModNetworking.syncSingleToPlayer(player, pos, true);
		}

		Container wrapped = new LmcTrackingContainer(lootrInventory, level, pos.m_7949_(), record.getLootrId());
		// Rows come from the size divided by 9 and are clamped to 1..6: 27 gives 3, 30 gives 3, 5
		// gives 1 and 100 gives 6.
		int rows = Math.max(1, Math.min(6, record.getContainerSize() / 9));

		MenuProvider menuProvider = new MenuProvider() {
			@Override
			public Component m_5446_() {
				return title;
			}

			@Override
			public AbstractContainerMenu m_7208_(int syncId, Inventory playerInventory, Player openingPlayer) {
				return createChestMenu(rows, syncId, playerInventory, wrapped);
			}
		};

		player.m_5893_(menuProvider);
		return true;
	}

	private static AbstractContainerMenu createChestMenu(int rows, int syncId, Inventory playerInv,
			Container container) {
		// Rows 1, 2, 4 and 5 pass an explicit menu type and row count. Row 6 uses its factory, and
		// 3 reaches the default.
		return switch (rows) {
		case 1 -> new ChestMenu(MenuType.f_39957_, syncId, playerInv, container, 1);
		case 2 -> new ChestMenu(MenuType.f_39958_, syncId, playerInv, container, 2);
		case 4 -> new ChestMenu(MenuType.f_39960_, syncId, playerInv, container, 4);
		case 5 -> new ChestMenu(MenuType.f_39961_, syncId, playerInv, container, 5);
		case 6 -> ChestMenu.m_39246_(syncId, playerInv, container);
		default -> ChestMenu.m_39237_(syncId, playerInv, container);
		};
	}

	private static LootFiller buildFiller(ServerLevel level, BlockPos pos, LmcContainerRecord record) {
		// Every lambda ignores Lootr's table argument. Only the death-chest and standard fillers
		// use the seed; unknown types take the standard filler.
		return switch (record.getCompatType()) {
		case LmcContainerRecord.TYPE_CONFLUENCE_DEATH_CHEST -> (player, cont, table, seed) ->
				fillConfluenceDeathChest(level, pos, player, cont, record, seed);
		case LmcContainerRecord.TYPE_CONFLUENCE_LOST_PAPER -> (player, cont, table, seed) ->
				fillConfluenceLostPaper(level, pos, player, cont, record);
		case LmcContainerRecord.TYPE_TWILIGHT_BOSS -> (player, cont, table, seed) ->
				fillTwilightBossLoot(level, pos, player, cont, record);
		case LmcContainerRecord.TYPE_BREAK_LOOT -> (player, cont, table, seed) ->
				fillBreakLootBlock(level, pos, player, cont, record);
		default -> (player, cont, table, seed) -> fillStandardChestLoot(level, pos, player, cont, record, seed);
		};
	}

	private static void fillConfluenceDeathChest(ServerLevel level, BlockPos pos, Player player, Container container,
			LmcContainerRecord record, long seed) {
		Item sweater = ForgeRegistries.ITEMS.getValue(CONFLUENCE_DEAD_MANS_SEATER);
		if (sweater == null || sweater == Items.f_41852_) {
			sweater = ForgeRegistries.ITEMS.getValue(CONFLUENCE_DEAD_MANS_SWEATER);
		}
		// The item goes into the first empty slot before the standard fill runs. Because that
		// leaves the container non-empty, the fallback check in fillStandardChestLoot then does
		// not fire.
		if (sweater != null && sweater != Items.f_41852_) {
			for (int i = 0; i < container.m_6643_(); i++) {
				if (container.m_8020_(i).m_41619_()) {
					container.m_6836_(i, sweater.m_7968_());
					break;
				}
			}
		}
		fillStandardChestLoot(level, pos, player, container, record, seed);
	}

	private static void fillConfluenceLostPaper(ServerLevel level, BlockPos pos, Player player, Container container,
			LmcContainerRecord record) {
		if (record.getLootTable() != null) {
			LootTable table = level.m_7654_().m_278653_().m_278676_(record.getLootTable());
			// A lookup that returns LootTable.f_79105_ skips rolling and goes straight to the
			// fallback items.
			if (table != LootTable.f_79105_) {
				// The roll count comes from extraMeta, defaults to 1 and is capped at 4: "7" gives
				// 4, "0" gives 1, and "abc" or null gives 1.
				int amount = parsePositiveInt(record.getExtraMeta(), 1, 4);
				LootParams.Builder builder = new LootParams.Builder(level)
						.m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
						.m_287289_(LootContextParams.f_81455_, player);
				if (player instanceof ServerPlayer sp) {
					builder.m_287239_(sp.m_36336_());
				}
				LootParams params = builder.m_287235_(LootContextParamSets.f_81416_);
				List<ItemStack> generated = new ArrayList<>();
				// Results from all rolls are pooled and then scattered. If every roll is empty,
				// the code falls through to the fallback.
				for (int i = 0; i < amount; i++) {
					generated.addAll(table.m_287195_(params));
				}
				if (!generated.isEmpty()) {
					scatterItems(container, generated, level.m_213780_());
					return;
				}
			}
		}
		if (record.hasFallbackItems()) {
			fillFromFallback(container, record.getFallbackItems());
		}
	}

	private static int parsePositiveInt(String value, int defaultValue, int maxValue) {
		if (value == null || value.isBlank()) {
			return defaultValue;
		}
		try {
			// The lower bound is always 1, whatever default is given, so negative text such as
			// "-3" becomes 1.
			return Math.max(1, Math.min(maxValue, Integer.parseInt(value.trim())));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static void fillStandardChestLoot(ServerLevel level, BlockPos pos, Player player, Container container,
			LmcContainerRecord record, long persistedSeed) {
		if (record.getLootTable() != null) {
			LootTable table = level.m_7654_().m_278653_().m_278676_(record.getLootTable());
			LootParams.Builder builder = new LootParams.Builder(level).m_287286_(LootContextParams.f_81460_,
					Vec3.m_82512_(pos));
			if (player != null) {
				builder.m_287239_(player.m_36336_()).m_287286_(LootContextParams.f_81455_, player);
			}
			// With RANDOMISE_SEED on, each fill draws a fresh seed from the level's random.
			// Otherwise it uses the seed Lootr supplies from the record.
			long seedForLoot = ConfigManager.RANDOMISE_SEED.get()
					? level.m_213780_().m_188505_()
					: persistedSeed;
			table.m_287188_(container, builder.m_287235_(LootContextParamSets.f_81411_), seedForLoot);
		}

		// The fallback runs only when the container is still entirely empty, which includes the
		// case where the record has no table.
		if (isContainerEmpty(container) && record.hasFallbackItems()) {
			fillFromFallback(container, record.getFallbackItems());
		}
	}

	private static void fillTwilightBossLoot(ServerLevel level, BlockPos pos, Player player, Container container,
			LmcContainerRecord record) {
		boolean filled = false;

		// Rerolling needs the config flag, a table, non-empty extraMeta and a ServerPlayer.
		// extraMeta is read as an entity type id, and a null parse or unknown type skips to the
		// fallback.
		if (ModConfig.COMMON.twilightBossRerollPerPlayer.get() && record.getLootTable() != null
				&& !record.getExtraMeta().isEmpty() && player instanceof ServerPlayer serverPlayer) {
			ResourceLocation bossId = ResourceLocation.m_135820_(record.getExtraMeta());
			EntityType<?> entityType = bossId != null ? ForgeRegistries.ENTITY_TYPES.getValue(bossId) : null;
			if (entityType != null) {
				// The created entity is only used as loot context. It is placed at the block
				// centre, with the player supplied as the damage source's cause and in the other
				// player parameters.
				Entity boss = entityType.m_20615_(level);
				if (boss != null) {
					Vec3 origin = Vec3.m_82512_(pos);
					boss.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
					LootTable table = level.m_7654_().m_278653_().m_278676_(record.getLootTable());
					LootParams params = new LootParams.Builder(level)
							.m_287286_(LootContextParams.f_81455_, boss)
							.m_287286_(LootContextParams.f_81460_, origin)
							.m_287286_(LootContextParams.f_81457_,
									level.m_269111_().m_269075_(serverPlayer))
							.m_287289_(LootContextParams.f_81458_, serverPlayer)
							.m_287289_(LootContextParams.f_81459_, serverPlayer)
							.m_287289_(LootContextParams.f_81456_, serverPlayer)
							.m_287239_(serverPlayer.m_36336_()).m_287235_(LootContextParamSets.f_81415_);
					ObjectArrayList<ItemStack> loot = table.m_287195_(params);
					if (!loot.isEmpty()) {
						scatterItems(container, loot, level.m_213780_());
						filled = true;
					}
				}
			}
		}

		// Fallback items are used when the reroll is disabled, any precondition fails, or the roll
		// produced nothing.
		if (!filled && record.hasFallbackItems()) {
			fillFromFallback(container, record.getFallbackItems());
		}
	}

	private static void fillBreakLootBlock(ServerLevel level, BlockPos pos, Player player, Container container,
			LmcContainerRecord record) {
		if (record.getLootTable() != null) {
			LootTable table = level.m_7654_().m_278653_().m_278676_(record.getLootTable());
			BlockState state = level.m_8055_(pos);
			// The loot rolls with the current block state at the position and an empty tool stack.
			// If the roll is empty, the fallback items are used.
			LootParams.Builder builder = new LootParams.Builder(level)
					.m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(pos))
					.m_287286_(LootContextParams.f_81461_, state)
					.m_287286_(LootContextParams.f_81463_, ItemStack.f_41583_)
					.m_287289_(LootContextParams.f_81455_, player);
			if (player instanceof ServerPlayer sp) {
				builder.m_287239_(sp.m_36336_());
			}
			ObjectArrayList<ItemStack> loot = table.m_287195_(builder.m_287235_(LootContextParamSets.f_81421_));
			if (!loot.isEmpty()) {
				scatterItems(container, loot, level.m_213780_());
				return;
			}
		}
		if (record.hasFallbackItems()) {
			fillFromFallback(container, record.getFallbackItems());
		}
	}

	/**
	 * Slot i receives fallback entry i, up to the smaller of the two sizes. Empty entries leave
	 * their slot untouched, and extra entries are ignored.
	 */
	private static void fillFromFallback(Container container, NonNullList<ItemStack> fallback) {
		int limit = Math.min(container.m_6643_(), fallback.size());
		for (int i = 0; i < limit; i++) {
			ItemStack stack = fallback.get(i);
			if (!stack.m_41619_()) {
				container.m_6836_(i, stack.m_41777_());
			}
		}
	}

	/**
	 * Slot indices are shuffled and each non-empty stack takes the next one, without merging
	 * stacks. With 27 slots and 30 stacks, 27 are placed and the rest are dropped.
	 */
	private static void scatterItems(Container container, List<ItemStack> items, RandomSource random) {
		ObjectArrayList<Integer> slots = new ObjectArrayList<>(container.m_6643_());
		for (int i = 0; i < container.m_6643_(); i++) {
			slots.add(i);
		}
		Util.m_214673_(slots, random);
		int slotIndex = 0;
		for (ItemStack stack : items) {
			if (stack == null || stack.m_41619_()) {
				continue;
			}
			if (slotIndex >= slots.size()) {
				break;
			}
			container.m_6836_(slots.get(slotIndex++), stack.m_41777_());
		}
	}

	private static boolean isContainerEmpty(Container container) {
		for (int i = 0; i < container.m_6643_(); i++) {
			if (!container.m_8020_(i).m_41619_()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Forwards all slot operations to the Lootr inventory and adds the checks and lid tracking
	 * tied to this world position and lootr id.
	 */
	private static final class LmcTrackingContainer implements Container {
		private final ILootrInventory delegate;
		private final ServerLevel level;
		private final BlockPos pos;
		private final UUID lootrId;

		private LmcTrackingContainer(ILootrInventory delegate, ServerLevel level, BlockPos pos, UUID lootrId) {
			this.delegate = delegate;
			this.level = level;
			this.pos = pos;
			this.lootrId = lootrId;
		}

		@Override
		public int m_6643_() {
			return this.delegate.m_6643_();
		}

		@Override
		public boolean m_7983_() {
			return this.delegate.m_7983_();
		}

		@Override
		public ItemStack m_8020_(int slot) {
			return this.delegate.m_8020_(slot);
		}

		@Override
		public ItemStack m_7407_(int slot, int count) {
			return this.delegate.m_7407_(slot, count);
		}

		@Override
		public ItemStack m_8016_(int slot) {
			return this.delegate.m_8016_(slot);
		}

		@Override
		public void m_6836_(int slot, ItemStack stack) {
			this.delegate.m_6836_(slot, stack);
		}

		@Override
		public void m_6596_() {
			this.delegate.m_6596_();
		}

		@Override
		public boolean m_6542_(Player player) {
			// The player becomes invalid on removal, a dimension change, m_60795_ holding for the
			// block, or the record at the position being gone or carrying a different lootr id.
			// Only after those checks is distance considered, using the block entity's helper or a
			// limit of 64.0 from the block centre.
			if (player.m_213877_() || !player.m_9236_().m_46472_().equals(level.m_46472_())) {
				return false;
			}
			if (level.m_8055_(pos).m_60795_()) {
				return false;
			}
			LmcContainerRecord current = LmcSavedData.get(this.level).getRecord(this.pos);
			if (current == null || !current.getLootrId().equals(this.lootrId)) {
				return false;
			}
			BlockEntity be = level.m_7702_(pos);
			if (be != null) {
				return Container.m_272074_(be, player);
			}
			return player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D,
					pos.m_123343_() + 0.5D) <= 64.0D;
		}

		@Override
		public void m_6211_() {
			this.delegate.m_6211_();
		}

		@Override
		public void m_5856_(Player player) {
			LmcLidTracker.onOpen(level, pos);
		}

		@Override
		public void m_5785_(Player player) {
			// The delegate is notified through m_6596_ before the lid count drops, so the viewer
			// count matches the number of menus open.
			this.delegate.m_6596_();
			LmcLidTracker.onClose(this.level, this.pos);
		}
	}
}
