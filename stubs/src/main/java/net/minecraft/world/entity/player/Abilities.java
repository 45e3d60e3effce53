// Stand-in for Minecraft 1.20.1's Abilities (host API, not rebuilt): what a player's game mode allows.
package net.minecraft.world.entity.player;

import net.minecraft.world.level.GameType;

public class Abilities {
    // Creative players take no damage.
    public boolean invulnerable;

    public void update(GameType mode) {
        invulnerable = mode == GameType.CREATIVE;
    }
}
