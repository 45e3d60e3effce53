// Stand-in for Minecraft 1.20.1's GuiGraphics (host API, not rebuilt): records the text it is asked to draw, counts fills, records the textures it blits.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public class GuiGraphics {
    private final List<String> texts = new ArrayList<>();
    private int fills;
    private final List<String> blits = new ArrayList<>();

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) { // drawString
        texts.add(text);
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) { // drawCenteredString
        m_280056_(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) { // blit
        blits.add(texture.toString());
    }

    public void m_280246_(float r, float g, float b, float a) { // setColor
        // A tint for later draws; nothing is drawn, so it changes nothing here.
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) { // fill
        fills++;
    }

    // Tooltips are not reported: the start shows a screen's own text, not what hovers over it.
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) { // renderTooltip
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) { // renderTooltip
    }

    // Host reports: the text drawn, in order; how many fills; the textures blitted, in order.
    public List<String> texts() {
        return List.copyOf(texts);
    }

    public int fillCount() {
        return fills;
    }

    public List<String> blits() {
        return List.copyOf(blits);
    }
}
