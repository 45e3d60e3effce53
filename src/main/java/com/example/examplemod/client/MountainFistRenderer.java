/*
 * Draws an animated fist entity from a quad mesh loaded once from a JSON model resource, falling
 * back to a hand-built set of boxes when the resource is absent, malformed or flat. Loading walks
 * each mesh element's faces, rotates and offsets their first four vertices, tracks bounds, then
 * shifts the mesh so it is centred on x and z with its lowest point at y = 0. Each frame, the
 * entity's age drives eased rise, punch and leave values that position, tilt and fade the mesh.
 * Every quad is then emitted with the texture picked by its index.
 */
package com.example.examplemod.client;

import com.example.examplemod.MountainFistEntity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector2f;
import org.joml.Vector3f;

public class MountainFistRenderer extends EntityRenderer<MountainFistEntity> {
    private static final ResourceLocation MODEL_LOCATION =
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "models/mountain_fist.bbmodel");
    private static final ResourceLocation DEFAULT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/palm.png");
    /**
     * Indexed by each quad's texture index. The fallback model uses slots 0, 1 and 3, so slot 2 is
     * reached only by loaded faces that name it.
     */
    private static final ResourceLocation[] TEXTURES = {
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/palm.png"),
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/middle_finger.png"),
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/index_finger.png"),
            ResourceLocation.fromNamespaceAndPath("shinobilegacy", "textures/thumb.png")
    };

    /**
     * Built once when the class is initialized and shared by every render call. Nothing here
     * reloads it.
     */
    private static final FistModel MODEL = loadModel();

    public MountainFistRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(MountainFistEntity entity, float yaw, float partialTicks, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // Adding the partial tick lets the animation advance smoothly between ticks.
        float age = entity.f_19797_ + partialTicks;
        // Rise-in over the first 12 ticks: age 6 gives 0.5, which smooth leaves at 0.5, while age
        // 3 gives 0.25, which eases to 0.15625.
        float inProgress = smooth(Mth.m_14036_(age / 12.0F, 0.0F, 1.0F));
        // Same 12-tick eased curve as inProgress, used for the punch offset and tilt.
        float punchProgress = smooth(Mth.m_14036_(age / 12.0F, 0.0F, 1.0F));
        // Starts 9 ticks before getLifeTicks and completes at it. With a life of 40, age 35 gives
        // 4/9 before easing.
        float leaveProgress = smooth(Mth.m_14036_((age - entity.getLifeTicks() + 9.0F) / 9.0F, 0.0F, 1.0F));
        // Fade rises with the entry and falls with the leave. Below 0.02 the method returns before
        // touching the pose stack.
        float fadeAlpha = Mth.m_14036_(inProgress * (1.0F - leaveProgress), 0.0F, 1.0F);
        if (fadeAlpha <= 0.02F) {
            return;
        }

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(entity.getFistYaw() + 180.0F));
        // Starts 7.2 units down and rises to 0 as inProgress reaches 1, then sinks by up to 3.4 as
        // leaveProgress grows.
        poseStack.m_85837_(0.0D, -7.2D * (1.0F - inProgress) - leaveProgress * 3.4D, 0.0D);
        // Punch lift and push along -z grow with mastery. At mastery 2 and full punch this is 0.65
        // up and 0.30 along -z.
        poseStack.m_85837_(0.0D, punchProgress * (0.55D + entity.getMastery() * 0.05D), -punchProgress * (0.22D + entity.getMastery() * 0.04D));
        // Tilt moves from -22 degrees toward -10 as the punch completes, plus up to 5 more while
        // leaving.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-22.0F + punchProgress * 12.0F + leaveProgress * 5.0F));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(8.0F));
        float scale = entity.getFistScale();
        poseStack.m_85841_(scale, scale, scale);

        // A consumer is fetched per quad because consecutive quads may use different textures.
        for (ModelQuad quad : MODEL.quads()) {
            // Out-of-range indices, including negative ones, fall back to the default texture
            // rather than failing.
            ResourceLocation texture = quad.textureIndex() >= 0 && quad.textureIndex() < TEXTURES.length
                    ? TEXTURES[quad.textureIndex()] : DEFAULT_TEXTURE;
            VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(texture));
            // The alpha is truncated to an int, so a fadeAlpha of 0.5 gives 127.
            renderQuad(poseStack, consumer, quad, packedLight, (int) (255.0F * fadeAlpha));
        }

        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MountainFistEntity entity) {
        return DEFAULT_TEXTURE;
    }

    /**
     * Any exception while reading discards the partial quads and returns the fallback model.
     * Examples are a missing type, vertices or origin entry, a non-object root, or a face naming
     * an unknown vertex id.
     */
    private static FistModel loadModel() {
        List<ModelQuad> quads = new ArrayList<>();
        Bounds bounds = new Bounds();
        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(MODEL_LOCATION);
            if (resource.isEmpty()) {
                return fallbackModel();
            }
            try (Reader reader = resource.get().m_215508_()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray elements = root.getAsJsonArray("elements");
                if (elements == null) {
                    return fallbackModel();
                }
                for (JsonElement element : elements) {
                JsonObject object = element.getAsJsonObject();
                // Only elements whose type is "mesh" contribute. Other element kinds are ignored.
                if (!"mesh".equals(object.get("type").getAsString())) {
                    continue;
                }
                Map<String, JsonElement> vertices = object.getAsJsonObject("vertices").asMap();
                Vector3f origin = readVector(object.getAsJsonArray("origin"));
                // A missing rotation becomes the zero vector, which rotateLocal treats as no
                // rotation.
                Vector3f rotation = object.has("rotation") ? readVector(object.getAsJsonArray("rotation")) : new Vector3f();
                JsonObject faces = object.getAsJsonObject("faces");
                if (faces == null) {
                    continue;
                }
                for (JsonElement faceElement : faces.asMap().values()) {
                    JsonObject face = faceElement.getAsJsonObject();
                    JsonArray vertexIds = face.getAsJsonArray("vertices");
                    // Faces with fewer than four vertex ids are skipped. Ids beyond the fourth are
                    // ignored, so larger faces are cut to their first four corners.
                    if (vertexIds == null || vertexIds.size() < 4) {
                        continue;
                    }
                    Vector3f[] points = new Vector3f[4];
                    Vector2f[] uvs = new Vector2f[4];
                    JsonObject faceUv = face.has("uv") ? face.getAsJsonObject("uv") : null;
                    for (int i = 0; i < 4; i++) {
                        String key = vertexIds.get(i).getAsString();
                        // Each vertex is rotated about its own local zero, then shifted by the
                        // element origin. Bounds see the final position.
                        points[i] = rotateLocal(readVector(vertices.get(key).getAsJsonArray()), origin, rotation);
                        bounds.include(points[i]);
                        uvs[i] = readUv(faceUv, key);
                    }
                    // Faces without a texture entry use slot 0.
                    int textureIndex = face.has("texture") ? face.get("texture").getAsInt() : 0;
                    quads.add(new ModelQuad(points, normal(points), uvs, textureIndex));
                }
                }
            }
        } catch (Exception ignored) {
            return fallbackModel();
        }

        // valid() needs positive extent on all three axes, so an empty or perfectly flat mesh also
        // falls back.
        if (quads.isEmpty() || !bounds.valid()) {
            return fallbackModel();
        }
        // Center the model horizontally and rest its lowest point on y = 0
        float centerX = (bounds.minX + bounds.maxX) * 0.5F;
        // With minX -2 and maxX 6, centerX is 2, so every x shifts left by 2.
        float centerZ = (bounds.minZ + bounds.maxZ) * 0.5F;
        List<ModelQuad> normalized = new ArrayList<>();
        for (ModelQuad quad : quads) {
            Vector3f[] points = new Vector3f[4];
            for (int i = 0; i < 4; i++) {
                Vector3f point = quad.points()[i];
                points[i] = new Vector3f(point.x() - centerX, point.y() - bounds.minY, point.z() - centerZ);
            }
            // Translation leaves normals unchanged, but each quad is rebuilt with a normal
            // recomputed from the moved points.
            normalized.add(new ModelQuad(points, normal(points), quad.uvs(), quad.textureIndex()));
        }
        return new FistModel(normalized);
    }

    /**
     * Builds a blocky fist from a wrist box, a palm box, four finger boxes and a thumb box. Its
     * coordinates already rest on y = 0, so no normalisation is applied.
     */
    private static FistModel fallbackModel() {
        List<ModelQuad> quads = new ArrayList<>();
        addBox(quads, -3.0F, 0.0F, -3.0F, 3.0F, 7.0F, 3.0F, 0);
        addBox(quads, -5.0F, 6.0F, -4.0F, 5.0F, 14.0F, 4.0F, 0);
        for (int finger = 0; finger < 4; finger++) {
            // Finger left edges fall at -4.1, -1.4, 1.3 and 4.0, each finger 2 wide with 0.7 gaps.
            float x = -4.1F + finger * 2.7F;
            addBox(quads, x, 12.0F, -8.0F, x + 2.0F, 17.0F, -3.5F, 1);
        }
        addBox(quads, 4.0F, 7.0F, -7.0F, 7.0F, 11.0F, -3.0F, 3);
        return new FistModel(quads);
    }

    /**
     * Emits six faces of an axis-aligned box, all sharing one UV array. Each face's corner order
     * sets the direction of the normal computed in addQuad.
     */
    private static void addBox(List<ModelQuad> quads, float minX, float minY, float minZ,
                               float maxX, float maxY, float maxZ, int texture) {
        Vector3f p000 = new Vector3f(minX, minY, minZ);
        Vector3f p001 = new Vector3f(minX, minY, maxZ);
        Vector3f p010 = new Vector3f(minX, maxY, minZ);
        Vector3f p011 = new Vector3f(minX, maxY, maxZ);
        Vector3f p100 = new Vector3f(maxX, minY, minZ);
        Vector3f p101 = new Vector3f(maxX, minY, maxZ);
        Vector3f p110 = new Vector3f(maxX, maxY, minZ);
        Vector3f p111 = new Vector3f(maxX, maxY, maxZ);
        Vector2f[] uv = defaultUvs();
        addQuad(quads, p001, p101, p111, p011, uv, texture);
        addQuad(quads, p100, p000, p010, p110, uv, texture);
        addQuad(quads, p000, p001, p011, p010, uv, texture);
        addQuad(quads, p101, p100, p110, p111, uv, texture);
        addQuad(quads, p010, p011, p111, p110, uv, texture);
        addQuad(quads, p000, p100, p101, p001, uv, texture);
    }

    private static void addQuad(List<ModelQuad> quads, Vector3f a, Vector3f b, Vector3f c, Vector3f d,
                                Vector2f[] uv, int texture) {
        Vector3f[] points = {a, b, c, d};
        quads.add(new ModelQuad(points, normal(points), uv, texture));
    }

    /**
     * Draws four vertices tinted white at the given alpha. Every vertex carries the quad's single
     * face normal, passed with the pose's normal matrix.
     */
    private static void renderQuad(PoseStack poseStack, VertexConsumer consumer, ModelQuad quad, int packedLight, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        for (int i = 0; i < 4; i++) {
            Vector3f point = quad.points()[i];
            Vector2f uv = quad.uvs()[i];
            consumer.m_252986_(matrix, point.x(), point.y(), point.z())
                    .m_6122_(255, 255, 255, alpha)
                    .m_7421_(uv.x(), uv.y())
                    .m_86008_(OverlayTexture.f_118083_)
                    .m_85969_(packedLight)
                    .m_252939_(normal, quad.normal().x(), quad.normal().y(), quad.normal().z())
                    .m_5752_();
        }
    }

    private static Vector3f readVector(JsonArray array) {
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    /**
     * A missing uv object or key gives (0, 0). Coordinates are divided by 64, so 32 becomes 0.5.
     */
    private static Vector2f readUv(JsonObject faceUv, String key) {
        if (faceUv == null || !faceUv.has(key)) {
            return new Vector2f(0.0F, 0.0F);
        }
        JsonArray raw = faceUv.getAsJsonArray(key);
        return new Vector2f(raw.get(0).getAsFloat() / 64.0F, raw.get(1).getAsFloat() / 64.0F);
    }

    /**
     * Corner order matches the a, b, c, d order addQuad receives.
     */
    private static Vector2f[] defaultUvs() {
        return new Vector2f[] {
                new Vector2f(0.0F, 1.0F),
                new Vector2f(1.0F, 1.0F),
                new Vector2f(1.0F, 0.0F),
                new Vector2f(0.0F, 0.0F)
        };
    }

    private static Vector3f rotateAround(Vector3f point, Vector3f origin, Vector3f rotation) {
        Vector3f result = new Vector3f(point).sub(origin);
        if (rotation.x() != 0.0F) {
            result.rotateX((float) Math.toRadians(rotation.x()));
        }
        if (rotation.y() != 0.0F) {
            result.rotateY((float) Math.toRadians(rotation.y()));
        }
        if (rotation.z() != 0.0F) {
            result.rotateZ((float) Math.toRadians(rotation.z()));
        }
        return result.add(origin);
    }

    /**
     * Rotations apply in X, then Y, then Z order, and zero angles are skipped. The origin is only
     * added afterwards, never subtracted first.
     */
    private static Vector3f rotateLocal(Vector3f point, Vector3f origin, Vector3f rotation) {
        Vector3f result = new Vector3f(point);
        if (rotation.x() != 0.0F) {
            result.rotateX((float) Math.toRadians(rotation.x()));
        }
        if (rotation.y() != 0.0F) {
            result.rotateY((float) Math.toRadians(rotation.y()));
        }
        if (rotation.z() != 0.0F) {
            result.rotateZ((float) Math.toRadians(rotation.z()));
        }
        return result.add(origin);
    }

    /**
     * Uses the cross product of the first two edges, so the direction follows the winding. If the
     * first three points are collinear or repeated, it falls back to +Y.
     */
    private static Vector3f normal(Vector3f[] points) {
        Vector3f edge1 = new Vector3f(points[1]).sub(points[0]);
        Vector3f edge2 = new Vector3f(points[2]).sub(points[0]);
        Vector3f normal = edge1.cross(edge2);
        if (normal.lengthSquared() < 0.00001F) {
            return new Vector3f(0.0F, 1.0F, 0.0F);
        }
        return normal.normalize();
    }

    /**
     * Smoothstep easing: 0 stays 0, 1 stays 1 and 0.5 stays 0.5, with zero slope at both ends.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    private record FistModel(List<ModelQuad> quads) {
    }

    /**
     * points and uvs are expected to hold exactly four entries, as every indexing loop assumes.
     */
    private record ModelQuad(Vector3f[] points, Vector3f normal, Vector2f[] uvs, int textureIndex) {
    }

    /**
     * Sentinel extremes let the first include set both min and max.
     */
    private static class Bounds {
        private float minX = Float.MAX_VALUE;
        private float minY = Float.MAX_VALUE;
        private float minZ = Float.MAX_VALUE;
        private float maxX = -Float.MAX_VALUE;
        private float maxY = -Float.MAX_VALUE;
        private float maxZ = -Float.MAX_VALUE;

        private void include(Vector3f point) {
            minX = Math.min(minX, point.x());
            minY = Math.min(minY, point.y());
            minZ = Math.min(minZ, point.z());
            maxX = Math.max(maxX, point.x());
            maxY = Math.max(maxY, point.y());
            maxZ = Math.max(maxZ, point.z());
        }

        /**
         * Strict comparison rejects zero extent on any axis.
         */
        private boolean valid() {
            return minX < maxX && minY < maxY && minZ < maxZ;
        }
    }
}
