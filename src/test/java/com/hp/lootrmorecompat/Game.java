/*
 * Builds the mod once in a static block, capturing what it prints to System.err, and registers its
 * commands into one shared dispatcher. Each Game then adds a new server and level and resets every
 * ForgeConfigSpec value reachable through the public fields of the mod's two configs, Twilight
 * Forest's common config and Lootr's ConfigManager. Static helpers register items, blocks and
 * tables, place blocks, make players, post clicks and list an open menu's stacks; record reads the
 * mod's saved data at a position, which tests expect to be null until the mod has handled that
 * position.
 */
package com.hp.lootrmorecompat;

import com.hp.lootrmorecompat.data.LmcContainerRecord;
import com.hp.lootrmorecompat.data.LmcSavedData;
import com.mojang.brigadier.CommandDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.config.ConfigManager;

import twilightforest.TFConfig;

/**
 * The game's part for the tests: the mod built once, as Forge builds it on a client, with its
 * commands registered; each instance is a fresh server level with every setting at its default.
 */
final class Game {
    /**
     * The dispatcher is shared by all tests, because commands are registered only once, when the
     * class is first loaded.
     */
    static final CommandDispatcher<CommandSourceStack> COMMANDS = new CommandDispatcher<>();
    /** What the mod logged while it was built. */
    static final String START_LOG;

    static {
        // Mods are marked loaded and the client dist is set before the mod is constructed, so its
        // construction sees both.
        ModList.get().setLoaded("quark", "aether", "twilightforest", "aquamirae", "confluence", "iceandfire");
        FMLEnvironment.dist = Dist.CLIENT;
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped for a buffer only while the mod is built; finally puts the stream
        // back even if construction throws.
        System.setErr(new PrintStream(log, true));
        try {
            new LootrMoreCompat();
        } finally {
            System.setErr(err);
        }
        START_LOG = log.toString();
        // Commands are registered only after the mod has been built.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(COMMANDS));
    }

    final MinecraftServer server = new MinecraftServer();
    final ServerLevel level = new ServerLevel(server);

    Game() {
        try {
            for (Object settings : List.of(com.hp.lootrmorecompat.config.ModConfig.COMMON,
                    com.hp.lootrmorecompat.config.ModConfig.CLIENT, TFConfig.COMMON_CONFIG, ConfigManager.class)) {
                // ConfigManager is passed as a class: getFields then yields its public fields, and
                // Field.get ignores its argument for static ones; the other three are objects
                // whose own class is scanned.
                Class<?> type = settings instanceof Class<?> c ? c : settings.getClass();
                for (Field field : type.getFields()) {
                    if (field.get(settings) instanceof ForgeConfigSpec.ConfigValue<?> value) {
                        value.set(null); // an invalid value puts the default back
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // An IllegalAccessException is rethrown unchecked, which fails the test that created
            // this Game.
            throw new IllegalStateException(e);
        }
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.register(new ResourceLocation(id), new Item());
    }

    static Block block(String id, BiFunction<BlockPos, BlockState, ? extends BlockEntity> entity,
                       Property<?>... properties) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(id), new Block(entity, properties));
    }

    ResourceLocation table(String id, ItemStack... stacks) {
        ResourceLocation table = new ResourceLocation(id);
        // Returns the id so callers can set it on a block entity.
        server.m_278653_().register(table, new LootTable(stacks));
        return table;
    }

    @SuppressWarnings("unchecked")
    <T extends BlockEntity> T place(BlockPos pos, BlockState state) {
        // The caller chooses T; a mismatched type shows up as a ClassCastException where the
        // result is assigned.
        level.m_7731_(pos, state, 3);
        return (T) level.m_7702_(pos);
    }

    /** A player standing at the origin, looking at pos. */
    ServerPlayer player(BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level);
        player.m_6034_(0.5, pos.m_123342_(), 0.5);
        player.lookAt(pos);
        return player;
    }

    /** Posts a main-hand right-click as the game does; true when a listener took it. */
    static boolean click(Player player, BlockPos pos) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
    }

    /** The non-empty stacks of the chest menu the player has open, none when no menu is open. */
    static List<ItemStack> opened(Player player) {
        List<ItemStack> stacks = new ArrayList<>();
        // The pattern match is false for a null menu or for any menu other than ChestMenu, which
        // gives an empty list.
        if (player.containerMenu instanceof ChestMenu menu) {
            for (int slot = 0; slot < menu.getContainer().m_6643_(); slot++) {
                if (!menu.getContainer().m_8020_(slot).m_41619_()) {
                    stacks.add(menu.getContainer().m_8020_(slot));
                }
            }
        }
        return stacks;
    }

    LmcContainerRecord record(BlockPos pos) {
        // The record is read from the saved data of this Game's own level.
        return LmcSavedData.get(level).getRecord(pos);
    }
}
