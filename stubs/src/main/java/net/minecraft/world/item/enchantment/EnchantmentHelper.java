// Stand-in for Minecraft's EnchantmentHelper: reads and writes a stack's enchantments; no enchantment effects are modelled.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return getEnchantmentsForCrafting(stack).getLevel(enchantment);
    }

    /**
     * Always reads ENCHANTMENTS, while Minecraft reads STORED_ENCHANTMENTS for an enchanted book.
     */
    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Likewise always writes ENCHANTMENTS.
     */
    public static void setEnchantments(ItemStack stack, ItemEnchantments enchantments) {
        stack.set(DataComponents.ENCHANTMENTS, enchantments);
    }

    /** Damage effects of enchantments are not modelled: the damage passes through unchanged. */
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) {
        return damage;
    }

    /** Post-attack effects of enchantments are not modelled. */
    public static void doPostAttackEffects(ServerLevel level, Entity target, DamageSource source) {
    }
}
