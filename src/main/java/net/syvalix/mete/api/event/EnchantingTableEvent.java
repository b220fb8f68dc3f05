/*
 * Defines the events posted while an enchanting table picks and applies enchantments, each
 * carrying the menu, player, registries, item, option slot and cost. AddToPool and RemoveFromPool
 * wrap one mutable set of candidate enchantments, which listeners grow and then shrink before
 * selection. PoolBuilt holds the chosen enchantments as a holder-to-level map, and getResult turns
 * its final contents back into a list. EnchantItem edits a map built from the list about to be
 * applied and writes it back only through redirect. Resource keys and tags are resolved against
 * the enchantment registry looked up once in the constructor.
 */
package net.syvalix.mete.api.event;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;
import net.syvalix.mete.api.METEHelper;

public abstract class EnchantingTableEvent extends Event {
    private final EnchantmentMenu enchantmentMenu;
    private final Player player;
    private final RegistryAccess registryAccess;
    private final ItemStack itemStack;
    private final int slot;
    private final int cost;
    private final Registry<Enchantment> registry;

    public EnchantingTableEvent(EnchantmentMenu enchantmentMenu, Player player, RegistryAccess registryAccess,
                                ItemStack itemStack, int slot, int cost) {
        this.enchantmentMenu = enchantmentMenu;
        this.player = player;
        this.registryAccess = registryAccess;
        this.itemStack = itemStack;
        this.slot = slot;
        this.cost = cost;
        // registryOrThrow throws if the registry access has no enchantment registry, so building
        // any of these events fails here rather than at a later lookup.
        registry = registryAccess.registryOrThrow(Registries.ENCHANTMENT);
    }
    /**
     * Listeners add to the set the caller passed in, which is held without copying, so additions
     * reach the caller directly; adding a holder already present changes nothing.
     */
    public static class AddToPool extends EnchantingTableEvent {
        private final ObjectOpenHashSet<Holder<Enchantment>> enchantments;
        public AddToPool(EnchantmentMenu enchantmentMenu, Player player, RegistryAccess registryAccess, ItemStack itemStack, int slot, int cost, ObjectOpenHashSet<Holder<Enchantment>> enchantments) {
            super(enchantmentMenu, player, registryAccess, itemStack, slot, cost);
            this.enchantments = enchantments;
        }
        /**
         * An unknown tag is skipped without error because getTag gives an empty Optional, whereas
         * addEnchantment throws for an unregistered key through getHolderOrThrow.
         */
        public void addEnchantmentWithTag(TagKey<Enchantment> enchantmentTag){
            getRegistry().getTag(enchantmentTag).ifPresent(this::addNamed);
        }
        public void addEnchantment(ResourceKey<Enchantment> enchantment){
            addEnchantment(getRegistry().getHolderOrThrow(enchantment));
        }
        private void addEnchantment(Holder<Enchantment> enchantment){
            getEnchantments().add(enchantment);
        }
        private void addNamed(HolderSet.Named<Enchantment> tag){
            for (Holder<Enchantment> holder : tag) {
                getEnchantments().add(holder);
            }
        }

        public ObjectOpenHashSet<Holder<Enchantment>> getEnchantments() {
            return enchantments;
        }
    }
    /**
     * Works on the same kind of shared set as AddToPool; removing an absent holder does nothing,
     * and an unknown tag is skipped just as in AddToPool.
     */
    public static class RemoveFromPool extends EnchantingTableEvent {
        private final ObjectOpenHashSet<Holder<Enchantment>> enchantments;
        public RemoveFromPool(EnchantmentMenu enchantmentMenu, Player player, RegistryAccess registryAccess, ItemStack itemStack, int slot, int cost, ObjectOpenHashSet<Holder<Enchantment>> enchantments) {
            super(enchantmentMenu, player, registryAccess, itemStack, slot, cost);
            this.enchantments = enchantments;
        }
        public void removeEnchantmentWithTag(TagKey<Enchantment> enchantmentTag){
            getRegistry().getTag(enchantmentTag).ifPresent(this::removeNamed);
        }
        public void removeEnchantment(ResourceKey<Enchantment> enchantment){
            removeEnchantment(getRegistry().getHolderOrThrow(enchantment));
        }
        private void removeEnchantment(Holder<Enchantment> enchantment){
            getEnchantments().remove(enchantment);
        }
        private void removeNamed(HolderSet.Named<Enchantment> tag){
            for (Holder<Enchantment> holder : tag) {
                getEnchantments().remove(holder);
            }
        }

