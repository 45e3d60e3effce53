// Stand-in for Minecraft 1.20.1's Font (host API, not rebuilt): text widths from a plain fixed metric, nothing is drawn.
package net.minecraft.client.gui;

public class Font {

    // Host: 6 pixels per character (5 of glyph, 1 of spacing), 4 for a space.
    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); i++) {
            w += text.charAt(i) == ' ' ? 4 : 6;
        }
        return w;
    }
}
