// Stand-in for Minecraft 1.20.1's BufferBuilder (host API, not rebuilt): counts the vertices it is given, draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferBuilder implements VertexConsumer {
    private int vertices;

    @Override
    public VertexConsumer vertex(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) { // color
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) { // uv
        return this;
    }

    @Override
    public VertexConsumer overlayCoords(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer uv2(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() { // endVertex
        vertices++;
    }

    // Host: finished vertices.
    public int vertexCount() {
        return vertices;
    }
}
