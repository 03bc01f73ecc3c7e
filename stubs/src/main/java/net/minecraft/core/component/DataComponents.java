// Stand-in for Minecraft's DataComponents: the component kinds IxneNex and the host use.
package net.minecraft.core.component;

import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size",
            builder -> builder.persistent(ExtraCodecs.intRange(1, 99)).networkSynchronized(ByteBufCodecs.VAR_INT));
    /**
     * These kinds get no codecs here, so codec() and streamCodec() give null for them. Minecraft's
     * versions are saved and network-synced.
     */
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", UnaryOperator.identity());
    public static final DataComponentType<Integer> DAMAGE = register("damage", UnaryOperator.identity());
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", UnaryOperator.identity());
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", UnaryOperator.identity());
    public static final DataComponentType<Integer> REPAIR_COST = register("repair_cost", UnaryOperator.identity());
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = register("enchantments", UnaryOperator.identity());
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", UnaryOperator.identity());
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", UnaryOperator.identity());
    public static final DataComponentType<Tool> TOOL = register("tool", UnaryOperator.identity());

    private DataComponents() {
    }

    private static <T> DataComponentType<T> register(String name, UnaryOperator<DataComponentType.Builder<T>> operator) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name, operator.apply(DataComponentType.builder()).build());
    }
}
