/*
 * Holds only the registry key for the shockwave enchantment. The enchantment itself is looked up
 * in the level's registry when it is used, as SwordWaveHandler does.
 */
package com.ixnenex.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantment;

public final class ModEnchantments {

    public static final ResourceKey<Enchantment> SHOCKWAVE = ResourceKey.create(
            Registries.ENCHANTMENT,
            Identifier.fromNamespaceAndPath("ixnenex", "shockwave")
    );

    private ModEnchantments() {
    }
}
