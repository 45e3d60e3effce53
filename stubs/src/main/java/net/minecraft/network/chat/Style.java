// Stand-in for Minecraft 1.20.1's Style (host API, not rebuilt): an immutable text style (colour, underline, click).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null);

    private final ChatFormatting color;
    private final Boolean underlined;
    private final ClickEvent clickEvent;

    private Style(ChatFormatting color, Boolean underlined, ClickEvent clickEvent) {
        this.color = color;
        this.underlined = underlined;
        this.clickEvent = clickEvent;
    }

    public ChatFormatting color() {
        return color;
    }

    public Boolean underlined() {
        return underlined;
    }

    public ClickEvent clickEvent() {
        return clickEvent;
    }

    /**
     * Any format is kept as the colour here; Minecraft turns a non-colour format into a null
     * colour.
     */
    public Style withColor(ChatFormatting color) {
        return new Style(color, underlined, clickEvent);
    }

    public Style m_131162_(Boolean underlined) { // withUnderlined
        return new Style(color, underlined, clickEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) { // withClickEvent
        return new Style(color, underlined, clickEvent);
    }
}
