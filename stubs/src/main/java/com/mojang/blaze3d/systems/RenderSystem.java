// Stand-in for Minecraft 1.20.1's RenderSystem (host API, not rebuilt): render state calls are accepted and ignored, nothing is drawn.
package com.mojang.blaze3d.systems;

public class RenderSystem {

    private RenderSystem() {
    }

    public static void enableBlend() {
    }
}
