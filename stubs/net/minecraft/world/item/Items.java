// Stand-in for Minecraft's Items.
package net.minecraft.world.item;

public class Items {
    public static final Item BOOK = new Item();
    public static final Item DIAMOND_PICKAXE = new Item();
    public static final Item LAPIS_LAZULI = new Item();
}
