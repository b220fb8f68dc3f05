// Stand-in for Minecraft's Item, with NeoForge's applyEnchantments.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class Item {
    public ItemStack applyEnchantments(ItemStack stack, List<EnchantmentInstance> enchantments) {
        stack.getEnchantments().addAll(enchantments);
        return stack;
    }
}
