// Stand-in for Minecraft's ServerPlayer: the server's player, which records the merchant offers it is sent.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;

public class ServerPlayer extends Player {
    /** The last offers sent to this player's merchant screen, and the menu id they went to. */
    public MerchantOffers lastMerchantOffers;
    public int lastMerchantContainerId = -1;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public void sendMerchantOffers(int containerId, MerchantOffers offers, int villagerLevel, int villagerXp, boolean showProgress, boolean canRestock) {
        // villagerLevel, villagerXp, showProgress and canRestock are dropped; Minecraft sends them
        // with the offers.
        this.lastMerchantContainerId = containerId;
        this.lastMerchantOffers = offers;
    }
}
