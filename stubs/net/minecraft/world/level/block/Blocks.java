// Stand-in for Minecraft's Blocks: air, chest, barrel and chain.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block AIR = register("air", new Block());
    public static final Block f_50087_ = register("chest", new ChestBlock());
    public static final Block BARREL = register("barrel", new BarrelBlock());
    /**
     * Chain is a plain Block here with no properties, unlike Minecraft's ChainBlock.
     */
    public static final Block f_50184_ = register("chain", new Block());

    private Blocks() {
    }

    private static Block register(String path, Block block) {
        return ForgeRegistries.BLOCKS.register(new ResourceLocation(path), block);
    }
}
