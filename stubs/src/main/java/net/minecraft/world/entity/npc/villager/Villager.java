// Stand-in for Minecraft's Villager: trades with a player; its offers are drawn when first asked for.
package net.minecraft.world.entity.npc.villager;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public class Villager extends Mob {
    /** What a level-1 villager may ask a single emerald for. */
    private static final List<ItemStack> TRADES = List.of(new ItemStack(Items.APPLE, 4), new ItemStack(Items.COD, 6), new ItemStack(Items.STICK, 32),
            new ItemStack(Items.COAL, 15), new ItemStack(Items.STRING, 20), new ItemStack(Items.LEATHER, 6));
    private static final int OFFERS_PER_LEVEL = 2;
    private Player tradingPlayer;
    private int villagerXp;
    private VillagerData villagerData = new VillagerData(1);
    private MerchantOffers offers;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    public void setTradingPlayer(Player tradingPlayer) {
        this.tradingPlayer = tradingPlayer;
    }

    public int getVillagerXp() {
        return villagerXp;
    }

    public void setVillagerXp(int villagerXp) {
        this.villagerXp = villagerXp;
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public void setOffers(MerchantOffers offers) {
        this.offers = offers;
    }

    /** Draws a fresh list with the level's random when there is none. */
    public MerchantOffers getOffers() {
        if (offers == null) {
            offers = new MerchantOffers();
            for (int i = 0; i < OFFERS_PER_LEVEL; i++) {
                // Uses the level's random and may pick the same trade twice, where Minecraft uses
                // the villager's own random and distinct entries.
                ItemStack wanted = TRADES.get(level().random.nextInt(TRADES.size()));
                offers.add(new MerchantOffer(wanted.copy(), new ItemStack(Items.EMERALD)));
            }
        }
        return offers;
    }

    public boolean showProgressBar() {
        return true;
    }

    /** Work-site restocking is not modelled, so a villager can always restock. */
    public boolean canRestock() {
        return true;
    }
}
