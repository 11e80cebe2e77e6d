// Stand-in for Minecraft's Entity: position, look direction, and picking the block looked at.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    /**
     * Fixed for every entity here, unlike Minecraft, where eye height depends on the entity type
     * and pose.
     */
    private static final double EYE_HEIGHT = 1.62;

    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 look = new Vec3(0, 0, 1);
    private boolean shiftKeyDown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20275_(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    /** Turns the entity's eyes towards the centre of the block. */
    public void lookAt(BlockPos pos) {
        Vec3 to = Vec3.m_82512_(pos);
        double dx = to.f_82479_ - x;
        double dy = to.f_82480_ - y - EYE_HEIGHT;
        double dz = to.f_82481_ - z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        look = new Vec3(dx / length, dy / length, dz / length);
    }

    /** Walks the look ray from the eyes to the first block that is not air, up to the distance. */
    public HitResult m_19907_(double distance, float partialTick, boolean hitFluids) {
        // Steps the ray every 0.05 blocks and stops at any non-air block, ignoring partialTick and
        // hitFluids, unlike Minecraft's exact clip; a miss reports the entity's own block, not the
        // ray's end.
        for (double d = 0; d <= distance; d += 0.05) {
            BlockPos pos = new BlockPos((int) Math.floor(x + look.f_82479_ * d),
                    (int) Math.floor(y + EYE_HEIGHT + look.f_82480_ * d), (int) Math.floor(z + look.f_82481_ * d));
            if (!level.m_8055_(pos).m_60795_()) {
                return new BlockHitResult(HitResult.Type.BLOCK, pos);
            }
        }
        return new BlockHitResult(HitResult.Type.MISS, m_20183_());
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_213877_() {
        return false;
    }

    public Component m_5446_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return Component.m_237115_(id == null ? "entity.unknown" : "entity." + id.m_135827_() + "." + id.getPath());
    }
}
