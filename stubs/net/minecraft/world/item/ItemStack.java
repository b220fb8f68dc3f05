// Stand-in for Minecraft's ItemStack.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class ItemStack {
    private final Item item;
    private int count;
    private final List<EnchantmentInstance> enchantments = new ArrayList<>();

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean is(Item item) {
        return this.item == item;
    }

    public Item getItem() {
        return item;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    /**
     * Gives the live mutable list; the game returns an immutable component.
     */
    public List<EnchantmentInstance> getEnchantments() {
        return enchantments;
    }
}
