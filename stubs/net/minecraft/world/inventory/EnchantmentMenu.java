// Stand-in for Minecraft's EnchantmentMenu, in the shape the mod's mixin targets.
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

public class EnchantmentMenu {
    private final RandomSource random = new RandomSource();
    private final DataSlot enchantmentSeed = new DataSlot();
    public final int[] costs = new int[3];
    // All each button offers, where the game shows one as its clue
    public final List<EnchantmentInstance>[] offers = new List[3];
    private final ItemStack[] enchantSlots = new ItemStack[2];
    private final ContainerLevelAccess access;

    public EnchantmentMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access) {
        this.access = access;
    }

    public void setItem(int slot, ItemStack stack) {
        enchantSlots[slot] = stack;
        ItemStack itemstack = enchantSlots[0];
        access.execute((level, pos) -> {
            for (int k = 0; k < 3; k++) {
                // Costs are fixed at 10, 20 and 30; the game derives them from bookshelves and
                // randomness.
                costs[k] = 10 * (k + 1);
                offers[k] = getEnchantmentList(level.registryAccess(), itemstack, k, costs[k]);
            }
        });
    }

    /**
     * Unlike the game, no lapis or level check is made and any button returns true.
     */
    public boolean clickMenuButton(Player player, int id) {
        ItemStack itemstack = enchantSlots[0];
        ItemStack lapis = enchantSlots[1];
        int lapisCost = id + 1;
        access.execute((level, pos) -> {
            List<EnchantmentInstance> list = getEnchantmentList(level.registryAccess(), itemstack, id, costs[id]);
            if (!list.isEmpty()) {
                player.onEnchantmentPerformed(itemstack, lapisCost);
                itemstack.getItem().applyEnchantments(itemstack, list);
                lapis.shrink(lapisCost);
            }
        });
        return true;
    }

    // The mod's mixin replaces this
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int slot, int cost) {
        return List.of();
    }
}
