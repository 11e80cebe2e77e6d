// Stand-in for Forge's EventPriority; maps by name onto the NeoForged bus's.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
