package com.ixnenex;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.config.IxneNexDefaultConfigs;
import com.ixnenex.dispenser.BoneMealPlusDispenserBehavior;
import com.ixnenex.events.MaxStackSizeHandler;
import com.ixnenex.init.ModBlockEntities;
import com.ixnenex.init.ModBlocks;
import com.ixnenex.init.ModCapabilities;
import com.ixnenex.init.ModEntities;
import com.ixnenex.init.ModItems;
import com.ixnenex.network.ModNetworking;

import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.DispenserBlock;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * Main mod entry point.
 */
@Mod(IxneNexMain.MODID)
public class IxneNexMain {
    public static final String MODID = "ixnenex";
    /**
     * The default config file is written before registerConfig so the spec loads from that file.
     * Deferred registers must be attached to the mod bus here, in the constructor, before
     * registration events fire.
     */
    public IxneNexMain(IEventBus modEventBus) {

        // Ensure the default common config file ixnenex-common.toml exists.
        IxneNexDefaultConfigs.ensureDefaultCommonConfigFileExists();
        // Register the ixnenex common config.
        ModLoadingContext.get().getActiveContainer().registerConfig(
                ModConfig.Type.COMMON,
                IxneNexConfig.SPEC,
                "ixnenex-common.toml"
        );

        // Register all deferred registers
        ModItems.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModBlockEntities.register(modEventBus);

        // Register entities
        ModEntities.register(modEventBus);


        // Register event listeners
        modEventBus.addListener(this::commonSetup);

        // Lowest priority so the max stack size change runs after other listeners.
        modEventBus.addListener(EventPriority.LOWEST, MaxStackSizeHandler::onModifyDefaultComponents);

        // Register capabilities
        modEventBus.addListener(ModCapabilities::onRegisterCapabilities);

        // Register networking
        modEventBus.addListener(ModNetworking::registerPayloadHandlers);

        // Client-only registration, loaded by reflection so client classes are not linked on the server
        if (FMLEnvironment.getDist().isClient()) {
            // Any failure here is swallowed, so a missing class, a missing register method or an
            // exception inside it silently skips client setup.
            try {
                Class.forName("com.ixnenex.client.ClientModBusRegistrar")
                    .getMethod("register", IEventBus.class)
                    .invoke(null, modEventBus);
            } catch (Throwable ignored) {
            }
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
        // enqueueWork runs the lambda serially after parallel setup, so the shared dispenser
        // registry is not changed from the parallel setup threads.
        event.enqueueWork(() -> {
            // Wrap the vanilla bone meal dispenser behavior.
            DispenseItemBehavior vanilla =
                    DispenserBlock.DISPENSER_REGISTRY.get(Items.BONE_MEAL);
            // The existing behavior must be read before registerBehavior replaces it, because the
            // wrapper is built around it. If bone meal has no behavior, nothing is installed.
            if (vanilla != null) {
                DispenserBlock.registerBehavior(Items.BONE_MEAL, new BoneMealPlusDispenserBehavior(vanilla));
            }
        });
    }
}
