// Stand-in for Minecraft's NBT Tag and its value kinds (int 3, long 4, string 8, int array 11).
package net.minecraft.nbt;

public interface Tag {
    byte getId();

    record IntTag(int value) implements Tag {
        public byte getId() {
            return 3;
        }
    }

    record LongTag(long value) implements Tag {
        public byte getId() {
            return 4;
        }
    }

    record StringTag(String value) implements Tag {
        public byte getId() {
            return 8;
        }
    }

    record IntArrayTag(int[] value) implements Tag {
        public byte getId() {
            return 11;
        }
    }
}
