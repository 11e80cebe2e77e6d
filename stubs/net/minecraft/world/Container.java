// Stand-in for Minecraft's Container.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public interface Container {
    int m_6643_();

    boolean m_7983_();

    ItemStack m_8020_(int slot);

    ItemStack m_7407_(int slot, int count);

    ItemStack m_8016_(int slot);

    void m_6836_(int slot, ItemStack stack);

    void m_6596_();

    boolean m_6542_(Player player);

    void m_6211_();

    default void m_5856_(Player player) {
    }

    default void m_5785_(Player player) {
    }

    /** Valid while the block entity still stands at its position and the player is within 8 blocks. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        BlockPos pos = blockEntity.getBlockPos();
        return blockEntity.getLevel() != null && blockEntity.getLevel().m_7702_(pos) == blockEntity
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0;
    }
}
