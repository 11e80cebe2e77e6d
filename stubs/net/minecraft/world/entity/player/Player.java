// Stand-in for Minecraft's Player: abilities, messages and the open menu.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    @Nullable
    public AbstractContainerMenu containerMenu;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory(this);
    private int containerCounter;

    public Player(Level level) {
        super(null, level);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public float m_36336_() {
        return 0.0F;
    }

    public boolean m_36341_() {
        return m_6144_();
    }

    /**
     * Only records the message; the actionBar flag is ignored and nothing is sent.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /**
     * Opens the menu much as Minecraft's ServerPlayer does, but sends nothing to a client;
     * Minecraft's plain Player returns empty.
     */
    public OptionalInt m_5893_(@Nullable MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        closeContainer();
        containerCounter = containerCounter % 100 + 1;
        containerMenu = provider.m_7208_(containerCounter, inventory, this);
        return containerMenu == null ? OptionalInt.empty() : OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
