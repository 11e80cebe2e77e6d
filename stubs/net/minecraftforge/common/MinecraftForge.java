// Stand-in for Forge's MinecraftForge: the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;
import net.neoforged.bus.api.BusBuilder;

public final class MinecraftForge {
    private static final net.neoforged.bus.api.IEventBus BUS = BusBuilder.builder().build();
    public static final IEventBus EVENT_BUS = () -> BUS;

    private MinecraftForge() {
    }
}
