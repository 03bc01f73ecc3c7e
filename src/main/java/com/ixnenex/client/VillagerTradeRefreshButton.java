package com.ixnenex.client;

import com.ixnenex.config.IxneNexConfig;
import com.ixnenex.network.ResetVillagerTradesC2SPayload;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * Adds an optional "Refresh" button to the villager trading screen.
 *
 * Shown only when {@link IxneNexConfig#villagerTradeRefreshEnabled()} is enabled.
 */
@EventBusSubscriber(modid = "ixnenex", value = Dist.CLIENT)
public final class VillagerTradeRefreshButton {

    private static final Component LABEL = Component.translatable("gui.ixnenex.villager_trades.refresh");

    private static final Tooltip TOOLTIP = Tooltip.create(
            Component.translatable("gui.ixnenex.villager_trades.refresh.tooltip")
    );

    private VillagerTradeRefreshButton() {
    }

    /**
     * Runs after each init of the screen, so the position is recalculated whenever the screen is
     * rebuilt.
     */
    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        // The config is read at init time, so a change applies the next time a merchant screen is
        // initialised.
        if (!IxneNexConfig.villagerTradeRefreshEnabled()) {
            return;
        }

        if (!(event.getScreen() instanceof MerchantScreen merchantScreen)) {
            return;
        }

        // Place the button near the top-right corner of the merchant screen.
        int width = 32;
        int height = 14;
        int margin = 4;

        // Right-aligned inside the panel. Example: guiLeft 100 and xSize 276 give x = 100 + 276 -
        // 4 - 32 = 340.
        int x = merchantScreen.getGuiLeft() + merchantScreen.getXSize() - margin - width;
        int y = merchantScreen.getGuiTop() + margin;

        // The payload carries no fields.
        Button button = Button.builder(LABEL, b -> {
                    // C2S: ask the server to reset the villager trades.
                    ClientPacketDistributor.sendToServer(new ResetVillagerTradesC2SPayload());
                })
                .bounds(x, y, width, height)
                .tooltip(TOOLTIP)
                .build();

        // Enable it always.
        button.active = true;

        event.addListener(button);
    }
}
