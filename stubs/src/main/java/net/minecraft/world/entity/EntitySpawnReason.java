// Stand-in for Minecraft's EntitySpawnReason: why an entity is created; only the reason IxneNex gives.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    SPAWN_ITEM_USE
}
