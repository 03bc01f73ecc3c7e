// Stand-in for Minecraft's FishingHook: a cast hook that bites after a while and can be reeled in.
package net.minecraft.world.entity.projectile;

import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.ItemFishedEvent;

public class FishingHook extends Entity {
    private static final EntityDataAccessor<Boolean> DATA_BITING = SynchedEntityData.defineId(FishingHook.class, EntityDataSerializers.BOOLEAN);
    /** Ticks in the water before a fish bites. */
    private static final int TICKS_TO_BITE = 20;
    private final Player owner;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
        owner.fishing = this;
        setPos(owner.getX(), owner.getEyeY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_BITING, false);
    }

    @Override
    public void tick() {
        // The hook never moves or checks for water here; a real hook flies, floats and waits a
        // random time before a bite.
        if (!level().isClientSide() && tickCount >= TICKS_TO_BITE) {
            entityData.set(DATA_BITING, true);
        }
    }

    public Player getPlayerOwner() {
        return owner;
    }

    /**
     * Reels the hook in. A biting hook posts ItemFishedEvent with its catch (one cod); unless a listener
     * cancels it, the catch lands at the player. Returns the damage the rod takes.
     */
    public int retrieve(ItemStack rod) {
        int rodDamage = 0;
        if (!level().isClientSide() && entityData.get(DATA_BITING)) {
            ItemFishedEvent event = NeoForge.EVENT_BUS.post(new ItemFishedEvent(List.of(new ItemStack(Items.COD)), 1, this));
            if (!event.isCanceled()) {
                for (ItemStack stack : event.getDrops()) {
                    // The catch appears at the player's position, while in the game it spawns at
                    // the hook and flies toward the player.
                    level().addFreshEntity(new ItemEntity(level(), owner.getX(), owner.getY(), owner.getZ(), stack));
                }
            }
            rodDamage = event.getRodDamage();
        }
        discard();
        return rodDamage;
    }

    @Override
    public void remove(RemovalReason reason) {
        if (owner.fishing == this) {
            owner.fishing = null;
        }
        super.remove(reason);
    }
}
