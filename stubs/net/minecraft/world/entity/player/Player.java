// Stand-in for Minecraft's Player; enchanting costs no experience here.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

public class Player {
    public void onEnchantmentPerformed(ItemStack stack, int levels) {
    }
}
