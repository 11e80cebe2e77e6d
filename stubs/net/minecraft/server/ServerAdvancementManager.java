// Stand-in for Minecraft's ServerAdvancementManager: the advancements the server knows.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    /**
     * Only the stub has add; Minecraft's manager loads its advancements from data packs.
     */
    public Advancement add(ResourceLocation id) {
        return advancements.computeIfAbsent(id, Advancement::new);
    }

    @Nullable
    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
