// Stand-in for Twilight Forest's TFLootTables: an entity's drops rolled into a container.
package twilightforest.loot;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.MixinRunner;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class TFLootTables {
    private TFLootTables() {
    }

    public static LootParams.Builder createLootParams(LivingEntity entity, boolean checkPlayerKill,
                                                      DamageSource source) {
        // checkPlayerKill is ignored and no killer or last-damage player is set, so loot
        // conditions needing a player kill never pass here, unlike Twilight Forest's version.
        return new LootParams.Builder((ServerLevel) entity.m_9236_())
                .m_287286_(LootContextParams.f_81455_, entity)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(entity.m_20183_()))
                .m_287286_(LootContextParams.f_81457_, source);
    }

    public static void entityDropsIntoContainer(LivingEntity entity, DamageSource source, BlockState state,
                                                BlockPos pos) {
        CallbackInfo callback = new CallbackInfo("entityDropsIntoContainer", true);
        if (MixinRunner.runHeads(TFLootTables.class, "entityDropsIntoContainer", callback, entity, source, state, pos)) {
            return;
        }
        ServerLevel level = (ServerLevel) entity.m_9236_();
        level.m_7731_(pos, state, 2);
        if (level.m_7702_(pos) instanceof Container container) {
            int slot = 0;
            for (ItemStack stack : level.m_7654_().m_278653_().m_278676_(entity.m_5743_())
                    .m_287195_(createLootParams(entity, true, source).m_287235_(LootContextParamSets.f_81415_))) {
                if (slot < container.m_6643_()) {
                    container.m_6836_(slot++, stack);
                }
            }
        }
    }
}
