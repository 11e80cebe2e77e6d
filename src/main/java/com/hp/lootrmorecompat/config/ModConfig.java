/*
 * Defines two Forge config specs, a common one for the behaviour of each compat module and a
 * client one for particle hints. The static initializer builds each one. For each spec it creates
 * a builder, has the Common or Client constructor define every entry on that builder, and only
 * then calls build(). The public value fields are read through get() wherever they are used, so
 * the handlers see the current setting at call time, not a copy taken at startup.
 */
package com.hp.lootrmorecompat.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * lmc 统一配置管理类，基于 ForgeConfigSpec 定义通用与客户端配置项。
 */
public final class ModConfig {
    /**
     * Built from the same builder that Common filled, so its entries are exactly the ones Common
     * defined.
     */
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final Client CLIENT;

    static {
        ForgeConfigSpec.Builder commonBuilder = new ForgeConfigSpec.Builder();
        // Must come before build() on the next line, because build() captures only the entries
        // defined so far, and COMMON_SPEC would otherwise hold none of them.
        COMMON = new Common(commonBuilder);
        COMMON_SPEC = commonBuilder.build();

        // A separate builder keeps client keys in their own spec and file, apart from the common
        // entries.
        ForgeConfigSpec.Builder clientBuilder = new ForgeConfigSpec.Builder();
        CLIENT = new Client(clientBuilder);
        CLIENT_SPEC = clientBuilder.build();
    }

    /**
     * Everything here is static, so no instance is ever needed.
     */
    private ModConfig() {}

    /**
     * 【服务端配置 (Common)】
     * 统一控制兼容引擎行为、锁机制、以及是否开启每人独立战利品兼容模式。
     */
    public static final class Common {
        // --- Aether ---
        public final ForgeConfigSpec.BooleanValue enableAetherTreasureChest;
        /**
         * Defaults to false, so one player's key unlocks the chest and every player can then take
         * their own loot.
         */
        public final ForgeConfigSpec.BooleanValue aetherPerPlayerKeyUnlock;

        // --- Twilight Forest ---
        public final ForgeConfigSpec.BooleanValue enableTwilightBossChest;
        /**
         * True rolls the boss loot table again for each opener; false gives each player a copy of
         * the drops from the kill.
         */
        public final ForgeConfigSpec.BooleanValue twilightBossRerollPerPlayer;

        // --- Aquamirae ---
        public final ForgeConfigSpec.BooleanValue enableAquamiraeFrozenChest;
        public final ForgeConfigSpec.BooleanValue aquamiraePerPlayerKeyUnlock;

        // --- Confluence ---
        public final ForgeConfigSpec.BooleanValue enableConfluenceChests;
        public final ForgeConfigSpec.BooleanValue confluencePerPlayerKeyUnlock;
        /**
         * On by default, so the first opening of a death chest still fires its wired trap.
         */
        public final ForgeConfigSpec.BooleanValue preserveConfluenceDeathChestTrap;
        public final ForgeConfigSpec.BooleanValue enableConfluenceLostPaper;

        // --- Ice and Fire ---
        public final ForgeConfigSpec.BooleanValue preserveIceAndFireGhostAmbush;

