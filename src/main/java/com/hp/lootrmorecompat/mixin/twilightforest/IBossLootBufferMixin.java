package com.hp.lootrmorecompat.mixin.twilightforest;

import com.hp.lootrmorecompat.compat.TwilightForestCompatHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import twilightforest.entity.boss.IBossLootBuffer;

/**
 * Intercepts {@link IBossLootBuffer#depositDropsIntoChest} so a boss's buffered drops go into a
 * per-player chest through {@link TwilightForestCompatHandler#depositLootrBossChest}.
 *
 * <p>Runs at HEAD with cancellable=true; the original deposit is cancelled only when the handler
 * built the chest.
 */
@Mixin(value = IBossLootBuffer.class, remap = false)
public interface IBossLootBufferMixin {

    @Inject(
        method = "depositDropsIntoChest",
        at = @At("HEAD"),
        cancellable = true,
        remap = false
    )
    private static <T extends LivingEntity & IBossLootBuffer> void lmc$onDepositDropsIntoChest(
            T boss,
            BlockState chest,
            BlockPos pos,
            ServerLevel serverLevel,
            CallbackInfo ci) {
        // On false, Twilight Forest deposits the buffered drops into its own chest as usual.
        if (TwilightForestCompatHandler.depositLootrBossChest(boss, chest, pos, serverLevel)) {
            ci.cancel();
        }
    }
}
