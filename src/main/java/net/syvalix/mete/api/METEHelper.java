/*
 * Converts between the enchantment list the enchanting menu works with and a map from enchantment
 * holder to level that the events edit, and offers an unchecked cast helper.
 */
package net.syvalix.mete.api;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class METEHelper {
    public static Object2IntMap<Holder<Enchantment>> toMap(List<EnchantmentInstance> enchants){
        Object2IntMap<Holder<Enchantment>> map = new Object2IntOpenHashMap<>(enchants.size());
        for (EnchantmentInstance enchant : enchants) {
            // A holder that appears twice keeps the level of its last occurrence because put
            // overwrites; for example [sharpness 1, sharpness 3] becomes {sharpness=3}.
            map.put(enchant.enchantment, enchant.level);
        }
        return map;
    }
    public static List<EnchantmentInstance> toList(Map<Holder<Enchantment>,Integer> enchants){
        ObjectArrayList<EnchantmentInstance> list = new ObjectArrayList<>(enchants.size());
        for (var enchant : enchants.entrySet()) {
            // The list follows the map's iteration order, not the order of any list the map was
            // built from, and for a hash map that order is unspecified.
            list.add(new EnchantmentInstance(enchant.getKey(), enchant.getValue()));
        }
        return list;
    }
    // Unchecked cast, used to view a mixin instance as its target class
    public static <T,X> X cast(T t){
        return (X)t;
    }
}
