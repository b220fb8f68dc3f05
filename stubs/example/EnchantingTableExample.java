// The start: the host's part around the mod, and a listener as another mod would add it.
package example;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.syvalix.mete.api.event.EnchantingTableEvent;

public class EnchantingTableExample {
    public static void main(String[] args) throws Exception {
        ModLoader.load();
        NeoForge.EVENT_BUS.addListener((EnchantingTableEvent.AddToPool event) -> event.addEnchantment(Enchantments.MENDING));

        EnchantmentMenu menu = new EnchantmentMenu(1, new Inventory(new Player()), ContainerLevelAccess.create(new Level(), new BlockPos(0, 64, 0)));
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE, 1);
        menu.setItem(0, pickaxe);
        menu.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        for (int k = 0; k < 3; k++) {
            System.out.println("Offer " + (k + 1) + ", " + menu.costs[k] + " levels: " + menu.offers[k]);
        }
        menu.clickMenuButton(new Player(), 2);
        System.out.println("Pickaxe after offer 3: " + pickaxe.getEnchantments());
    }
}
