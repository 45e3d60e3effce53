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

    public boolean isOnCooldown(Item item) {
        return remaining(item) > 0;
    }

    public int remaining(Item item) {
        Integer end = this.endTicks.get(item);
        return end == null ? 0 : Math.max(0, end - this.tickCount);
    }

    // Called once per player tick.
    public void tick() {
        this.tickCount++;
        this.endTicks.values().removeIf(end -> end <= this.tickCount);
    }
}
