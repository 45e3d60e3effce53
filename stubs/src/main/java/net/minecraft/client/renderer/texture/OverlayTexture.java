// Stand-in for Minecraft 1.20.1's OverlayTexture (host API, not rebuilt): packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = pack(0, 10); // NO_OVERLAY

    private OverlayTexture() {
    }

    // u in the low 16 bits, v in the high 16.
    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
