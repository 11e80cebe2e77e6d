// Stand-in for Forge's ModList: which mod ids are loaded, as the game's part sets them.
package net.minecraftforge.fml;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new HashSet<>();

    public static ModList get() {
        return INSTANCE;
    }

    public void setLoaded(String... modIds) {
        loaded.addAll(List.of(modIds));
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
