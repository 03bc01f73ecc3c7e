// Stand-in for Minecraft's DamageSources: only the player attack source.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player attacker) {
        return new DamageSource("player", attacker);
    }
}
