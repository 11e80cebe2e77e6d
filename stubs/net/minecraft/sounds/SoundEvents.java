// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11713_ = of("item.book.page_turn");
    public static final SoundEvent f_11724_ = of("block.barrel.close");
    public static final SoundEvent f_11725_ = of("block.barrel.open");
    public static final SoundEvent f_11747_ = of("block.chest.close");
    public static final SoundEvent f_11749_ = of("block.chest.open");
    public static final SoundEvent f_11794_ = of("block.chain.break");
    public static final SoundEvent f_11871_ = of("entity.experience_orb.pickup");
    public static final SoundEvent f_11983_ = of("block.glass.break");
    public static final SoundEvent f_12496_ = of("ui.toast.challenge_complete");

    private SoundEvents() {
    }

    private static SoundEvent of(String path) {
        return new SoundEvent(new ResourceLocation("minecraft", path));
    }
}
