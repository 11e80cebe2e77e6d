// Stand-in for Forge's Event, over the NeoForged bus's Event.
package net.minecraftforge.eventbus.api;

public abstract class Event extends net.neoforged.bus.api.Event {
}
