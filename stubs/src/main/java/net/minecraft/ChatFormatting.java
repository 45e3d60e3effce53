// Stand-in for Minecraft 1.20.1's ChatFormatting (host API, not rebuilt): the text colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GRAY("gray"),
    GOLD("gold");

    private final String jsonName;

    ChatFormatting(String jsonName) {
        this.jsonName = jsonName;
    }

    public String jsonName() {
        return jsonName;
    }
}
