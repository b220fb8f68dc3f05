// Stand-in for Minecraft's Enchantments, and the game data that registers and tags them.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;

public class Enchantments {
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse");

    private static ResourceKey<Enchantment> key(String name) {
        return new ResourceKey<>("minecraft:" + name);
    }

    public static Registry<Enchantment> bootstrap() {
        Registry<Enchantment> registry = new Registry<>();
        Map.of(SHARPNESS, 5, EFFICIENCY, 5, UNBREAKING, 3, FORTUNE, 3, SILK_TOUCH, 1, MENDING, 1, VANISHING_CURSE, 1)
                .forEach((key, maxLevel) -> registry.register(key, new Enchantment(maxLevel)));
        // The game's tag also holds other enchantments, such as smite; only these five are in it
        // here.
        registry.bindTag(EnchantmentTags.IN_ENCHANTING_TABLE, List.of(SHARPNESS, EFFICIENCY, UNBREAKING, FORTUNE, SILK_TOUCH));
        registry.bindTag(EnchantmentTags.CURSE, List.of(VANISHING_CURSE));
        return registry;
    }
}
