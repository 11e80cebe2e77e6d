// Stand-in for Twilight Forest's TFConfig: the boss drop chest switch.
package twilightforest;

import net.minecraftforge.common.ForgeConfigSpec;

public final class TFConfig {
    public static final Common COMMON_CONFIG = new Common(new ForgeConfigSpec.Builder());

    private TFConfig() {
    }

    public static class Common {
        public final ForgeConfigSpec.BooleanValue bossDropChests;

        Common(ForgeConfigSpec.Builder builder) {
            bossDropChests = builder.define("bossDropChests", true);
        }
    }
}
