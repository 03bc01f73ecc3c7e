/*
 * Registers two small entity types in the ixnenex namespace, shockwave and metal radar, which
 * share the same settings. register must receive the mod event bus for the deferred entries to be
 * created.
 */
package com.ixnenex.init;

import com.ixnenex.entity.MetalRadarEntity;
import com.ixnenex.entity.ShockwaveEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModEntities {

    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "ixnenex");

    /**
     * The 0.1 by 0.1 hitbox is nearly point-sized. Clients within 96 blocks track the entity, and
     * an update interval of 1 sends its state every tick. The key passed to build repeats the
     * registration path, so the two must change together.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ShockwaveEntity>> SHOCKWAVE = ENTITY_TYPES.register(
            "shockwave",
            id -> EntityType.Builder.<ShockwaveEntity>of(ShockwaveEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(96)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("ixnenex", "shockwave")))
    );

    /**
     * Uses exactly the same size and tracking settings as the shockwave, under the path
     * metal_radar.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MetalRadarEntity>> METAL_RADAR = ENTITY_TYPES.register(
            "metal_radar",
            id -> EntityType.Builder.<MetalRadarEntity>of(MetalRadarEntity::new, MobCategory.MISC)
                    .sized(0.1F, 0.1F)
                    .clientTrackingRange(96)
                    .updateInterval(1)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("ixnenex", "metal_radar")))
    );

    private ModEntities() {
    }

    public static void register(IEventBus modEventBus) {
        ENTITY_TYPES.register(modEventBus);
    }
}
