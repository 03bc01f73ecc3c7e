/*
 * Captures a living mob into an item stack and spawns it again later. interactLivingEntity saves
 * the mob's data and type id into the stack's custom data, forces the glint on and removes the
 * mob; useOn rebuilds a mob of that type from the saved data at the clicked face, then clears the
 * data and the glint. The type key is the only marker of a full stack, and hasCapturedEntity reads
 * it in both paths. All changes happen on the server, while the client only answers SUCCESS.
 */
package com.ixnenex.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

/**
 * Right-clicking a mob stores it in the Eggifier; right-clicking a block lets it out again. A stack
 * holds one mob at a time and glints while it holds one.
 */
public class EggifierItem extends Item {
    /**
     * Present only while a mob is stored; hasCapturedEntity tests this key alone.
     */
    private static final String TYPE_KEY = "EntityType";
    /**
     * The mob's saved data, written without its type id, which TYPE_KEY holds instead.
     */
    private static final String DATA_KEY = "EntityData";

    public EggifierItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Players are never captured, and a full Eggifier leaves the click to others.
        if (target instanceof Player || hasCapturedEntity(stack)) {
            return InteractionResult.PASS;
        }
        // The client answers SUCCESS without changing anything; the capture itself happens in the
        // server's call.
        if (player.level().isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // The type id and the saved data are enough to create the same mob again.
        TagValueOutput data = TagValueOutput.createWithContext(ProblemReporter.DISCARDING, player.level().registryAccess());
        target.saveWithoutId(data);
        CompoundTag tag = new CompoundTag();
        // The registry id as text, such as "minecraft:pig", which useOn later parses back.
        tag.putString(TYPE_KEY, String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(target.getType())));
        tag.put(DATA_KEY, data.buildResult());
        // Any custom data the stack held before is replaced by this new tag.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        // The glint is forced on whatever the enchantments are, and forced off again on release.
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

        // Removed only after its data is on the stack; discard takes it out without a death, so it
        // leaves no drops.
        target.discard();
        return InteractionResult.SUCCESS_SERVER;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        ItemStack stack = context.getItemInHand();
        // An empty Eggifier passes, leaving the click to the block or to other handlers.
        if (!hasCapturedEntity(stack)) {
            return InteractionResult.PASS;
        }
        Level level = context.getLevel();
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        // hasCapturedEntity has just found the component, so get returns a value here.
        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA).copyTag();
        // The stored id is parsed and looked up; if the id is unknown or create gives no entity,
        // entity ends up null.
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(tag.getStringOr(TYPE_KEY, "")))
                .map(type -> type.create(level, EntitySpawnReason.SPAWN_ITEM_USE))
                .orElse(null);
        // An id that no longer names a creatable entity keeps the stack as it is.
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        // The saved data includes the old position, which setPos below replaces.
        entity.load(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), (CompoundTag) tag.get(DATA_KEY)));

        // Released on the clicked face, centred on the block there. For example, clicking the top of
        // (10, 64, 5) places it at (10.5, 65, 5.5).
        BlockPos at = context.getClickedPos().relative(context.getClickedFace());
        entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(entity);

        // With the data gone hasCapturedEntity is false again, so the stack can capture another
        // mob.
        stack.remove(DataComponents.CUSTOM_DATA);
        stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, false);
        return InteractionResult.SUCCESS_SERVER;
    }

    /**
     * Used by both use paths; a stack that has custom data but no type key counts as empty.
     */
    public static boolean hasCapturedEntity(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().contains(TYPE_KEY);
    }
}
