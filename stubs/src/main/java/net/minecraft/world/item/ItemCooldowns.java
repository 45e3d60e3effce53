// Stand-in for Minecraft 1.20.1's ItemCooldowns (host API, not rebuilt): per-item cooldowns of one player, in ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTicks = new HashMap<>();
    private int tickCount;

    public void m_41524_(Item item, int ticks) { // addCooldown
        this.endTicks.put(item, this.tickCount + ticks);
    }

    // Called once per player tick.
    public void tick() {
        this.tickCount++;
        this.endTicks.values().removeIf(end -> end <= this.tickCount);
    }
}
