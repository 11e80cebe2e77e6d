// Stand-in for Minecraft's LootContextParamSets.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParamSets {
    /**
     * Unlike the game's sets, these hold only a name and no parameter rules.
     */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet("chest");
    public static final LootContextParamSet f_81415_ = new LootContextParamSet("entity");
    public static final LootContextParamSet f_81416_ = new LootContextParamSet("gift");
    public static final LootContextParamSet f_81421_ = new LootContextParamSet("block");

    private LootContextParamSets() {
    }
}
