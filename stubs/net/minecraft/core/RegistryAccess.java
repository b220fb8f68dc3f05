// Stand-in for Minecraft's RegistryAccess: it holds only the enchantment registry.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public class RegistryAccess {
    private final Registry<?> enchantments = Enchantments.bootstrap();

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        // The key is ignored: this always returns the enchantment registry, unlike Minecraft.
        return (Registry<E>) enchantments;
    }
}
