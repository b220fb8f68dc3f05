/*
 * Hooks the enchanting menu so each offered option and each applied enchantment pass through
 * EnchantingTableEvent listeners. The constructor hook records the player, which
 * getEnchantmentList needs because it is given none. getEnchantmentList rebuilds the selection: it
 * seeds the menu's random source, gathers the table's enchantment tag into a set, posts AddToPool
 * then RemoveFromPool on that set, selects from what remains and posts PoolBuilt for the final
 * list. When an enchantment button is handled, EnchantItem is posted just before the item receives
 * its enchantments, and its edits are redirected into the list being applied.
 */
package net.syvalix.mete.mixins;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.sugar.Local;

import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.syvalix.mete.api.METEHelper;
import net.syvalix.mete.api.event.EnchantingTableEvent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EnchantmentMenu.class)
public class EnchantmentMenuMixin {
    @Shadow @Final private RandomSource random;

    @Shadow @Final private DataSlot enchantmentSeed;

    @Shadow @Final public int[] costs;

    /**
     * Null until the constructor tail runs; assigned only from the inventory's owner and passed to
     * every pool event.
     */
    @Unique
    private Player mete$player;
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;Lnet/minecraft/world/inventory/ContainerLevelAccess;)V",at = @At("TAIL"))
    private void mete$init(int containerId, Inventory playerInventory, ContainerLevelAccess access, CallbackInfo ci){
        this.mete$player = playerInventory.player;
    }

    // Replaces the vanilla selection so the candidate pool and the result can be changed by events
    @WrapMethod(method = "getEnchantmentList")
    private List<EnchantmentInstance> getEnchantmentList(RegistryAccess registryAccess, ItemStack stack, int slot, int cost, Operation<List<EnchantmentInstance>> original){
        // Seeding with seed plus slot makes each option reproducible from the shared seed, so
        // repeated calls for the same seed and slot draw the same numbers; for example seed 100
        // gives slots 0, 1 and 2 the seeds 100, 101 and 102.
        random.setSeed(enchantmentSeed.get() + slot);
        ObjectOpenHashSet<Holder<Enchantment>> set = new ObjectOpenHashSet<>();

        // If the tag is absent the set starts empty and only AddToPool listeners can fill it.
        registryAccess.registryOrThrow(Registries.ENCHANTMENT).getTag(EnchantmentTags.IN_ENCHANTING_TABLE).ifPresent(tag -> {
            for (Holder<Enchantment> enchantmentHolder : tag) {
                set.add(enchantmentHolder);
            }
        });

        NeoForge.EVENT_BUS.post(new EnchantingTableEvent.AddToPool(METEHelper.cast(this),mete$player,registryAccess,stack,slot,cost,set));
        NeoForge.EVENT_BUS.post(new EnchantingTableEvent.RemoveFromPool(METEHelper.cast(this),mete$player,registryAccess,stack,slot,cost,set));
        // An empty pool yields an immutable empty list without posting PoolBuilt.
        if (set.isEmpty()){
            return List.of();
        }

        List<EnchantmentInstance> list = EnchantmentHelper.selectEnchantment(random, stack, cost, set.stream());
        // For a plain book one randomly chosen enchantment is dropped when more than one was
        // selected, using the same seeded random source.
        if (stack.is(Items.BOOK) && list.size() > 1) {
            list.remove(random.nextInt(list.size()));
        }
        // post returns the event it was given, so getResult reads the map after every listener has
        // run.
        return NeoForge.EVENT_BUS.post(new EnchantingTableEvent.PoolBuilt(METEHelper.cast(this),mete$player,registryAccess,stack,slot,cost,list)).getResult();
    }
    @Inject(method = "lambda$clickMenuButton$1",at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/Item;applyEnchantments(Lnet/minecraft/world/item/ItemStack;Ljava/util/List;)Lnet/minecraft/world/item/ItemStack;"))
    private void enchant(ItemStack itemstack, int id, Player player, int lapisCost, ItemStack lapis, Level level, BlockPos blockPos, CallbackInfo ci, @Local List<EnchantmentInstance> list){
        // costs[id] is the cost of the clicked option, and redirect rewrites the local list in
        // place just before applyEnchantments reads it.
        NeoForge.EVENT_BUS.post(new EnchantingTableEvent.EnchantItem(METEHelper.cast(this),player,level,blockPos,itemstack,id,costs[id],list)).redirect();
    }
}
