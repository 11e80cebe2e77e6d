// Stand-in for The Aether's DungeonKeyItem: a key for one dungeon type.
package com.aetherteam.aether.item.miscellaneous;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class DungeonKeyItem extends Item {
    private final ResourceLocation dungeonType;

    public DungeonKeyItem(ResourceLocation dungeonType) {
        this.dungeonType = dungeonType;
    }

    public ResourceLocation getDungeonType() {
        return dungeonType;
    }
}
