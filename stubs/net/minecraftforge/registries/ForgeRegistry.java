// Stand-in for Forge's registry: ids to values and back.
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> byId = new HashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Supplier<V> defaultValue;

    ForgeRegistry(Supplier<V> defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Registering here needs no registry event and is never refused once loading ends, unlike
     * Forge, whose registries reject new entries after they are frozen.
     */
    public <T extends V> T register(ResourceLocation id, T value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    @Nullable
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    /** Unknown ids give the registry's default: null, or air for items. */
    @Nullable
    public V getValue(ResourceLocation id) {
        V value = byId.get(id);
        return value != null ? value : defaultValue.get();
    }
}
