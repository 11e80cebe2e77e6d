// Stand-in for Twilight Forest's IBossLootBuffer: a boss keeps its drops and puts them in a chest.
package twilightforest.entity.boss;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.MixinRunner;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public interface IBossLootBuffer {
    NonNullList<ItemStack> getItemStacks();

    static <T extends LivingEntity & IBossLootBuffer> void depositDropsIntoChest(T boss, BlockState chest,
                                                                                BlockPos pos, ServerLevel level) {
        CallbackInfo callback = new CallbackInfo("depositDropsIntoChest", true);
        if (MixinRunner.runHeads(IBossLootBuffer.class, "depositDropsIntoChest", callback, boss, chest, pos, level)) {
            return;
        }
        level.m_7731_(pos, chest, 2);
        if (level.m_7702_(pos) instanceof Container container) {
            NonNullList<ItemStack> stacks = boss.getItemStacks();
            for (int i = 0; i < stacks.size() && i < container.m_6643_(); i++) {
                container.m_6836_(i, stacks.set(i, ItemStack.f_41583_));
            }
        }
    }
}
