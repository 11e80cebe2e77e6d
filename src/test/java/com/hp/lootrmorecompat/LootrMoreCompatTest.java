package com.hp.lootrmorecompat;

import static com.hp.lootrmorecompat.Game.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.lootrmorecompat.client.ClientCompatCache;
import com.hp.lootrmorecompat.config.ModConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkWatchEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.neoforged.bus.api.EventPriority;

import org.junit.jupiter.api.Test;

class LootrMoreCompatTest {
    @Test
    void startRegistersConfigsAndListenersAndLogsTheLoadedModsInListOrder() throws Exception {
        List<Boolean> cancelledBeforeNormal = new ArrayList<>();
        MinecraftForge.EVENT_BUS.bus().addListener(EventPriority.NORMAL, true, PlayerInteractEvent.RightClickBlock.class,
                e -> cancelledBeforeNormal.add(e.isCanceled()));
        Game game = new Game();
        assertSame(ModConfig.COMMON_SPEC, ModLoadingContext.get().configs.get(net.minecraftforge.fml.config.ModConfig.Type.COMMON));
        assertSame(ModConfig.CLIENT_SPEC, ModLoadingContext.get().configs.get(net.minecraftforge.fml.config.ModConfig.Type.CLIENT));
        assertTrue(ModConfig.COMMON_SPEC.isLoaded() && ModConfig.CLIENT_SPEC.isLoaded());
        assertTrue(Game.START_LOG.contains("detected optional compat mods: [aether, twilightforest, aquamirae, confluence, iceandfire, quark]"),
                Game.START_LOG);

        BlockPos pos = new BlockPos(0, 64, 3);
        ChestBlockEntity crate = game.place(pos, Game.block("startmod:crate", ChestBlockEntity::new).m_49966_());
        crate.setLootTable(game.table("startmod:chests/crate", new ItemStack(Game.item("startmod:gem"))), 1L);
        ServerPlayer player = game.player(pos);
        Minecraft.m_91087_().f_91074_ = new LocalPlayer(new ClientLevel(), player.m_20148_());
        ClientCompatCache.clear();

        assertTrue(click(player, pos), "right-click listener");
        assertEquals(List.of(true), cancelledBeforeNormal, "right-click listener runs at HIGH, before NORMAL");
        ClientCompatCache.clear();
        MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, new ChunkPos(pos), game.level));
        assertEquals(Boolean.TRUE, ClientCompatCache.getAll().get(pos), "chunk-watch listener");
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(game.level, pos, crate.m_58900_(), player)),
                "break listener");
        CommandSourceStack source = new CommandSourceStack(game.level, player, 0);
        assertEquals(1, Game.COMMANDS.execute("lmc info", source), "command listener");

        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(ClientCompatCache.getAll().isEmpty(), "client logout listener");
        ClientCompatCache.applySync(new com.hp.lootrmorecompat.network.SyncCompatContainersPayload(
                List.of(new com.hp.lootrmorecompat.network.SyncCompatContainersPayload.Entry(pos, false)), List.of()));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone());
        assertTrue(ClientCompatCache.getAll().isEmpty(), "client clone listener");
        assertNotNull(player.containerMenu);
        assertFalse(Game.opened(player).isEmpty());
        player.closeContainer();
    }
}