        public ObjectOpenHashSet<Holder<Enchantment>> getEnchantments() {
            return enchantments;
        }
    }
    /**
     * Holds the selected enchantments as a map built from the list, so a duplicate enchantment in
     * that list collapses to its last level; listener edits leave the event only through
     * getResult.
     */
    public static class PoolBuilt extends EnchantingTableEvent {
        private final Object2IntMap<Holder<Enchantment>> enchantments;
        public PoolBuilt(EnchantmentMenu enchantmentMenu, Player player, RegistryAccess registryAccess,
                         ItemStack itemStack, int slot, int cost, List<EnchantmentInstance> enchants) {
            super(enchantmentMenu, player, registryAccess, itemStack, slot, cost);
            this.enchantments = METEHelper.toMap(enchants);
        }
        public void setEnchantmentLevel(ResourceKey<Enchantment> enchantment,int level){
            setEnchantmentLevel(getRegistry().getHolderOrThrow(enchantment),level);
        }
        private void setEnchantmentLevel(Holder<Enchantment> enchantment,int level){
            // Level zero means delete, so this path never stores a zero level; negative levels are
            // stored as given.
            if (level == 0){
                getEnchantments().remove(enchantment);
            }else {
                getEnchantments().put(enchantment,level);
            }
        }
        public void addEnchantmentLevel(ResourceKey<Enchantment> enchantment, int level){
            addEnchantmentLevel(getRegistry().getHolderOrThrow(enchantment),level);
        }
        private void addEnchantmentLevel(Holder<Enchantment> enchantment, int level){
            // merge adds to an existing level or inserts the level when absent, then the
            // two-argument remove drops the entry only if the sum is exactly zero; for example 3
            // plus -3 removes the enchantment, while 2 plus -3 leaves -1.
            getEnchantments().merge(enchantment,level,Integer::sum);
            getEnchantments().remove(enchantment, 0);
        }
        public void removeEnchantment(ResourceKey<Enchantment> enchantment){
            removeEnchantment(getRegistry().getHolderOrThrow(enchantment));
        }
        private void removeEnchantment(Holder<Enchantment> enchantment){
            getEnchantments().remove(enchantment);
        }

        /**
         * Returns the live map, so callers may edit it directly and getResult will reflect those
         * edits.
         */
        public Map<Holder<Enchantment>, Integer> getEnchantments() {
            return enchantments;
        }
        /**
         * Builds a new list on each call from the current map, in map iteration order rather than
         * the original selection order.
         */
        public List<EnchantmentInstance> getResult(){
            return METEHelper.toList(enchantments);
        }
    }
    /**
     * Carries the list about to be applied plus the level and block position; edits go to a
     * separate map and reach that list only when redirect is called.
     */
    public static class EnchantItem extends EnchantingTableEvent {
        private final Object2IntMap<Holder<Enchantment>> enchantments;
        private final List<EnchantmentInstance> originalEnchantments;
        private final Level level;
        private final BlockPos pos;

        public EnchantItem(EnchantmentMenu enchantmentMenu, Player player, Level level, BlockPos blockPos, ItemStack itemstack, int slot, int cost, List<EnchantmentInstance> list) {
            super(enchantmentMenu, player, level.registryAccess(), itemstack, slot, cost);
            this.enchantments = METEHelper.toMap(list);
            // Kept by reference so redirect can overwrite it in place, which requires the list to
            // be mutable.
            this.originalEnchantments = list;
            this.level = level;
            this.pos = blockPos;
        }

        public void setEnchantmentLevel(ResourceKey<Enchantment> enchantment,int level){
            setEnchantmentLevel(getRegistry().getHolderOrThrow(enchantment),level);
        }
        private void setEnchantmentLevel(Holder<Enchantment> enchantment,int level){
            if (level == 0){
                getEnchantments().remove(enchantment);
            }else {
                getEnchantments().put(enchantment,level);
            }
        }
        public void addEnchantmentLevel(ResourceKey<Enchantment> enchantment, int level){
            addEnchantmentLevel(getRegistry().getHolderOrThrow(enchantment),level);
        }
        private void addEnchantmentLevel(Holder<Enchantment> enchantment, int level){
            // Same add-then-drop-zero rule as in PoolBuilt: a sum of exactly zero removes the
            // entry.
            getEnchantments().merge(enchantment,level,Integer::sum);
            getEnchantments().remove(enchantment, 0);
        }
        public void removeEnchantment(ResourceKey<Enchantment> enchantment){
            removeEnchantment(getRegistry().getHolderOrThrow(enchantment));
        }
        private void removeEnchantment(Holder<Enchantment> enchantment){
            getEnchantments().remove(enchantment);
        }
        public Map<Holder<Enchantment>, Integer> getEnchantments() {
            return enchantments;
        }

        public Level getLevel() {
            return level;
        }

        public BlockPos getPos() {
            return pos;
        }

        // Writes the edited enchantments back into the list the menu applies to the item
        public void redirect(){
            // Clearing first replaces rather than appends, so enchantments removed from the map
            // vanish from the list; even with no edits, redirect collapses duplicates and reorders
            // the list to the map's iteration order.
            originalEnchantments.clear();
            originalEnchantments.addAll(METEHelper.toList(enchantments));
        }
    }

    public EnchantmentMenu getEnchantmentMenu() {
        return enchantmentMenu;
    }
    public Player getPlayer() {
        return player;
    }
    public RegistryAccess getRegistryAccess() {
        return registryAccess;
    }
    public ItemStack getItemStack() {
        return itemStack;
    }
    public int getSlot() {
        return slot;
    }
    public int getCost() {
        return cost;
    }
    /**
     * Resolved once in the constructor and used by every key and tag lookup in the subclasses.
     */
    public Registry<Enchantment> getRegistry() {
        return registry;
    }
}
