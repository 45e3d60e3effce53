// Stand-in for Minecraft 1.20.1's BossEvent (host API, not rebuilt): a boss bar's name, colour and progress.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;

    public BossEvent(Component name, BossBarColor color) {
        this.name = name;
        this.color = color;
    }

    public Component getName() {
        return name;
    }

    public BossBarColor getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) { // setProgress
        this.progress = progress;
    }

    public enum BossBarColor {
        BLUE,
        PURPLE,
        RED
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