        // --- 破坏掉落型战利品方块兼容 ---
        public final ForgeConfigSpec.BooleanValue enableBreakLootBlocks;
        /**
         * Each entry has three pipe-separated parts, as the define comment states: block id, then
         * property=value, then loot table id. For example,
         * "supplementaries:urn|treasure=true|supplementaries:blocks/urn" applies to an urn only
         * when treasure is true and rolls supplementaries:blocks/urn. The property part may be
         * left empty to match any state.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> customBreakLootBlocks;

        // --- 通用原地兼容 ---
        public final ForgeConfigSpec.BooleanValue enableUniversalModdedContainers;
        /**
         * Off means compat containers can be broken without sneaking.
         */
        public final ForgeConfigSpec.BooleanValue protectCompatContainersFromBreak;
        /**
         * Matched against the namespace of the block id, the part before the colon.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> blacklistedMods;
        /**
         * Matched against the full "namespace:path" string of the block id, so each entry must
         * include the namespace.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> blacklistedBlocks;

        /**
         * Each push opens a named section and the matching pop closes it. A missing pop would nest
         * every later key under the previous section and change its path in the file.
         */
        public Common(ForgeConfigSpec.Builder builder) {
            // --- 天境 (The Aether) 兼容 ---
            builder.comment("天境（The Aether）地牢 Boss 宝箱兼容设置").push("aether");
            enableAetherTreasureChest = builder
                    .comment("是否启用天境青铜/白银/黄金地牢宝箱的 Lootr 独立战利品兼容")
                    .define("enableAetherTreasureChest", true);
            aetherPerPlayerKeyUnlock = builder
                    .comment("是否要求每位玩家各自消耗一把对应地牢钥匙才能解锁自己的独立战利品（false 表示一人解锁后所有玩家均可独立领取）")
                    .define("aetherPerPlayerKeyUnlock", false);
            builder.pop();

            // --- 暮色森林 (The Twilight Forest) 兼容 ---
            builder.comment("暮色森林（The Twilight Forest）Boss 战利品箱兼容设置").push("twilightforest");
            enableTwilightBossChest = builder
                    .comment("是否将暮色森林 Boss 死亡时生成的战利品箱转为每位玩家独立的 Lootr 战利品箱")
                    .define("enableTwilightBossChest", true);
            twilightBossRerollPerPlayer = builder
                    .comment("是否为每位打开 Boss 战利品箱的玩家重新抽取一次该 Boss 的战利品表（false 表示向每位玩家复制一份击杀时的掉落物）")
                    .define("twilightBossRerollPerPlayer", true);
            builder.pop();

            // --- 深海秘境 (Aquamirae) 兼容 ---
            builder.comment("深海秘境（Aquamirae）冰冻宝箱兼容设置").push("aquamirae");
            enableAquamiraeFrozenChest = builder
                    .comment("是否启用 Aquamirae 冰冻宝箱（aquamirae:frozen_chest）的 Lootr 独立战利品兼容")
                    .define("enableAquamiraeFrozenChest", true);
            aquamiraePerPlayerKeyUnlock = builder
                    .comment("是否要求每位玩家各自消耗一把冰冻钥匙解锁自己的独立战利品（false 表示一人解锁融冰后所有玩家均可独立领取）")
                    .define("aquamiraePerPlayerKeyUnlock", false);
            builder.pop();

            // --- 汇流来世 (Confluence: Otherworld) 兼容 ---
            builder.comment("汇流来世（Confluence: Otherworld）宝箱与地牢遗落纸张兼容设置 / Confluence: Otherworld compat settings").push("confluence");
            enableConfluenceChests = builder
                    .comment("是否启用汇流来世全部主题箱、钥匙箱、9 大地牢群系箱、死人宝箱与树洞的 Lootr 独立战利品兼容 / Enable Lootr instanced loot compat for all Confluence chests and tree holes")
                    .define("enableConfluenceChests", true);
            confluencePerPlayerKeyUnlock = builder
                    .comment("是否要求每位玩家各自使用对应钥匙解锁上锁的汇流宝箱（false 表示一人开锁后全员均可独立领取；暗影钥匙按原版机制始终不消耗） / Require each player to unlock locked Confluence chests with their own key (Shadow Key is never consumed)")
                    .define("confluencePerPlayerKeyUnlock", false);
            preserveConfluenceDeathChestTrap = builder
                    .comment("首次开启汇流死人宝箱时，是否保留触发其连接的机械电路陷阱（飞镖/巨石/瞬爆 TNT） / Preserve mechanical trap activation on the first opening of a Confluence Death Chest")
                    .define("preserveConfluenceDeathChestTrap", true);
            enableConfluenceLostPaper = builder
                    .comment("是否允许右键交互地牢自然生成的遗落纸张（confluence:lost_paper）以打开每人独立的战利品界面 / Enable per-player Lootr loot for naturally generated Confluence dungeon Lost Paper")
                    .define("enableConfluenceLostPaper", true);
            builder.pop();

            // --- 冰火传说 (Ice and Fire) 兼容 ---
            builder.comment("冰火传说（Ice and Fire）幽灵宝箱设置").push("iceandfire");
            preserveIceAndFireGhostAmbush = builder
                    .comment("接管 iceandfire:ghost_chest 原地独立战利品时，是否在首次开启时保留原版幽灵伏击刷怪机制")
                    .define("preserveIceAndFireGhostAmbush", true);
            builder.pop();

            // --- 破坏掉落型战利品方块兼容 ---
            builder.comment("破坏掉落型战利品方块兼容设置（如深幽暗域远古花瓶、Supplementaries 洞穴陶罐）").push("break_loot_blocks");
            enableBreakLootBlocks = builder
                    .comment("是否允许右键交互自然生成的破坏掉落型战利品方块以打开独立 Lootr 战利品（不破坏原方块）")
                    .define("enableBreakLootBlocks", true);
            customBreakLootBlocks = builder
                    .comment("自定义破坏掉落型战利品方块列表，格式：方块ID|属性名=属性值|战利品表ID（属性条件可留空表示任意状态）")
                    .defineListAllowEmpty("customBreakLootBlocks",
                            List.of(
                                    "deeperdarker:ancient_vase|safe=false|deeperdarker:blocks/ancient_vase",
                                    "supplementaries:urn|treasure=true|supplementaries:blocks/urn"
                            ),
                            obj -> obj instanceof String s && !s.isBlank());
            builder.pop();

            // --- 通用原地兼容 ---
            builder.comment("通用第三方模组战利品容器原地兼容设置").push("universal");
            enableUniversalModdedContainers = builder
                    .comment("是否自动原地接管未被 Lootr 转换、但带有战利品表的第三方模组 RandomizableContainerBlockEntity（保留原方块模型与容量）")
                    .define("enableUniversalModdedContainers", true);
            protectCompatContainersFromBreak = builder
                    .comment("是否对已接入独立战利品的兼容容器启用防误拆保护（需潜行挖掘才能破坏）")
                    .define("protectCompatContainersFromBreak", true);
            blacklistedMods = builder
                    .comment("通用原地兼容忽略的模组命名空间列表")
                    .defineListAllowEmpty("blacklistedMods",
                            List.of("minecraft", "lootr", "eternal_starlight"),
                            obj -> obj instanceof String s && !s.isBlank());
            blacklistedBlocks = builder
                    .comment("通用原地兼容忽略的特定方块 ID 列表（如玩家墓碑、宝箱怪、索财灵宝箱）")
                    .defineListAllowEmpty("blacklistedBlocks",
                            List.of("twilightforest:keepsake_casket", "aether:chest_mimic", "cobblemon:gimmighoul_chest"),
                            obj -> obj instanceof String s && !s.isBlank());
            builder.pop();
        }
    }

    /**
     * 【客户端配置 (Client)】
     * 控制当前玩家尚未领取的兼容战利品容器上方的星光粒子提示。
     */
    public static final class Client {
        public final ForgeConfigSpec.BooleanValue enableUnopenedParticles;
        /**
         * Measured in game ticks. At 20 ticks a second, the default of 12 gives one hint every 0.6
         * seconds.
         */
        public final ForgeConfigSpec.IntValue particleIntervalTicks;

        public Client(ForgeConfigSpec.Builder builder) {
            builder.comment("客户端未领取战利品视觉提示设置").push("visuals");
            enableUnopenedParticles = builder
                    .comment("是否在当前玩家尚未领取的兼容战利品容器上方生成星光粒子提示")
                    .define("enableUnopenedParticles", true);
            particleIntervalTicks = builder
                    .comment("客户端粒子提示刷新间隔（单位：tick，越大越省性能）")
                    .defineInRange("particleIntervalTicks", 12, 4, 100);
            builder.pop();
        }
    }
}
