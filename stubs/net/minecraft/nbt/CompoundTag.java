// Stand-in for Minecraft's CompoundTag: named tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte getId() {
        return 10;
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    public void m_128362_(String key, UUID value) {
        tags.put(key, NbtUtils.m_129226_(value));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.value().length == 4;
    }

    public UUID m_128342_(String key) {
        return NbtUtils.m_129233_(tags.get(key));
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        // Type 99 matches no tag here, whereas Minecraft's CompoundTag takes 99 to mean any
        // numeric tag.
        return tag != null && tag.getId() == type;
    }

    public int m_128451_(String key) {
        // A long tag under the key gives 0 here, whereas Minecraft returns the int value of any
        // numeric tag.
        return tags.get(key) instanceof IntTag t ? t.value() : 0;
    }

    public long m_128454_(String key) {
        Tag tag = tags.get(key);
        return tag instanceof LongTag t ? t.value() : tag instanceof IntTag i ? i.value() : 0L;
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag t ? t.value() : "";
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag t ? t : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && list.stream().allMatch(t -> t.getId() == elementType)) {
            return list;
        }
        return new ListTag();
    }
}
