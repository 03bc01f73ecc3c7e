// Stand-in for Minecraft's FishingRodItem: use casts a hook, or reels in the one that is out.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

public class FishingRodItem extends Item {
    public FishingRodItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack rod = player.getItemInHand(hand);
        if (player.fishing != null) {
            if (!level.isClientSide()) {
                int damage = player.fishing.retrieve(rod);
                // Damage is added directly, with no Unbreaking roll and no breaking at max damage
                // as the game's hurtAndBreak does.
                rod.set(DataComponents.DAMAGE, rod.getOrDefault(DataComponents.DAMAGE, 0) + damage);
            }
        } else if (!level.isClientSide()) {
            level.addFreshEntity(new FishingHook(player, level));
        }
        return InteractionResult.SUCCESS;
    }
}
