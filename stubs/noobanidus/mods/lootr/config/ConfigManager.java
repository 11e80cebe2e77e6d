// Stand-in for Lootr's ConfigManager: the settings the mod reads, and the block replacement that
// Lootr applies to loot containers (here every state becomes the Lootr chest).
package noobanidus.mods.lootr.config;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.MixinRunner;
import net.minecraftforge.registries.ForgeRegistries;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class ConfigManager {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec.BooleanValue DISABLE = BUILDER.define("disable", false);
    public static final ForgeConfigSpec.BooleanValue RANDOMISE_SEED = BUILDER.define("randomise_seed", true);
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LOOT_TABLE_BLACKLIST =
            BUILDER.defineListAllowEmpty("loot_table_blacklist", List.of(), o -> o instanceof String);
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> LOOT_MODID_BLACKLIST =
            BUILDER.defineListAllowEmpty("loot_modid_blacklist", List.of(), o -> o instanceof String);
    private static final Block LOOTR_CHEST =
            ForgeRegistries.BLOCKS.register(new ResourceLocation("lootr", "lootr_chest"), new ChestBlock());

    private ConfigManager() {
    }

    public static BlockState replacement(BlockState original) {
        CallbackInfoReturnable<BlockState> callback = new CallbackInfoReturnable<>("replacement", true);
        if (MixinRunner.runHeads(ConfigManager.class, "replacement", callback, original)) {
            return callback.getReturnValue();
        }
        // Every input gives the Lootr chest's default state, with facing and other properties
        // dropped, unlike Lootr, which picks a matching container such as a barrel or trapped
        // chest and keeps its properties.
        return LOOTR_CHEST.m_49966_();
    }
}
