// Stand-in for Minecraft's Registry.
package net.minecraft.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final Map<ResourceKey<T>, Holder<T>> holders = new HashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    public void register(ResourceKey<T> key, T value) {
        holders.put(key, new Holder<>(key, value));
    }

    public void bindTag(TagKey<T> tag, List<ResourceKey<T>> keys) {
        HolderSet.Named<T> named = new HolderSet.Named<>();
        keys.forEach(key -> named.add(getHolderOrThrow(key)));
        tags.put(tag, named);
    }

    public Optional<HolderSet.Named<T>> getTag(TagKey<T> tag) {
        return Optional.ofNullable(tags.get(tag));
    }

    public Holder<T> getHolderOrThrow(ResourceKey<T> key) {
        return Optional.ofNullable(holders.get(key)).orElseThrow(() -> new IllegalStateException("Missing key in registry: " + key));
    }
}
