/*
 * Checks, through NeoForge's global event bus, what each of the mod's enchanting table events lets
 * a listener change in the stub EnchantmentMenu. The mod is loaded once before any test, so its
 * mixin is in place when EnchantmentMenu first loads. Each test registers listeners through listen
 * and opens a menu with open. It then compares the offers, or the item's enchantments after a
 * click, as name-to-level maps built by levels. Listeners are recorded so they can be taken off
 * the shared bus after each test.
 */
package net.syvalix.mete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.syvalix.mete.api.event.EnchantingTableEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EnchantingTableEventTest {
    private static final Level LEVEL = new Level();
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final List<Consumer<?>> listeners = new ArrayList<>();

    @BeforeAll
    static void loadMod() throws Exception {
        ModLoader.load();
    }

    @AfterEach
    void unregisterListeners() {
        // The bus is static, so a listener left on it would also change the pools of later tests.
        listeners.forEach(NeoForge.EVENT_BUS::unregister);
    }

    // As another mod would, for this test only
    private <T extends Event> void listen(Class<T> type, Consumer<T> listener) {
        listeners.add(listener);
        NeoForge.EVENT_BUS.addListener(type, listener);
    }

    // Its erased return type keeps JUnit from loading EnchantmentMenu before the mod
    private static <T> T open(ItemStack item) {
        EnchantmentMenu menu = new EnchantmentMenu(1, new Inventory(new Player()), ContainerLevelAccess.create(LEVEL, POS));
        // Each setItem recomputes all three offers, so pool listeners run on both calls, and the
        // offers read afterwards come from the second.
        menu.setItem(0, item);
        menu.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        return (T) menu;
    }

    private static Map<String, Integer> levels(List<EnchantmentInstance> enchantments) {
        // substring(10) strips the ten characters of "minecraft:", so "minecraft:mending" becomes
        // "mending"; a repeated enchantment makes toMap throw, which fails the test.
        return enchantments.stream().collect(Collectors.toMap(e -> e.enchantment.key().location().substring(10), e -> e.level));
    }

    @Test
    void addToPoolAddsByKeyAndByTag() {
        listen(EnchantingTableEvent.AddToPool.class, event -> {
            event.addEnchantment(Enchantments.MENDING);
            event.addEnchantmentWithTag(EnchantmentTags.CURSE);
        });
        EnchantmentMenu menu = open(new ItemStack(Items.DIAMOND_PICKAXE, 1));

        assertEquals(Set.of("sharpness", "efficiency", "unbreaking", "fortune", "silk_touch", "mending", "vanishing_curse"), levels(menu.offers[0]).keySet());
    }

    @Test
    void removeFromPoolRemovesByTagAndByKey() {
        listen(EnchantingTableEvent.AddToPool.class, event -> event.addEnchantment(Enchantments.MENDING));
        listen(EnchantingTableEvent.RemoveFromPool.class, event -> event.removeEnchantmentWithTag(EnchantmentTags.IN_ENCHANTING_TABLE));
        EnchantmentMenu menu = open(new ItemStack(Items.DIAMOND_PICKAXE, 1));
        assertEquals(Map.of("mending", 1), levels(menu.offers[0]));

        // Emptied, the pool offers nothing, and a click enchants nothing
        listen(EnchantingTableEvent.RemoveFromPool.class, event -> event.removeEnchantment(Enchantments.MENDING));
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE, 1);
        menu = open(pickaxe);
        // The two earlier listeners stay registered, so mending is added and then removed again
        // and the pool is empty; with an empty list the stub's click applies nothing.
        menu.clickMenuButton(new Player(), 0);
        assertEquals(List.of(), menu.offers[0]);
        assertEquals(List.of(), pickaxe.getEnchantments());
    }

    @Test
    void poolBuiltChangesTheOfferedLevels() {
        listen(EnchantingTableEvent.PoolBuilt.class, event -> {
            event.setEnchantmentLevel(Enchantments.SHARPNESS, 5);
            event.addEnchantmentLevel(Enchantments.EFFICIENCY, 1);
            event.removeEnchantment(Enchantments.UNBREAKING);
            event.setEnchantmentLevel(Enchantments.FORTUNE, 0);
            event.addEnchantmentLevel(Enchantments.SILK_TOUCH, -1);
        });
        EnchantmentMenu menu = open(new ItemStack(Items.DIAMOND_PICKAXE, 1));

        // Button 0 costs 10, and the expected numbers match the stub helper's min(max, 1 + 10 /
        // 10) = 2, so efficiency 2 + 1 gives 3. Fortune set to 0 and silk touch at 1 - 1 = 0 are
        // expected to vanish.
        assertEquals(Map.of("sharpness", 5, "efficiency", 3), levels(menu.offers[0]));
    }

    @Test
    void enchantItemDecidesWhatTheItemGets() {
        listen(EnchantingTableEvent.EnchantItem.class, event -> {
            // Slot 1 is the second button, whose cost the stub fixes at 10 * (1 + 1) = 20.
            assertEquals(List.of(LEVEL, POS, 1, 20), List.of(event.getLevel(), event.getPos(), event.getSlot(), event.getCost()));
            event.setEnchantmentLevel(Enchantments.SHARPNESS, 5);
            event.addEnchantmentLevel(Enchantments.EFFICIENCY, 1);
            event.removeEnchantment(Enchantments.UNBREAKING);
        });
        ItemStack pickaxe = new ItemStack(Items.DIAMOND_PICKAXE, 1);
        EnchantmentMenu menu = open(pickaxe);
        menu.clickMenuButton(new Player(), 1);

        // At cost 20 the stub helper gives min(max, 3): sharpness 3 is set to 5, efficiency
        // becomes 3 + 1 = 4, fortune stays at 3 and silk touch at its maximum of 1.
        assertEquals(Map.of("sharpness", 5, "efficiency", 4, "fortune", 3, "silk_touch", 1), levels(pickaxe.getEnchantments()));
    }

    @Test
    void aBookIsOfferedOneEnchantmentFewer() {
        EnchantmentMenu menu = open(new ItemStack(Items.BOOK, 1));

        assertEquals(4, menu.offers[0].size());
    }
}
