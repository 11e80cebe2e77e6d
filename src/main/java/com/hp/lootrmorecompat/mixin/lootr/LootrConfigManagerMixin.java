package com.hp.lootrmorecompat.mixin.lootr;

import com.hp.lootrmorecompat.config.ModConfig;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import noobanidus.mods.lootr.config.ConfigManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts {@link ConfigManager#replacement(BlockState)} to skip block states
 * from the {@code confluence} namespace unless the Confluence compat is disabled.
 *
 * <p>Accesses {@link ForgeRegistries#BLOCKS} to resolve the block registry name.
 */
@Mixin(value = ConfigManager.class, remap = false)
public abstract class LootrConfigManagerMixin {

    /**
     * Runs before Lootr's body; setting a return value cancels the original, so the caller
     * receives that value instead.
     */
    @Inject(
            method = "replacement",
            at = @At("HEAD"),
            cancellable = true
    )
    private static void lmc$skipConfluenceReplacement(BlockState original, CallbackInfoReturnable<BlockState> cir) {
        // A null state is left to Lootr's own method unchanged.
        if (original == null) return;

        // If the Confluence compat is disabled, let Lootr's native replacement run untouched.
        if (ModConfig.COMMON_SPEC.isLoaded() && !ModConfig.COMMON.enableConfluenceChests.get()) {
            return;
        }

        // When the config spec isn't loaded yet, the compat counts as enabled and confluence
        // blocks are still skipped.
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(original.m_60734_());
        // A block with no registry key falls through to Lootr's normal replacement.
        if (blockId == null) return;

        // Only this namespace is skipped; every other block keeps Lootr's replacement.
        if ("confluence".equals(blockId.m_135827_())) {
            // Return null so Lootr does not replace this block.
            cir.setReturnValue(null);
        }
    }
}
