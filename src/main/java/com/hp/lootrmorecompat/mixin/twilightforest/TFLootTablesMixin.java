package com.hp.lootrmorecompat.mixin.twilightforest;

import com.hp.lootrmorecompat.compat.TwilightForestCompatHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import twilightforest.loot.TFLootTables;

/**
 * Intercepts {@link TFLootTables#entityDropsIntoContainer} to deposit mob drops
 * into Lootr containers instead.
 *
 * <p>Runs at HEAD with cancellable=true. If
 * {@link TwilightForestCompatHandler#depositLootrEntityDrops} handled the drops,
 * the original method is cancelled entirely.
 */
@Mixin(value = TFLootTables.class, remap = false)
public abstract class TFLootTablesMixin {

    @Inject(
        method = "entityDropsIntoContainer",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static void lmc$onEntityDropsIntoContainer(
            LivingEntity entity,
            DamageSource source,
            BlockState containerState,
            BlockPos pos,
            CallbackInfo ci) {
        // The handler returns true only when it took the drops; on false, Twilight Forest fills
        // its own container as usual.
        if (TwilightForestCompatHandler.depositLootrEntityDrops(entity, source, containerState, pos)) {
            // Cancelling skips the original body so the drops are not deposited a second time.
            ci.cancel();
        }
    }
}
