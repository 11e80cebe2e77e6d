/*
 * Once per client tick, at each configured interval, spawns rising particles just above cached
 * containers that the local player has not opened and that lie within 24 blocks. It skips all work
 * when the option is off or no world or player exists. The interval counter is static and shared
 * across ticks. Logout resets both the counter and the cache.
 */
package com.hp.lootrmorecompat.client;

import com.hp.lootrmorecompat.config.ModConfig;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;

public final class ClientParticleHandler {

    /**
     * Counts ticks since the last emission. It persists across ticks and is reset only after an
     * emission or on logout.
     */
    private static int tickCounter = 0;

    private ClientParticleHandler() {
    }

    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Handling only the END phase runs the body once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END || !ModConfig.CLIENT.enableUnopenedParticles.get()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        LocalPlayer player = mc.f_91074_;
        if (level == null || player == null || mc.m_91104_()) {
            return;
        }

        int interval = ModConfig.CLIENT.particleIntervalTicks.get();
        // Pre-increment means that with an interval of 20, the 20th call emits and resets the
        // counter to 0. An interval of 1 or less emits every tick.
        if (++tickCounter < interval) {
            return;
        }
        tickCounter = 0;

        BlockPos playerPos = player.m_20183_();

        for (Map.Entry<BlockPos, Boolean> entry : ClientCompatCache.getAll().entrySet()) {
            // Opened containers get no particles, so only unopened ones are marked.
            if (Boolean.TRUE.equals(entry.getValue())) {
                continue;
            }

            BlockPos pos = entry.getKey();
            // The threshold is 24 squared (576), so containers farther than 24 blocks from the
            // player are skipped.
            if (pos.m_123331_(playerPos) > 24.0 * 24.0) {
                continue;
            }

            if (!level.m_46749_(pos)) {
                continue;
            }

            // Each axis adds a random factor to a fixed inset. On x and z the inset of 0.25 plus a
            // factor scaled by 0.5 keeps particles inside the block's footprint. On y they start
            // 0.95 up, close to the top face.
            double x = pos.m_123341_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
            double y = pos.m_123342_() + 0.95 + level.f_46441_.m_188500_() * 0.2;
            double z = pos.m_123343_() + 0.25 + level.f_46441_.m_188500_() * 0.5;
            // The velocity has only a small upward y component (0.025), so particles drift
            // straight up.
            level.m_7106_(
                    ParticleTypes.f_123810_,
                    x,
                    y,
                    z,
                    0.0,
                    0.025,
                    0.0
            );
        }
    }

    /**
     * Clearing both here means positions from one server never show particles on the next, and
     * emission timing starts fresh.
     */
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        ClientCompatCache.clear();
        tickCounter = 0;
    }

    /** On respawn (Clone), clear the compat cache. */
    public static void onClone(ClientPlayerNetworkEvent.Clone event) {
        ClientCompatCache.clear();
    }
}
