/*
 * Forge mod entry point that wires everything up when the mod is constructed. It registers the
 * common and client config specs, sets up the network channel, and attaches the right-click,
 * block-break, chunk-watch and command-registration listeners to the Forge game bus. On the client
 * it also adds tick, logout and respawn listeners. It ends by logging which mods from a fixed list
 * are loaded.
 */
package com.hp.lootrmorecompat;

import com.hp.lootrmorecompat.client.ClientParticleHandler;
import com.hp.lootrmorecompat.command.LmcCommands;
import com.hp.lootrmorecompat.event.CommonEvents;
import com.hp.lootrmorecompat.network.ModNetworking;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.slf4j.Logger;

/**
 * Mod entry point for Lootr More Compat.
 * Registers common/client configs, networking channel, event handlers,
 * and commands. Detects well-known optional compat mods and logs them.
 */
@Mod(LootrMoreCompat.MOD_ID)
public final class LootrMoreCompat {

    public static final String MOD_ID = "lootr_more_compat";
    public static final Logger LOGGER = LogUtils.getLogger();

    public LootrMoreCompat() {
        // Every listener below goes on the Forge game bus, which fires world and player events,
        // rather than on the mod loading bus.
        IEventBus forgeBus = MinecraftForge.EVENT_BUS;

        // === Configuration ===
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON,
                com.hp.lootrmorecompat.config.ModConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT,
                com.hp.lootrmorecompat.config.ModConfig.CLIENT_SPEC);

        // === Networking ===
        ModNetworking.register();

        // === Forge Event Handlers ===
        forgeBus.addListener(CommonEvents.rightClickPriority(), CommonEvents::onRightClickBlock);
        forgeBus.addListener(CommonEvents::onBlockBreak);
        forgeBus.addListener(CommonEvents::onChunkWatch);

        // === Commands ===
        forgeBus.addListener(LmcCommands::register);

        // === Client-only handlers ===
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // These are registered only on the client dist, so the handler methods, which use
            // Minecraft and LocalPlayer, are never hooked up on a dedicated server.
            forgeBus.addListener(ClientParticleHandler::onClientTick);
            forgeBus.addListener(ClientParticleHandler::onLoggingOut);
            forgeBus.addListener(ClientParticleHandler::onClone);
        }

        // === Startup Info ===
        logDetectedCompatMods();
    }

    /**
     * Checks each id in a fixed list against the loaded mod list and only logs the result. Nothing
     * in this method turns any handler on or off.
     */
    private static void logDetectedCompatMods() {
        String[] knownMods = {
                "aether",
                "twilightforest",
                "aquamirae",
                "confluence",
                "iceandfire",
                "deeperdarker",
                "supplementaries",
                "alexscaves",
                "undergarden",
                "blue_skies",
                "ars_nouveau",
                "betterend",
                "betternether",
                "quark",
                "cobblemon"
        };

        // The list keeps the order of knownMods. For example, if only aether and quark are loaded,
        // the log shows [aether, quark], and if none are loaded it shows [].
        List<String> detected = new ArrayList<>();
        for (String id : knownMods) {
            if (ModList.get().isLoaded(id)) {
                detected.add(id);
            }
        }

        LOGGER.info("Lootr More Compat initialized; detected optional compat mods: {}", detected);
    }
}
