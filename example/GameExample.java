// The game's part, played on the stand-in host: starts the mod as Forge does, lets two players open
// a modded crate, and runs /lmc info and /lmc list for one of them.
import com.hp.lootrmorecompat.LootrMoreCompat;
import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public final class GameExample {
    private GameExample() {
    }

    public static void main(String[] args) throws Exception {
        // The four mod ids are marked loaded before the mod object is built on the next line, so
        // anything the mod checks in ModList while it is being built already sees them.
        ModList.get().setLoaded("aether", "twilightforest", "aquamirae", "confluence");
        new LootrMoreCompat();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        // Posting RegisterCommandsEvent hands this dispatcher to the listeners on the Forge bus;
        // the lmc commands run at the end resolve only if the mod added them here.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));

        MinecraftServer server = new MinecraftServer();
        ServerLevel level = new ServerLevel(server);
        Item gem = ForgeRegistries.ITEMS.register(new ResourceLocation("examplemod", "gem"), new Item());
        Item map = ForgeRegistries.ITEMS.register(new ResourceLocation("examplemod", "treasure_map"), new Item());
        ResourceLocation table = new ResourceLocation("examplemod", "chests/crate");
        // The crate's table holds a stack of three gems and one map, so both items are registered
        // before the stacks that name them.
        server.m_278653_().register(table, new LootTable(new ItemStack(gem, 3), new ItemStack(map)));
        // The entity factory is ChestBlockEntity::new, which is what lets the block entity at pos
        // be cast to ChestBlockEntity once the block is placed.
        Block crate = ForgeRegistries.BLOCKS.register(new ResourceLocation("examplemod", "crate"),
                new Block(ChestBlockEntity::new));
        BlockPos pos = new BlockPos(0, 64, 3);
        // Once placed, the crate's entity is given the table with the fixed seed 42L.
        level.m_7731_(pos, crate.m_49966_(), 3);
        ((ChestBlockEntity) level.m_7702_(pos)).setLootTable(table, 42L);

        // last keeps the second player after the loop, because the command source needs a player.
        ServerPlayer last = null;
        for (int n = 1; n <= 2; n++) {
            ServerPlayer player = new ServerPlayer(level);
            // Standing at (0.5, 64, 0.5) and looking at (0, 64, 3), the player faces the crate
            // three blocks along z.
            player.m_6034_(0.5, 64, 0.5);
            player.lookAt(pos);
            // The click is posted on the Forge bus as the game does; the cast on the next line
            // requires that handling it left a ChestMenu open for this player.
            MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos));
            Container opened = ((ChestMenu) player.containerMenu).getContainer();
            List<ItemStack> loot = new ArrayList<>();
            // Only slots where m_41619_ is false are collected, so the printed list holds just the
            // stacks the player found.
            for (int slot = 0; slot < opened.m_6643_(); slot++) {
                if (!opened.m_8020_(slot).m_41619_()) {
                    loot.add(opened.m_8020_(slot));
                }
            }
            System.out.println("Player " + n + " opened the crate and found " + loot);
            // The menu is closed before the next player is created and clicks.
            player.closeContainer();
            last = player;
        }

        // The source pairs the level with the second player, so both commands run as that player.
        CommandSourceStack source = new CommandSourceStack(level, last, 2);
        dispatcher.execute("lmc info", source);
        dispatcher.execute("lmc list", source);
        // successes gathers the replies of both commands in the order they ran and is printed once
        // both are done.
        for (Component reply : source.successes) {
            System.out.println(reply.getString());
        }
    }
}
