// Stand-in for Minecraft's ChestMenu: it refuses a container smaller than its rows, opening calls the container's startOpen, closing its stopOpen.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/**
 * Adds no slots, unlike Minecraft's ChestMenu, which adds the container's and the player's
 * inventory slots.
 */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int rows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        if (container.m_6643_() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        }
        this.container = container;
        this.rows = rows;
        container.m_5856_(inventory.player);
    }

    public static ChestMenu m_39237_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, inventory, container, 3);
    }

    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x6, containerId, inventory, container, 6);
    }

    public Container getContainer() {
        return container;
    }

    public int getRowCount() {
        return rows;
    }

    @Override
    public void removed(Player player) {
        container.m_5785_(player);
    }
}
