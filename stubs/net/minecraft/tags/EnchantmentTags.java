// Stand-in for Minecraft's EnchantmentTags.
package net.minecraft.tags;

import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantmentTags {
    public static final TagKey<Enchantment> IN_ENCHANTING_TABLE = new TagKey<>("minecraft:in_enchanting_table");
    public static final TagKey<Enchantment> CURSE = new TagKey<>("minecraft:curse");
}
