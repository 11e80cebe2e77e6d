/*
 * Holds the saved state of one compatibility loot container: a lootr id, an optional loot table
 * and seed, a type string with extra metadata, a slot count rounded to whole rows, an optional
 * display name, a fallback item list and two sets of player ids. The constructor normalises the
 * size and copies up to that many non-empty stacks into a fresh list. load rebuilds a record from
 * the tag written by save, passing it through that same constructor and then refilling the player
 * sets. The getters for the item list and both sets return the live collections, so changes made
 * through them stay in the record.
 */
package com.hp.lootrmorecompat.data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class LmcContainerRecord {
    /**
     * These values are meant for compatType and are written under CompatType, but load reads back
     * whatever string was saved, so the field is not limited to these values.
     */
    public static final String TYPE_AETHER_TREASURE = "aether_treasure";
    public static final String TYPE_TWILIGHT_BOSS = "twilight_boss";
    public static final String TYPE_AQUAMIRAE_FROZEN = "aquamirae_frozen";
    public static final String TYPE_CONFLUENCE_CHEST = "confluence_chest";
    public static final String TYPE_CONFLUENCE_DEATH_CHEST = "confluence_death_chest";
    public static final String TYPE_CONFLUENCE_LOST_PAPER = "confluence_lost_paper";
    public static final String TYPE_BREAK_LOOT = "break_loot";
    public static final String TYPE_UNIVERSAL = "universal";

    /**
     * Not final, because resetForReloot replaces it with a fresh random id.
     */
    private UUID lootrId;
    @Nullable private ResourceLocation lootTable;
    private long lootTableSeed;
    private String compatType;
    private String extraMeta;
    /**
     * Always a multiple of 9 from 9 to 54, since both the constructor and load pass the size
     * through normalizeSize.
     */
    private int containerSize;
    @Nullable private Component displayName;
    /**
     * Always exactly containerSize long, and empty slots hold the empty stack rather than null.
     */
    private NonNullList<ItemStack> fallbackItems;
    /**
     * This set and unlockedPlayers are cleared together by resetForReloot but saved as separate
     * lists.
     */
    private final Set<UUID> openers = new HashSet<>();
    private final Set<UUID> unlockedPlayers = new HashSet<>();

    public LmcContainerRecord(UUID lootrId,
                              @Nullable ResourceLocation lootTable,
                              long lootTableSeed,
                              String compatType,
                              String extraMeta,
                              int containerSize,
                              @Nullable Component displayName,
                              @Nullable List<ItemStack> fallbackItems) {
        this.lootrId = lootrId;
        this.lootTable = lootTable;
        this.lootTableSeed = lootTableSeed;
        this.compatType = compatType;
        // A null extraMeta becomes empty, so save leaves it out of the tag and load reads it back
        // as empty again.
        this.extraMeta = extraMeta == null ? "" : extraMeta;
        this.containerSize = normalizeSize(containerSize);
        this.displayName = displayName;
        // The list is built at the normalised size, so slots past the given list stay empty and
        // entries past containerSize are dropped. For example, 30 given stacks with size 27 keep
        // only the first 27.
        this.fallbackItems = NonNullList.m_122780_(this.containerSize, ItemStack.f_41583_);
        if (fallbackItems != null) {
            for (int i = 0; i < Math.min(this.containerSize, fallbackItems.size()); i++) {
                ItemStack stack = fallbackItems.get(i);
                if (stack != null && !stack.m_41619_()) {
                    // Each stack is copied, so later changes to the caller's stacks do not reach
                    // the record.
                    this.fallbackItems.set(i, stack.m_41777_());
                }
            }
        }
    }

    // Rounds up to whole rows of 9 slots, between 1 and 6 rows.
    public static int normalizeSize(int rawSize) {
        // Zero and negative sizes also land here, so a saved tag with no ContainerSize loads as 9.
        if (rawSize <= 9) {
            return 9;
        }
        // Example: 10 gives (10 + 8) / 9 = 2 rows, which is 18 slots; 100 gives 12 rows, capped at
        // 6, which is 54 slots.
        int rows = Math.min(6, (rawSize + 8) / 9);
        return rows * 9;
    }

    public UUID getLootrId() {
        return lootrId;
    }

    /**
     * Gives the record a new random id and forgets every opener and unlocked player, so hasOpened
     * and hasUnlocked answer false for everyone until players are marked again. The loot table,
     * seed, size and fallback items are kept.
     */
    public void resetForReloot() {
        this.lootrId = UUID.randomUUID();
        this.openers.clear();
        this.unlockedPlayers.clear();
    }

    @Nullable
    public ResourceLocation getLootTable() {
        return lootTable;
    }

    public long getLootTableSeed() {
        return lootTableSeed;
    }

    public String getCompatType() {
        return compatType;
    }

    public String getExtraMeta() {
        return extraMeta;
    }

    public int getContainerSize() {
        return containerSize;
    }

    @Nullable
    public Component getDisplayName() {
        return displayName;
    }

    /**
     * Returns the live list, not a copy, so writes to it change what save stores.
     */
    public NonNullList<ItemStack> getFallbackItems() {
        return fallbackItems;
    }

    /**
     * Returns true as soon as one slot is non-empty; save uses this to leave FallbackItems out
     * when every slot is empty.
     */
    public boolean hasFallbackItems() {
        for (ItemStack stack : fallbackItems) {
            if (!stack.m_41619_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Live set: load fills it directly, and anything added through it is saved.
     */
    public Set<UUID> getOpeners() {
        return openers;
    }

    public boolean hasOpened(UUID playerId) {
        return openers.contains(playerId);
    }

    /**
     * Set.add returns true only the first time a player is added and false for a duplicate.
     */
    public boolean markOpened(UUID playerId) {
        return openers.add(playerId);
    }

    public Set<UUID> getUnlockedPlayers() {
        return unlockedPlayers;
    }

    public boolean hasUnlocked(UUID playerId) {
        return unlockedPlayers.contains(playerId);
    }

    public boolean markUnlocked(UUID playerId) {
        return unlockedPlayers.add(playerId);
    }

    /**
     * The optional fields LootTable, ExtraMeta, DisplayName and FallbackItems are written only
     * when present. The id, seed, type, size and both player lists are always written, even when
     * the lists are empty.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("LootrId", lootrId);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
        }
        tag.m_128356_("LootTableSeed", lootTableSeed);
        tag.m_128359_("CompatType", compatType);
        if (!extraMeta.isEmpty()) {
            tag.m_128359_("ExtraMeta", extraMeta);
        }
        tag.m_128405_("ContainerSize", containerSize);
        if (displayName != null) {
            // The name is stored as a JSON string, which load parses back into a component.
            tag.m_128359_("DisplayName", Component.Serializer.m_130703_(displayName));
        }
        if (hasFallbackItems()) {
            CompoundTag items = new CompoundTag();
            ContainerHelper.m_18973_(items, fallbackItems);
            tag.m_128365_("FallbackItems", items);
        }
        ListTag openerList = new ListTag();
        for (UUID opener : openers) {
            // Each id becomes its own tag, and load reads the list back expecting that element
            // type.
            openerList.add(NbtUtils.m_129226_(opener));
        }
        tag.m_128365_("Openers", openerList);
        ListTag unlockedList = new ListTag();
        for (UUID uuid : unlockedPlayers) {
            unlockedList.add(NbtUtils.m_129226_(uuid));
        }
        tag.m_128365_("UnlockedPlayers", unlockedList);
        return tag;
    }

    /**
     * Missing keys fall back to defaults: a new random id when LootrId is absent, seed 0, empty
     * type and metadata, and size 9 through normalizeSize.
     */
    public static LmcContainerRecord load(CompoundTag tag) {
        UUID lootrId = tag.m_128403_("LootrId") ? tag.m_128342_("LootrId") : UUID.randomUUID();
        // Only a string-typed LootTable entry is read; otherwise the table stays null.
        ResourceLocation lootTable = tag.m_128425_("LootTable", 8) ? ResourceLocation.m_135820_(tag.m_128461_("LootTable")) : null;
        long seed = tag.m_128454_("LootTableSeed");
        String compatType = tag.m_128461_("CompatType");
        String extraMeta = tag.m_128461_("ExtraMeta");
        int size = normalizeSize(tag.m_128451_("ContainerSize"));
        Component displayName = null;
        if (tag.m_128425_("DisplayName", 8)) {
            displayName = Component.Serializer.m_130701_(tag.m_128461_("DisplayName"));
        }
        // The item list is sized from the normalised size before reading, so the slot indices
        // stored in the tag map onto the same row layout the record had when it was saved.
        NonNullList<ItemStack> fallback = NonNullList.m_122780_(size, ItemStack.f_41583_);
        if (tag.m_128425_("FallbackItems", 10)) {
            ContainerHelper.m_18980_(tag.m_128469_("FallbackItems"), fallback);
        }
        // Going through the constructor copies the loaded stacks again into the record's own list.
        LmcContainerRecord record = new LmcContainerRecord(lootrId, lootTable, seed, compatType, extraMeta, size, displayName, fallback);
        if (tag.m_128425_("Openers", 9)) {
            ListTag openerList = tag.m_128437_("Openers", 11);
            for (Tag element : openerList) {
                // The sets are filled after construction because the constructor takes no player
                // ids. load can add to the private fields directly because it is in the same
                // class.
                record.openers.add(NbtUtils.m_129233_(element));
            }
        }
        if (tag.m_128425_("UnlockedPlayers", 9)) {
            ListTag unlockedList = tag.m_128437_("UnlockedPlayers", 11);
            for (Tag element : unlockedList) {
                record.unlockedPlayers.add(NbtUtils.m_129233_(element));
            }
        }
        return record;
    }
}
