// Stand-in for Minecraft's Player: inventory, cooldowns, stats, messages and the tick events.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    /** Messages shown to this player, chat and action bar alike, in order, for a test to read. */
    public final List<Component> messages = new ArrayList<>();
    public FishingHook fishing;
    /** The open menu; null while no container screen is open. */
    public AbstractContainerMenu containerMenu;
    private final Inventory inventory = new Inventory(this);
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private final Map<Identifier, Integer> stats = new HashMap<>();
    private final String name;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        attributes.put(Attributes.ATTACK_DAMAGE, new AttributeInstance(1.0));
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public String getScoreboardName() {
        return name;
    }

    /**
     * Creative mode alone is enough here; the game also requires operator permission level 2
     * before game master blocks can be used.
     */
    public boolean canUseGameMasterBlocks() {
        return abilities.instabuild;
    }

    /** The attack cooldown is not modelled, so attacks are always at full strength. */
    public float getAttackStrengthScale(float partialTick) {
        return 1.0F;
    }

    /**
     * The actionBar flag is ignored and every message is appended to the list, while the game
     * shows action-bar messages above the hotbar instead of in chat.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
    }

    public void awardStat(Identifier stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    public int getStat(Identifier stat) {
        return stats.getOrDefault(stat, 0);
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** Hands and armour live in the inventory: main hand is the selected slot, offhand slot 40. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        int index = inventorySlot(slot);
        return index < 0 ? super.getItemBySlot(slot) : inventory.getItem(index);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        int index = inventorySlot(slot);
        if (index < 0) {
            super.setItemSlot(slot, stack);
        } else {
            inventory.setItem(index, stack);
        }
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedSlot();
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            case BODY -> -1;
        };
    }
}
