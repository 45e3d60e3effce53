// Stand-in for Minecraft 1.20.1's EntityModelSet (host API, not rebuilt): bakes the humanoid model layers as plain box trees.
package net.minecraft.client.model.geom;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityModelSet {

    // Host: a fresh part tree for the layer; only the player layers are known here.
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (layer.equals(ModelLayers.f_171162_)) {
            return humanoid(4.0F);
        }
        if (layer.equals(ModelLayers.PLAYER_SLIM)) {
            return humanoid(3.0F);
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }

    // Head, hat, body, two arms and two legs, one box each, at the humanoid offsets.
    private static ModelPart humanoid(float armWidth) {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("hat", part(0, 0, 0, -4, -8, -4, 8, 8, 8));
        parts.put("body", part(0, 0, 0, -4, 0, -2, 8, 12, 4));
        parts.put("right_arm", part(-5, 2, 0, -armWidth + 1, -2, -2, armWidth, 12, 4));
        parts.put("left_arm", part(5, 2, 0, -1, -2, -2, armWidth, 12, 4));
        parts.put("right_leg", part(-1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        parts.put("left_leg", part(1.9F, 12, 0, -2, 0, -2, 4, 12, 4));
        return new ModelPart(new float[0][], parts);
    }

    private static ModelPart part(float x, float y, float z, float bx, float by, float bz, float w, float h, float d) {
        ModelPart part = new ModelPart(new float[][] {{bx, by, bz, w, h, d}}, Map.of());
        part.x = x;
        part.y = y;
        part.z = z;
        return part;
    }
}
