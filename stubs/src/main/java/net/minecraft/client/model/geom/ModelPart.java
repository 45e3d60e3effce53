// Stand-in for Minecraft 1.20.1's ModelPart (host API, not rebuilt): an offset, three rotations, box count and named children.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class ModelPart {
    // Offset from the parent, in model pixels (1/16 block).
    public float x;
    public float y;
    public float z;
    public float f_104203_; // xRot
    public float f_104204_; // yRot
    public float f_104205_; // zRot

    // Boxes as min corner and size, in model pixels.
    private final float[][] boxes;
    private final Map<String, ModelPart> children;

    public ModelPart(float[][] boxes, Map<String, ModelPart> children) {
        this.boxes = boxes;
        this.children = new LinkedHashMap<>(children);
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_104299_(PoseStack poseStack) { // translateAndRotate
        poseStack.m_252880_(x / 16.0F, y / 16.0F, z / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    // Host: emits each box as six quads (24 vertices) through the consumer, then the children.
    public void render(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay) {
        // There is no visible switch, so every part and its children are drawn. Minecraft's
        // ModelPart skips a part that is not visible.
        poseStack.m_85836_();
        m_104299_(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (float[] box : boxes) {
            emitBox(pose, normal, consumer, box, packedLight, packedOverlay);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, consumer, packedLight, packedOverlay);
        }
        poseStack.m_85849_();
    }

    private static void emitBox(Matrix4f pose, Matrix3f normal, VertexConsumer consumer, float[] box, int light, int overlay) {
        float x0 = box[0] / 16.0F;
        float y0 = box[1] / 16.0F;
        float z0 = box[2] / 16.0F;
        float x1 = (box[0] + box[3]) / 16.0F;
        float y1 = (box[1] + box[4]) / 16.0F;
        float z1 = (box[2] + box[5]) / 16.0F;
        float[][][] faces = {
                {{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}, {0, -1, 0}},
                {{x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}, {x0, y1, z0}, {0, 1, 0}},
                {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {0, 0, -1}},
                {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}, {0, 0, 1}},
                {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}, {-1, 0, 0}},
                {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {1, 0, 0}},
        };
        for (float[][] face : faces) {
            float[] n = face[4];
            for (int i = 0; i < 4; i++) {
                // Each face maps the whole texture, with u and v going from 0 to 1 by corner.
                // Minecraft's ModelPart takes each face's UVs from the cube's texture offset and
                // size.
                consumer.m_252986_(pose, face[i][0], face[i][1], face[i][2])
                        .m_6122_(255, 255, 255, 255)
                        .m_7421_(i == 1 || i == 2 ? 1.0F : 0.0F, i >= 2 ? 1.0F : 0.0F)
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_252939_(normal, n[0], n[1], n[2])
                        .m_5752_();
            }
        }
    }
}
