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
        menu.setItem(0, item);
        menu.setItem(1, new ItemStack(Items.LAPIS_LAZULI, 3));
        return (T) menu;
    }

    private static Map<String, Integer> levels(List<EnchantmentInstance> enchantments) {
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
}
