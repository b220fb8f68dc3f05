// Stand-in for Minecraft's EnchantmentHelper: offers every candidate, its level rising with the cost.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static List<EnchantmentInstance> selectEnchantment(RandomSource random, ItemStack stack, int cost, Stream<Holder<Enchantment>> pool) {
        // Unlike Minecraft, random and stack go unused.
        return new ArrayList<>(pool.map(holder -> new EnchantmentInstance(holder, Math.min(holder.value().maxLevel(), 1 + cost / 10))).toList());
    }
}
