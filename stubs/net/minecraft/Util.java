// Stand-in for Minecraft's Util: the list shuffle.
package net.minecraft;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.util.RandomSource;

public final class Util {
    private Util() {
    }

    public static <T> void m_214673_(ObjectArrayList<T> list, RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            list.set(i - 1, list.set(random.nextInt(i), list.get(i - 1)));
        }
    }
}
