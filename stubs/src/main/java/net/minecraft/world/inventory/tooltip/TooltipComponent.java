// Stand-in for Minecraft 1.20.1's TooltipComponent (host API, not rebuilt): the image part of a tooltip (the mod passes none).
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
