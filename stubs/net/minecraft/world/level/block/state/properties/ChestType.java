// Stand-in for Minecraft's ChestType.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

public enum ChestType {
    SINGLE, LEFT, RIGHT;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
