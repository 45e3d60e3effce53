// Stand-in for Minecraft 1.20.1's MultiBufferSource (host API, not rebuilt): one vertex consumer per render type.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType); // getBuffer

    // Host: keeps a counting buffer per render type.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) { // getBuffer
            return buffers.computeIfAbsent(renderType, type -> new BufferBuilder());
        }

        public Map<RenderType, BufferBuilder> buffers() {
            return buffers;
        }

        public int vertexCount() {
            int total = 0;
            for (BufferBuilder buffer : buffers.values()) {
                total += buffer.vertexCount();
            }
            return total;
        }
    }
}
