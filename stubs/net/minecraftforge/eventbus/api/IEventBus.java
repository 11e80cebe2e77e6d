// Stand-in for Forge's IEventBus, handing on to a NeoForged bus.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

import net.neoforged.bus.api.ICancellableEvent;

public interface IEventBus {
    net.neoforged.bus.api.IEventBus bus();

    default <T extends Event> void addListener(Consumer<T> listener) {
        bus().addListener(listener);
    }

    default <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        bus().addListener(net.neoforged.bus.api.EventPriority.valueOf(priority.name()), listener);
    }

    /** Returns true when a listener cancelled the event. */
    default boolean post(Event event) {
        bus().post(event);
        return event instanceof ICancellableEvent cancellable && cancellable.isCanceled();
    }
}
