// Stand-in for Minecraft 1.20.1's VertexConsumer (host API, not rebuilt): receives vertex data, the matrix forms transform it first.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    // Host: starts a vertex at an already transformed position.
    VertexConsumer vertex(double x, double y, double z);

    VertexConsumer m_6122_(int r, int g, int b, int a); // color

    VertexConsumer m_7421_(float u, float v); // uv

    // Host: overlay coordinates, split.
    VertexConsumer overlayCoords(int u, int v);

    // Host: light-map coordinates, split.
    VertexConsumer uv2(int u, int v);

    // Host: an already transformed normal.
    VertexConsumer normal(float x, float y, float z);

    void m_5752_(); // endVertex

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) { // vertex
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(v.x(), v.y(), v.z());
    }

    default VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z) { // normal
        Vector3f n = matrix.transform(new Vector3f(x, y, z));
        return normal(n.x(), n.y(), n.z());
    }

    default VertexConsumer m_85969_(int packedLight) { // uv2
        return uv2(packedLight & 0xFFFF, packedLight >>> 16 & 0xFFFF);
    }

    default VertexConsumer m_86008_(int packedOverlay) { // overlayCoords
        return overlayCoords(packedOverlay & 0xFFFF, packedOverlay >>> 16 & 0xFFFF);
    }
}
