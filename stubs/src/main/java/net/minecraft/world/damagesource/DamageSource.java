// Stand-in for Minecraft's DamageSource: what kind of damage, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(String msgId, Entity attacker) {
}
