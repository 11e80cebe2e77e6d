// Stand-in for Minecraft's MenuType: the chest menu sizes.
package net.minecraft.world.inventory;

/**
 * Each entry is an empty marker here; Minecraft's carries a menu factory.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>();
    public static final MenuType<ChestMenu> f_39958_ = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
    public static final MenuType<ChestMenu> f_39960_ = new MenuType<>();
    public static final MenuType<ChestMenu> f_39961_ = new MenuType<>();
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();
}
