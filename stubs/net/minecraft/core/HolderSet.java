// Stand-in for Minecraft's HolderSet.
package net.minecraft.core;

import java.util.ArrayList;

public interface HolderSet {
    class Named<T> extends ArrayList<Holder<T>> {
    }
}
