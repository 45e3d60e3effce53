// Stand-in for Minecraft 1.20.1's AbstractWidget (host API, not rebuilt): position, size, message, active and visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible

    private int x;
    private int y;
    private final int width;
    private final int height;
    private final Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int m_93694_() { // getHeight
        return height;
    }

    public void m_253211_(int y) { // setY
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public Component getMessage() {
        return message;
    }

    // Host: draws the widget when visible.
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The game also updates the hovered state and the tooltip here; this stub only calls
        // renderWidget.
        if (f_93624_) {
            renderWidget(graphics, mouseX, mouseY, partialTick);
        }
    }

    protected abstract void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
