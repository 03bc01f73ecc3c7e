/*
 * Adds configured bonus items to a player's fishing catch, scaled by Luck of the Sea. The event
 * hook skips players holding the auto fishing rod in either hand. It reads the Luck level from the
 * main-hand item, rolls the extra drops, and spawns each one at the player's position. The rolling
 * is exposed through public overloads that all end in the luck-and-random version, so other code
 * can produce the same extras from a level and player, from a luck level alone, or with its own
 * random source.
 */
package com.ixnenex.events;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

@EventBusSubscriber(modid = "ixnenex")
public class FishPlusHandler {
    @SubscribeEvent
    public static void onPlayerFishItem(ItemFishedEvent event) {
        execute(event);
    }

    /**
     * This is public so it can be called without the event bus; a null event does nothing.
     */
    public static void execute(ItemFishedEvent event) {
        if (event == null) {
            return;
        }
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }
        if (!(player.level() instanceof Level level)) {
            return;
        }

        // Catches made with the auto fishing rod in either hand get no bonus items here.
        if (player.getMainHandItem().is(ModItems.AUTO_FISHING_ROD.get())
                || player.getOffhandItem().is(ModItems.AUTO_FISHING_ROD.get())) {
            return;
        }

        Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> luckHolder = enchantmentRegistry.getOrThrow(Enchantments.LUCK_OF_THE_SEA);
        // Luck comes only from the main-hand item, so a rod held in the off hand counts as level
        // 0.
        int luck = EnchantmentHelper.getItemEnchantmentLevel(luckHolder, player.getMainHandItem());

        for (ItemStack extra : generateExtraDrops(luck, level.getRandom())) {
            drop(level, player, extra);
        }
    }

    public static List<ItemStack> generateExtraDrops(Level level, Player player) {
        Registry<Enchantment> enchantmentRegistry = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Holder<Enchantment> luckHolder = enchantmentRegistry.getOrThrow(Enchantments.LUCK_OF_THE_SEA);
        int luck = EnchantmentHelper.getItemEnchantmentLevel(luckHolder, player.getMainHandItem());
        return generateExtraDrops(luck, level.getRandom());
    }

    /**
     * Each call builds a new random source, so results cannot be reproduced from a seed.
     */
    public static List<ItemStack> generateExtraDrops(int luck) {
        return generateExtraDrops(luck, RandomSource.create());
    }

    /**
     * For each rule, the chance is multiplied by 1 plus luck, capped at 1, and tested with one
     * nextDouble draw. For example, chance 0.1 with luck 3 becomes 0.4, so a draw of 0.35 passes.
     * The count is a value in the rule's range plus luck, and at least 1. For example, a range of
     * 1..2 with luck 3 gives 4 or 5. Negative luck is treated as 0.
     */
    public static List<ItemStack> generateExtraDrops(int luck, RandomSource random) {
        int safeLuck = Math.max(0, luck);
        List<ItemStack> extras = new ArrayList<>();

        for (IxneNexConfig.FishPlusExtraDrop rule : IxneNexConfig.fishPlusExtraDrops()) {
            double chanceMul = 1.0 + safeLuck;
            double effectiveChance = rule.chance() * chanceMul;
            // A rule with a non-positive chance is skipped without drawing a random value.
            if (effectiveChance <= 0.0) {
                continue;
            }
            if (effectiveChance > 1.0) {
                effectiveChance = 1.0;
            }
            if (random.nextDouble() >= effectiveChance) {
                continue;
            }
            int base = nextIntInclusive(random, rule.minCount(), rule.maxCount());
            // The floor of 1 keeps zero or negative configured counts from producing empty stacks.
            int amount = Math.max(1, base + safeLuck);
            extras.add(new ItemStack(rule.item(), amount));
        }

        return extras;
    }

    /**
     * Returns a value in [min, max] inclusive; for example, 2..5 gives 2 + nextInt(4). A reversed
     * or equal range returns min.
     */
    private static int nextIntInclusive(RandomSource random, int min, int max) {
        if (min >= max) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    /**
     * Spawns the stack as a new item entity at the player's exact coordinates.
     */
    private static void drop(Level level, Player player, ItemStack stack) {
        ItemEntity entity = new ItemEntity(
                level,
                player.getX(),
                player.getY(),
                player.getZ(),
                stack
        );
        level.addFreshEntity(entity);
    }
}
