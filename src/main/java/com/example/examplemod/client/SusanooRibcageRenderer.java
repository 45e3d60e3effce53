/*
 * Draws a translucent, stage-dependent spirit figure around an entity's owner, built from quad
 * meshes read once from three JSON model resources when the class initializes. loadModel parses
 * each file's "mesh" elements into quads, rotates them into place, centres them horizontally,
 * rests them on y = 0 and scales them; any parse problem swaps in a hard-coded box ribcage. Each
 * frame, the render override fades alpha in and out over the entity's life and moves the pose onto
 * the owner. It then picks a mesh by stage and layers flame quads, an enlarged aura shell and the
 * body on one vertex consumer. Stage 3 also moves limbs by part name, and a first-person variant
 * hides the head and adds a ring of flames.
 */
package com.example.examplemod.client;

import com.example.examplemod.SusanooRibcageEntity;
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
import java.util.Locale;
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
import net.minecraft.world.entity.Entity;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Renders SusanooRibcageEntity with geometry only; every layer shares RENDER_TEXTURE, and colour
 * comes from per-vertex tints and alpha.
 */
public class SusanooRibcageRenderer extends EntityRenderer<SusanooRibcageEntity> {
    /**
     * These three locations are compared by equals inside loadModel to choose the coordinate mode
     * and per-mesh offsets, so renaming one changes how its mesh is placed.
     */
    private static final ResourceLocation RIBCAGE_MODEL_LOCATION = ResourceLocation.fromNamespaceAndPath("shinobilegacy", "models/susano_op.bbmodel");
    private static final ResourceLocation SKELETAL_MODEL_LOCATION = ResourceLocation.fromNamespaceAndPath("shinobilegacy", "models/susanooskeletal.bbmodel");
    private static final ResourceLocation FULL_BODY_MODEL_LOCATION = ResourceLocation.fromNamespaceAndPath("shinobilegacy", "models/susanfullbody.bbmodel");
    /**
     * A single texture serves all quads; vertex colours tint it purple and the translucent render
     * type lets alpha fade it.
     */
    private static final ResourceLocation RENDER_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");
    /**
     * Loaded once during static initialization, after the location constants above, so the equals
     * checks in loadModel see initialized fields. Scale is applied after centring, so 16 raw units
     * times 0.055 gives 0.88 rendered units. Fallback meshes ignore the scale.
     */
    private static final ModelMesh RIBCAGE_MESH = loadModel(RIBCAGE_MODEL_LOCATION, 0.055F);
    private static final ModelMesh SKELETAL_MESH = loadModel(SKELETAL_MODEL_LOCATION, 0.085F);
    private static final ModelMesh FULL_BODY_MESH = loadModel(FULL_BODY_MODEL_LOCATION, 0.25F);

    public SusanooRibcageRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(SusanooRibcageEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Age is fractional, so fades advance smoothly between ticks instead of stepping once per
        // tick.
        float age = entity.f_19797_ + partialTick;
        float fadeIn = Mth.m_14036_(age / 8.0F, 0.0F, 1.0F);
        // The fade-in ramps over 8 ticks of age and the fade-out over the last 14 ticks of
        // getLifeTicks. Taking the smaller value means whichever fade is further along wins. At
        // age 4 the fade-in term is 0.5, so alpha is (int)(170 * 0.5) = 85.
        float fadeOut = Mth.m_14036_((entity.getLifeTicks() - age) / 14.0F, 0.0F, 1.0F);
        float visibility = Math.min(fadeIn, fadeOut);
        int alpha = (int)(170.0F * visibility);
        // This returns before anything is pushed, so the pose stack stays balanced. The super call
        // at the end is skipped too.
        if (alpha <= 0) {
            return;
        }

        Entity owner = entity.getOwner();
        int stage = entity.getStage();
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        // The first-person layout is used only for stage 3, when the owner is minecraft.f_91074_
        // and the m_92176_().m_90612_() check passes.
        boolean firstPersonOwner = stage == 3
            && owner == minecraft.f_91074_
            && minecraft.f_91066_.m_92176_().m_90612_();
        // Matched by the m_85849_ at the end; every nested push below is popped before that point.
        poseStack.m_85836_();
        if (owner != null) {
            // Follow the owner's interpolated position and facing
            double ownerX = Mth.m_14139_(partialTick, owner.f_19790_, owner.m_20185_());
            double ownerY = Mth.m_14139_(partialTick, owner.f_19791_, owner.m_20186_());
            double ownerZ = Mth.m_14139_(partialTick, owner.f_19792_, owner.m_20189_());
            double entityX = Mth.m_14139_(partialTick, entity.f_19790_, entity.m_20185_());
            double entityY = Mth.m_14139_(partialTick, entity.f_19791_, entity.m_20186_());
            double entityZ = Mth.m_14139_(partialTick, entity.f_19792_, entity.m_20189_());
            poseStack.m_85837_(ownerX - entityX, ownerY - entityY, ownerZ - entityZ);
            // The incoming yaw is replaced with the owner's interpolated facing, and this replaced
            // value is also what reaches super.
            yaw = Mth.m_14179_(partialTick, owner.f_19859_, owner.m_146908_());
        }
        // The rotation comes before the mesh offsets, so yOffset and zOffset act in the rotated
        // frame and follow the facing.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yaw));
        ModelMesh mesh = getMesh(stage);
        // Offsets come from loadModel: 0.55/0.86 for the skeletal mesh, -10.25/0.72 for the full
        // body, 0/0.38 for the ribcage, and 0/-0.18 for the fallback.
        poseStack.m_85837_(0.0, mesh.yOffset(), mesh.zOffset());
        float walkSpeed = 0.0F;
        if (stage == 3 && owner != null) {
            // Uses the raw per-tick displacement without partialTick. Moving 0.1 blocks per tick
            // gives 0.1 * 7.5 = 0.75, and anything at or above about 0.133 caps walkSpeed at 1.
            double dx = owner.m_20185_() - owner.f_19790_;
            double dz = owner.m_20189_() - owner.f_19792_;
            walkSpeed = (float)Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 7.5);
        }
        int slamTicks = entity.getSlamTicks();
        if (slamTicks > 0) {
            // Progress is (slamTicks + partialTick) / 12 passed through Mth.m_14036_ with bounds 0
            // and 1. Drop grows quadratically: at progress 0.5, drop is 0.25, so the pose lowers
            // by 0.34 * 0.25 = 0.085 while windup pushes forward and tilts.
            float slamProgress = Mth.m_14036_((slamTicks + partialTick) / 12.0F, 0.0F, 1.0F);
            float windup = Mth.m_14031_(slamProgress * (float)Math.PI);
            float drop = slamProgress * slamProgress;
            poseStack.m_85837_(0.0, -0.34 * drop, 0.24 * windup);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(10.0F * windup - 7.0F * drop));
        }
        float pulse = 1.0F;
        poseStack.m_85841_(pulse, pulse, pulse);
        // Every layer of this frame is emitted into this single consumer, so all of them share the
        // translucent render type and texture.
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(RENDER_TEXTURE));
        // Packed light is fixed, so the figure ignores world lighting and packedLight is used only
        // by the super call.
        int light = 15728880;
        if (firstPersonOwner) {
            // The slightly larger scale is popped before the presence layer, so the flame ring and
            // outer flames use the unscaled pose.
            poseStack.m_85836_();
            poseStack.m_85841_(1.012F, 1.008F, 1.012F);
            renderFirstPersonBodyModel(mesh, poseStack, consumer, light, age, walkSpeed, visibility);
            poseStack.m_85849_();
            renderFirstPersonSusanooPresence(mesh, poseStack, consumer, light, age, visibility);
        } else {
            // Flame layers are drawn before the aura and body, so with translucency the body quads
            // land on top in submission order.
            renderAttachedFlameAura(mesh, poseStack, consumer, light, age, visibility, stage);
            renderRisingFlameTongues(mesh, poseStack, consumer, light, age, visibility, stage);
            if (stage == 3) {
                renderFullBodySurfaceFlames(mesh, poseStack, consumer, light, age, visibility);
                renderFullBodyParticleField(mesh, poseStack, consumer, light, age, visibility);
            }
        }
        // The ternary binds as stage == 3 ? 1.025 : (1.04 + oscillation), so only stages other
        // than 3 pulse; stage 3 keeps a fixed 1.025 scale.
        float auraPulse = stage == 3 ? 1.025F : 1.04F + Mth.m_14031_(age * 0.11F) * 0.025F;
        if (!firstPersonOwner) {
            poseStack.m_85836_();
            // Stage 3 stretches the shell slightly more vertically (1.015) than horizontally,
            // while other stages stretch it by 1.04.
            poseStack.m_85841_(auraPulse, auraPulse * (stage == 3 ? 1.015F : 1.04F), auraPulse);
            // The enlarged shell is a faint outer glow: 82 or 34 alpha scaled by visibility. It is
            // drawn in its own push/pop so the body below renders at the unenlarged size.
            renderModel(mesh, poseStack, consumer, light, 126, 42, 255, (int)((stage == 3 ? 82.0F : 34.0F) * visibility), stage, age, walkSpeed);
            poseStack.m_85849_();
            renderModel(mesh, poseStack, consumer, light, 122, 39, 255, stage == 3 ? (int)(170.0F * visibility) : alpha, stage, age, walkSpeed);
        }
        // Pops the frame-level push; super then runs in the entity's own unshifted pose.
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(SusanooRibcageEntity entity) {
        return RENDER_TEXTURE;
    }

    /**
     * Returns a mesh centred on x/z with its lowest point at y = 0. Missing resources, a missing
     * "elements" array, any exception while reading, no usable quads, or flat bounds all return
     * the fallback ribcage instead. That fallback has yOffset 0 and zOffset -0.18 and is not
     * scaled.
     */
    private static ModelMesh loadModel(ResourceLocation modelLocation, float scale) {
        List<RawQuad> rawQuads = new ArrayList<>();
        Bounds bounds = new Bounds();
        // The full body model stores mesh vertices relative to the element origin
        boolean localMeshCoordinates = modelLocation.equals(FULL_BODY_MODEL_LOCATION);

        try {
            Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(modelLocation);
            if (resource.isEmpty()) {
                return new ModelMesh(fallbackRibcage(), 0.0, -0.18, boundsFrom(fallbackRibcage()));
            }

            try (Reader reader = resource.get().m_215508_()) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                JsonArray elements = root.getAsJsonArray("elements");
                if (elements == null) {
                    return new ModelMesh(fallbackRibcage(), 0.0, -0.18, boundsFrom(fallbackRibcage()));
                }

                for (JsonElement elementValue : elements) {
                    JsonObject element = elementValue.getAsJsonObject();
                    // An element without "type" throws here, and the outer catch turns the whole
                    // model into the fallback, not just this element.
                    if (!"mesh".equals(element.get("type").getAsString())) {
                        continue;
                    }

                    // Part names are lower-cased so the substring checks in animateFullBodyPoint
                    // and isHeadOrThroat match regardless of case; unnamed elements count as
                    // "body".
                    String partName = element.has("name") ? element.get("name").getAsString().toLowerCase(Locale.ROOT) : "body";
                    Map<String, JsonElement> vertices = element.getAsJsonObject("vertices").asMap();
                    Vector3f origin = readVector(element.getAsJsonArray("origin"));
                    Vector3f rotation = element.has("rotation") ? readVector(element.getAsJsonArray("rotation")) : new Vector3f();
                    JsonObject faces = element.getAsJsonObject("faces");
                    if (faces == null) {
                        continue;
                    }

                    for (JsonElement faceValue : faces.asMap().values()) {
                        JsonArray vertexIds = faceValue.getAsJsonObject().getAsJsonArray("vertices");
                        // Faces with fewer than four vertex ids, such as triangles, are dropped;
                        // faces with more use only their first four ids.
                        if (vertexIds == null || vertexIds.size() < 4) {
                            continue;
                        }

                        Vector3f[] points = new Vector3f[4];
                        for (int i = 0; i < 4; i++) {
                            // An id that is not in the vertices map makes get return null, which
                            // throws and sends the entire model to the fallback.
                            JsonArray raw = vertices.get(vertexIds.get(i).getAsString()).getAsJsonArray();
                            Vector3f point = readVector(raw);
                            // Local mode rotates the vertex about the element's own origin and
                            // then adds the origin; otherwise the vertex is already in model space
                            // and is rotated around the origin point.
                            points[i] = localMeshCoordinates ? rotateLocal(point, origin, rotation) : rotateAround(point, origin, rotation);
                            // Bounds are collected from the rotated but unscaled points; the
                            // centring below depends on them.
                            bounds.include(points[i]);
                        }

                        rawQuads.add(new RawQuad(points, partName));
                    }
                }
            }
        } catch (Exception ignored) {
            return new ModelMesh(fallbackRibcage(), 0.0, -0.18, boundsFrom(fallbackRibcage()));
        }

        // Bounds.valid needs positive extent on all three axes, so a perfectly flat model also
        // falls back.
        if (rawQuads.isEmpty() || !bounds.valid()) {
            return new ModelMesh(fallbackRibcage(), 0.0, -0.18, boundsFrom(fallbackRibcage()));
        }

        // Center horizontally, rest the lowest point on y = 0, then scale
        float centerX = (bounds.minX + bounds.maxX) * 0.5F;
        float centerZ = (bounds.minZ + bounds.maxZ) * 0.5F;
        List<ModelQuad> quads = new ArrayList<>();
        for (RawQuad rawQuad : rawQuads) {
            Vector3f[] points = new Vector3f[4];
            for (int i = 0; i < points.length; i++) {
                Vector3f raw = rawQuad.points()[i];
                // With raw x from -8 to 8, centerX is 0, and a point 10 units above minY at scale
                // 0.055 ends at y = 0.55.
                points[i] = new Vector3f((raw.x() - centerX) * scale, (raw.y() - bounds.minY) * scale, (raw.z() - centerZ) * scale);
            }
            // Normals are computed from the final scaled points.
            quads.add(new ModelQuad(points, normal(points), rawQuad.partName()));
        }
        // These bounds are recomputed after scaling, so minY is 0. Limb pivots and presence
        // heights use them, not the raw bounds.
        Bounds renderBounds = boundsFrom(quads);
        boolean skeletal = modelLocation.equals(SKELETAL_MODEL_LOCATION);
        boolean fullBody = modelLocation.equals(FULL_BODY_MODEL_LOCATION);
        // Offsets are chosen by location; the ribcage mesh gets y 0 and z 0.38.
        double yOffset = skeletal ? 0.55 : fullBody ? -10.25 : 0.0;
        double zOffset = skeletal ? 0.86 : fullBody ? 0.72 : 0.38;
        return new ModelMesh(quads, yOffset, zOffset, renderBounds);
    }

    private static ModelMesh getMesh(int stage) {
        // Stage 2 selects the skeletal mesh and stage 3 the full body; every other value,
        // including 0, 1 or negatives, selects the ribcage.
        return switch (stage) {
            case 2 -> SKELETAL_MESH;
            case 3 -> FULL_BODY_MESH;
            default -> RIBCAGE_MESH;
        };
    }

    /**
     * Stage 3 quads are re-animated every frame; the other stages send their stored quads
     * unchanged.
     */
    private static void renderModel(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, int red, int green, int blue, int alpha, int stage, float age, float walkSpeed) {
        for (ModelQuad quad : mesh.quads()) {
            if (stage == 3) {
                renderAnimatedFullBodyQuad(mesh, poseStack, consumer, quad, light, red, green, blue, alpha, age, walkSpeed);
            } else {
                renderQuad(poseStack, consumer, quad, light, red, green, blue, alpha);
            }
        }
    }

    private static void renderAnimatedFullBodyQuad(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, ModelQuad quad, int light, int red, int green, int blue, int alpha, float age, float walkSpeed) {
        // Fresh arrays are built each frame, so the shared static mesh is never modified by
        // animation.
        Vector3f[] points = new Vector3f[quad.points().length];
        for (int i = 0; i < points.length; i++) {
            points[i] = animateFullBodyPoint(mesh.bounds(), quad.points()[i], quad.partName(), age, walkSpeed);
        }
        // Head and throat quads are capped at alpha 58, making them fainter than the rest of the
        // body.
        int adjustedAlpha = isHeadOrThroat(quad.partName()) ? Math.min(alpha, 58) : alpha;
        renderQuad(poseStack, consumer, new ModelQuad(points, normal(points), quad.partName()), light, red, green, blue, adjustedAlpha);
    }

    /**
     * Renders the full-body mesh without head and throat quads, so the camera inside the figure is
     * not blocked. Each remaining quad is drawn twice with the same geometry: an aura tint at 54
     * alpha, then the body at 138, both scaled by visibility.
     */
    private static void renderFirstPersonBodyModel(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float walkSpeed, float visibility) {
        int bodyAlpha = (int)(138.0F * visibility);
        int auraAlpha = (int)(54.0F * visibility);
        for (ModelQuad quad : mesh.quads()) {
            if (isHeadOrThroat(quad.partName())) {
                continue;
            }

            Vector3f[] points = new Vector3f[quad.points().length];
            for (int i = 0; i < points.length; i++) {
                points[i] = animateFullBodyPoint(mesh.bounds(), quad.points()[i], quad.partName(), age, walkSpeed);
            }

            ModelQuad animated = new ModelQuad(points, normal(points), quad.partName());
            renderQuad(poseStack, consumer, animated, light, 126, 42, 255, auraAlpha);
            renderQuad(poseStack, consumer, animated, light, 122, 39, 255, bodyAlpha);
        }
    }

    /**
     * Returns an animated copy of one point. Branches are tested in order and the first substring
     * match wins, so a name holding both "left_leg" and "head" moves as a leg. Because the mesh is
     * centred, minX is negative, so the right-side pivots sit on the negative x side. oppositeWalk
     * is phased by pi from walk, so each limb swings against its partner and against the same-side
     * arm. With walkSpeed 0 every angle is 0 and rotateAroundX returns unchanged.
     */
    private static Vector3f animateFullBodyPoint(Bounds bounds, Vector3f point, String partName, float age, float walkSpeed) {
        Vector3f animated = new Vector3f(point);
        float height = bounds.maxY - bounds.minY;
        float cycle = age * 0.52F;
        float walk = Mth.m_14031_(cycle) * walkSpeed;
        float oppositeWalk = Mth.m_14031_(cycle + (float)Math.PI) * walkSpeed;

        if (partName.contains("left_leg")) {
            // Legs pivot at 39 percent of the height, and arms at 66 percent with a smaller
            // 7-degree amplitude.
            rotateAroundX(animated, new Vector3f(bounds.maxX * 0.28F, bounds.minY + height * 0.39F, 0.0F), walk * 11.0F);
        } else if (partName.contains("right_leg")) {
            rotateAroundX(animated, new Vector3f(bounds.minX * 0.28F, bounds.minY + height * 0.39F, 0.0F), oppositeWalk * 11.0F);
        } else if (partName.contains("left_arm")) {
            rotateAroundX(animated, new Vector3f(bounds.maxX * 0.42F, bounds.minY + height * 0.66F, 0.0F), oppositeWalk * 7.0F);
        } else if (partName.contains("right_arm")) {
            rotateAroundX(animated, new Vector3f(bounds.minX * 0.42F, bounds.minY + height * 0.66F, 0.0F), walk * 7.0F);
        } else if (partName.contains("throat") || partName.contains("head")) {
            // Head and throat sway about a vertical axis at 78 percent of the height, independent
            // of walkSpeed, so they turn even while standing.
            rotateAroundY(animated, new Vector3f(0.0F, bounds.minY + height * 0.78F, 0.0F), Mth.m_14031_(age * 0.09F) * 1.0F);
        } else if (partName.contains("body")) {
            // Body parts only bob upward by at most 0.012 at full walk speed.
            animated.y += Math.abs(walk) * 0.012F;
        }

        return animated;
    }

    /**
     * Draws a displaced copy of each mesh quad as a flame skin, with base alpha 155, 72 or 54 for
     * stages 3, 2 and others. Each vertex is pushed along the signs of its own x and z, so
     * vertices on x = 0 or z = 0 do not move sideways on that axis. Lift grows with height: a
     * vertex at y = 2 with a zero wave rises by 2 * 0.03 + 0.08 = 0.14.
     */
    private static void renderAttachedFlameAura(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float visibility, int stage) {
        int alpha = (int)((stage == 3 ? 155.0F : stage == 2 ? 72.0F : 54.0F) * visibility);
        if (alpha <= 0) {
            return;
        }

        for (ModelQuad quad : mesh.quads()) {
            Vector3f[] flame = new Vector3f[4];
            for (int i = 0; i < flame.length; i++) {
                Vector3f point = quad.points()[i];
                float sideX = point.x() == 0.0F ? 0.0F : Math.signum(point.x());
                float sideZ = point.z() == 0.0F ? 0.0F : Math.signum(point.z());
                float wave = Mth.m_14031_(age * 0.18F + point.x() * 3.4F + point.z() * 2.7F + point.y() * 1.2F);
                float lift = Math.max(0.0F, point.y()) * 0.03F + 0.08F + wave * 0.035F;
                float push = (stage == 3 ? 0.07F : stage == 2 ? 0.055F : 0.04F) + wave * 0.012F;
                flame[i] = new Vector3f(
                    point.x() + sideX * push,
                    point.y() + lift,
                    point.z() + sideZ * push
                );
            }
            renderQuad(poseStack, consumer, new ModelQuad(flame, normal(flame), quad.partName()), light, 135, 22, 255, alpha);
        }
    }

    private static void renderRisingFlameTongues(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float visibility, int stage) {
        // Only every stride-th quad in list order gets a tongue, which bounds the extra geometry;
        // index is post-incremented, so the first quad always qualifies.
        int stride = stage == 3 ? 6 : stage == 2 ? 5 : 4;
        int index = 0;

        for (ModelQuad quad : mesh.quads()) {
            if (index++ % stride != 0) {
                continue;
            }

            Vector3f center = center(quad.points());
            // Low quads are skipped, and quads close to the vertical axis are skipped next because
            // dividing by a tiny radial length would give a wild outward direction.
            if (center.y() < 0.12F) {
                continue;
            }

            float radialLength = Mth.m_14116_(center.x() * center.x() + center.z() * center.z());
            if (radialLength < 0.05F) {
                continue;
            }

            // The radial unit vector points away from the axis and the tangent is it turned 90
            // degrees horizontally. For a centre at (1, 1, 0), radial is (1, 0) and tangent is (0,
            // 1), so a stage 1 base lands near (1.055, 1.02, 0) and is widened along z.
            float radialX = center.x() / radialLength;
            float radialZ = center.z() / radialLength;
            float tangentX = -radialZ;
            float tangentZ = radialX;
            float wave = Mth.m_14031_(age * 0.22F + center.x() * 4.8F + center.z() * 3.6F + center.y() * 1.7F);
            float width = (stage == 3 ? 0.16F : stage == 2 ? 0.13F : 0.09F) + wave * 0.015F;
            float height = (stage == 3 ? 0.78F : stage == 2 ? 0.62F : 0.42F) + center.y() * 0.08F + Math.abs(wave) * 0.22F;
            float basePush = stage == 3 ? 0.10F : stage == 2 ? 0.08F : 0.055F;
            float tipPush = stage == 3 ? 0.23F : stage == 2 ? 0.18F : 0.12F;

            Vector3f base = new Vector3f(center.x() + radialX * basePush, center.y() + 0.02F, center.z() + radialZ * basePush);
            Vector3f leftBase = new Vector3f(base.x() + tangentX * width, base.y(), base.z() + tangentZ * width);
            Vector3f rightBase = new Vector3f(base.x() - tangentX * width, base.y(), base.z() - tangentZ * width);
            // Tips are narrowed to a quarter of the base width, and the right tip reaches only 92
            // percent of the height, giving each tongue a slanted top.
            Vector3f leftTip = new Vector3f(center.x() + radialX * tipPush + tangentX * width * 0.25F, center.y() + height, center.z() + radialZ * tipPush + tangentZ * width * 0.25F);
            Vector3f rightTip = new Vector3f(center.x() + radialX * tipPush - tangentX * width * 0.25F, center.y() + height * 0.92F, center.z() + radialZ * tipPush - tangentZ * width * 0.25F);

            renderFlameTongue(poseStack, consumer, light, leftBase, rightBase, rightTip, leftTip, visibility, stage);
        }
    }

    /**
     * For stage 3 only, every third quad with a centre at least 0.45 high and 0.08 from the axis
     * gets an extra flame panel. Its height, tip reach and alpha (150 to 205, times visibility)
     * grow with the positive part of a per-quad wave.
     */
    private static void renderFullBodySurfaceFlames(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float visibility) {
        int index = 0;
        for (ModelQuad quad : mesh.quads()) {
            if (index++ % 3 != 0) {
                continue;
            }

            Vector3f center = center(quad.points());
            if (center.y() < 0.45F) {
                continue;
            }

            float radialLength = Mth.m_14116_(center.x() * center.x() + center.z() * center.z());
            if (radialLength < 0.08F) {
                continue;
            }

            float radialX = center.x() / radialLength;
            float radialZ = center.z() / radialLength;
            float tangentX = -radialZ;
            float tangentZ = radialX;
            float wave = Mth.m_14031_(age * 0.28F + center.x() * 5.0F + center.y() * 1.8F + center.z() * 4.0F);
            float flicker = 0.75F + Math.abs(wave) * 0.45F;
            float width = 0.08F * flicker;
            float height = 0.42F + Math.abs(wave) * 0.32F;
            float basePush = 0.08F;
            float tipPush = 0.16F + Math.max(0.0F, wave) * 0.08F;

            Vector3f base = new Vector3f(center.x() + radialX * basePush, center.y() + 0.02F, center.z() + radialZ * basePush);
            Vector3f leftBase = new Vector3f(base.x() + tangentX * width, base.y(), base.z() + tangentZ * width);
            Vector3f rightBase = new Vector3f(base.x() - tangentX * width, base.y(), base.z() - tangentZ * width);
            Vector3f leftTip = new Vector3f(center.x() + radialX * tipPush + tangentX * width * 0.25F, center.y() + height, center.z() + radialZ * tipPush + tangentZ * width * 0.25F);
            Vector3f rightTip = new Vector3f(center.x() + radialX * tipPush - tangentX * width * 0.25F, center.y() + height * 0.88F, center.z() + radialZ * tipPush - tangentZ * width * 0.25F);
            renderFlamePanel(poseStack, consumer, light, leftBase, rightBase, rightTip, leftTip, (int)((150.0F + Math.max(0.0F, wave) * 55.0F) * visibility));
        }
    }

    /**
     * For stage 3, every second qualifying quad sheds a small spark panel pushed outward along its
     * radial direction. Panels lie in the tangent and vertical plane rather than facing the
     * camera. Seed uses index after the increment, so the first sampled quad has seed 12.9898.
     */
    private static void renderFullBodyParticleField(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float visibility) {
        int index = 0;
        for (ModelQuad quad : mesh.quads()) {
            if (index++ % 2 != 0) {
                continue;
            }

            Vector3f center = center(quad.points());
            if (center.y() < 0.2F) {
                continue;
            }

            float radialLength = Mth.m_14116_(center.x() * center.x() + center.z() * center.z());
            if (radialLength < 0.08F) {
                continue;
            }

            float radialX = center.x() / radialLength;
            float radialZ = center.z() / radialLength;
            float tangentX = -radialZ;
            float tangentZ = radialX;
            float seed = index * 12.9898F;
            float sparkle = Mth.m_14031_(age * 0.42F + seed);
            float drift = Mth.m_14031_(age * 0.18F + seed * 0.37F);
            float size = 0.035F + Math.abs(sparkle) * 0.055F;
            float push = 0.18F + Math.max(0.0F, sparkle) * 0.18F;
            float lift = drift * 0.09F;
            int alpha = (int)((92.0F + Math.max(0.0F, sparkle) * 88.0F) * visibility);
            // Head and throat sparks are capped at 68 alpha times visibility, matching the dimmer
            // head in the body pass.
            if (isHeadOrThroat(quad.partName())) {
                alpha = Math.min(alpha, (int)(68.0F * visibility));
            }

            Vector3f particle = new Vector3f(center.x() + radialX * push, center.y() + lift, center.z() + radialZ * push);
            Vector3f left = new Vector3f(tangentX * size, 0.0F, tangentZ * size);
            Vector3f up = new Vector3f(0.0F, size * (1.2F + Math.max(0.0F, sparkle)), 0.0F);
            renderFlamePanel(poseStack, consumer, light,
                new Vector3f(particle).sub(left).sub(up),
                new Vector3f(particle).add(left).sub(up),
                new Vector3f(particle).add(left).add(up),
                new Vector3f(particle).sub(left).add(up),
                alpha
            );
        }
    }

    /**
     * The first-person layer is built in two parts. Quads in the upper outer region, or in a band
     * at shoulder height far from the axis, are pushed 0.32 outward and drawn as a flame shell.
     * Then 42 flame panels circle the owner. Both parts use the unscaled pose, since the caller
     * pops its scale first.
     */
    private static void renderFirstPersonSusanooPresence(ModelMesh mesh, PoseStack poseStack, VertexConsumer consumer, int light, float age, float visibility) {
        int index = 0;
        int alpha = (int)(175.0F * visibility);

        for (ModelQuad quad : mesh.quads()) {
            Vector3f center = center(quad.points());
            float height = mesh.bounds().maxY - mesh.bounds().minY;
            // Guarded against zero height, which would otherwise divide by zero; for a valid mesh
            // the height is positive.
            float normalizedY = height <= 0.0F ? 0.0F : (center.y() - mesh.bounds().minY) / height;
            float radial = Mth.m_14116_(center.x() * center.x() + center.z() * center.z());
            boolean upperOuter = normalizedY > 0.52F && radial > 0.62F;
            boolean shoulderEdge = normalizedY > 0.38F && normalizedY < 0.76F && radial > 0.88F;

            // Because of short-circuit evaluation, index grows only for quads that pass the region
            // test, so every third qualifying quad is drawn rather than every third quad overall.
            if ((!upperOuter && !shoulderEdge) || index++ % 3 != 0) {
                continue;
            }

            Vector3f[] points = new Vector3f[quad.points().length];
            for (int i = 0; i < points.length; i++) {
                Vector3f point = quad.points()[i];
                float sideX = point.x() == 0.0F ? 0.0F : Math.signum(point.x());
                float sideZ = point.z() == 0.0F ? 0.0F : Math.signum(point.z());
                float wave = Mth.m_14031_(age * 0.22F + point.x() * 2.8F + point.z() * 3.1F);
                points[i] = new Vector3f(
                    point.x() + sideX * (0.32F + wave * 0.045F),
                    point.y() + 0.10F + Math.max(0.0F, wave) * 0.08F,
                    point.z() + sideZ * (0.32F + wave * 0.045F)
                );
            }
            renderQuad(poseStack, consumer, new ModelQuad(points, normal(points), quad.partName()), light, 150, 60, 255, alpha);
        }

        // Ring of flames circling the owner
        for (int flame = 0; flame < 42; flame++) {
            // Flames are spaced 2*pi/42 (about 0.15 radians) apart, and the whole ring turns by
            // age * 0.04.
            float angle = (float)((Math.PI * 2.0) * flame / 42.0 + age * 0.04F);
            float radius = 2.05F + Mth.m_14031_(age * 0.12F + flame) * 0.28F;
            // Heights cycle through eight tiers, from 42 percent of the mesh height (flame % 8 =
            // 0) to 87.5 percent (flame % 8 = 7).
            float y = mesh.bounds().minY + (mesh.bounds().maxY - mesh.bounds().minY) * (0.42F + (flame % 8) * 0.065F);
            Vector3f base = new Vector3f(Mth.m_14089_(angle) * radius, y, Mth.m_14031_(angle) * radius);
            Vector3f tangent = new Vector3f(-Mth.m_14031_(angle), 0.0F, Mth.m_14089_(angle));
            Vector3f lift = new Vector3f(0.0F, 0.72F + Mth.m_14031_(age * 0.20F + flame) * 0.18F, 0.0F);
            // Widths cycle through 0.12, 0.145 and 0.17 by flame % 3, and tips are narrowed to 35
            // percent of that width.
            float width = 0.12F + (flame % 3) * 0.025F;

            renderFlamePanel(poseStack, consumer, light,
                new Vector3f(base).sub(new Vector3f(tangent).mul(width)),
                new Vector3f(base).add(new Vector3f(tangent).mul(width)),
                new Vector3f(base).add(new Vector3f(tangent).mul(width * 0.35F)).add(lift),
                new Vector3f(base).sub(new Vector3f(tangent).mul(width * 0.35F)).add(lift),
                (int)(185.0F * visibility)
            );
        }
    }

    private static boolean isHeadOrThroat(String partName) {
        // Plain substring tests, so any part name containing either word counts, for example
        // "forehead".
        return partName.contains("head") || partName.contains("throat");
    }

    /**
     * Emits one quad with a fixed upward normal and a colour gradient from dark base to light tip.
     * The two tip vertices get a quarter and a third of the alpha, so panels fade toward their
     * tops.
     */
    private static void renderFlamePanel(PoseStack poseStack, VertexConsumer consumer, int light, Vector3f p1, Vector3f p2, Vector3f p3, Vector3f p4, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
        vertex(consumer, matrix, normal, p1, 0.0F, 1.0F, up, light, 84, 0, 190, alpha);
        vertex(consumer, matrix, normal, p2, 1.0F, 1.0F, up, light, 116, 24, 255, alpha);
        vertex(consumer, matrix, normal, p3, 1.0F, 0.0F, up, light, 178, 92, 255, Math.max(0, alpha / 4));
        vertex(consumer, matrix, normal, p4, 0.0F, 0.0F, up, light, 150, 54, 255, Math.max(0, alpha / 3));
    }

    /**
     * Arithmetic mean of the points; every caller passes four-point arrays, so the division is
     * never by zero.
     */
    private static Vector3f center(Vector3f[] points) {
        Vector3f center = new Vector3f();
        for (Vector3f point : points) {
            center.add(point);
        }
        return center.div(points.length);
    }

    /**
     * Builds a simple ribcage from 12 boxes (72 quads, all named "body"): two side posts and five
     * pairs of front and back ribs. Rib half-width shrinks from 1.08 to 0.80 in steps of 0.07, and
     * rib bottoms rise from 0.45 to 1.97. Called several times per fallback, each call building a
     * new list.
     */
    private static List<ModelQuad> fallbackRibcage() {
        List<ModelQuad> quads = new ArrayList<>();
        addBox(quads, -1.15F, 0.15F, -0.08F, -0.98F, 2.55F, 0.08F);
        addBox(quads, 0.98F, 0.15F, -0.08F, 1.15F, 2.55F, 0.08F);
        for (int i = 0; i < 5; i++) {
            float y = 0.45F + i * 0.38F;
            float width = 1.08F - i * 0.07F;
            addBox(quads, -width, y, -0.82F, width, y + 0.12F, -0.68F);
            addBox(quads, -width, y, 0.68F, width, y + 0.12F, 0.82F);
        }
        return quads;
    }

    private static Vector3f readVector(JsonArray array) {
        // Reads only the first three entries; shorter arrays throw, and loadModel turns that into
        // the fallback.
        return new Vector3f(array.get(0).getAsFloat(), array.get(1).getAsFloat(), array.get(2).getAsFloat());
    }

    /**
     * Rotates about origin by taking the offset, applying X, then Y, then Z, and adding origin
     * back. Changing the order gives different results for combined rotations.
     */
    private static Vector3f rotateAround(Vector3f point, Vector3f origin, Vector3f rotation) {
        Vector3f result = new Vector3f(point).sub(origin);
        rotateX(result, rotation.x());
        rotateY(result, rotation.y());
        rotateZ(result, rotation.z());
        return result.add(origin);
    }

    /**
     * Same rotation order as rotateAround, but the point is treated as already relative to origin,
     * so origin is only added afterward.
     */
    private static Vector3f rotateLocal(Vector3f point, Vector3f origin, Vector3f rotation) {
        Vector3f result = new Vector3f(point);
        rotateX(result, rotation.x());
        rotateY(result, rotation.y());
        rotateZ(result, rotation.z());
        return result.add(origin);
    }

    /**
     * Rotates in place in the YZ plane. At 90 degrees, (0, 1, 0) becomes about (0, 0, 1); zero
     * degrees returns early without touching the vector.
     */
    private static void rotateX(Vector3f value, float degrees) {
        if (degrees == 0.0F) {
            return;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        float y = value.y() * cos - value.z() * sin;
        float z = value.y() * sin + value.z() * cos;
        value.set(value.x(), y, z);
    }

    /**
     * Mutates value in place: it moves into pivot space, rotates, then moves back.
     */
    private static void rotateAroundX(Vector3f value, Vector3f pivot, float degrees) {
        if (degrees == 0.0F) {
            return;
        }
        value.sub(pivot);
        rotateX(value, degrees);
        value.add(pivot);
    }

    /**
     * At 90 degrees, (1, 0, 0) becomes about (0, 0, -1), following the sign layout of the two
     * lines below.
     */
    private static void rotateY(Vector3f value, float degrees) {
        if (degrees == 0.0F) {
            return;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        float x = value.x() * cos + value.z() * sin;
        float z = -value.x() * sin + value.z() * cos;
        value.set(x, value.y(), z);
    }

    /**
     * Mutates value in place about a vertical axis through pivot, like rotateAroundX.
     */
    private static void rotateAroundY(Vector3f value, Vector3f pivot, float degrees) {
        if (degrees == 0.0F) {
            return;
        }
        value.sub(pivot);
        rotateY(value, degrees);
        value.add(pivot);
    }

    /**
     * At 90 degrees, (1, 0, 0) becomes about (0, 1, 0).
     */
    private static void rotateZ(Vector3f value, float degrees) {
        if (degrees == 0.0F) {
            return;
        }
        double radians = Math.toRadians(degrees);
        float cos = (float)Math.cos(radians);
        float sin = (float)Math.sin(radians);
        float x = value.x() * cos - value.y() * sin;
        float y = value.x() * sin + value.y() * cos;
        value.set(x, y, value.z());
    }

    /**
     * Uses the cross product of edges from the first point to the second and third, so the fourth
     * point is ignored. When the squared length is under 0.0001 (an edge pair shorter than about
     * 0.01 in area), the quad counts as degenerate and gets straight up.
     */
    private static Vector3f normal(Vector3f[] points) {
        Vector3f first = new Vector3f(points[1]).sub(points[0]);
        Vector3f second = new Vector3f(points[2]).sub(points[0]);
        Vector3f normal = first.cross(second);
        if (normal.lengthSquared() < 0.0001F) {
            return new Vector3f(0.0F, 1.0F, 0.0F);
        }
        return normal.normalize();
    }

    /**
     * Draws a tongue as one quad: opaque dark base vertices and faint light tip vertices. UVs
     * pinch the tips toward the texture centre (0.28 and 0.72), and the normal comes from the
     * tongue's own corners.
     */
    private static void renderFlameTongue(PoseStack poseStack, VertexConsumer consumer, int light, Vector3f leftBase, Vector3f rightBase, Vector3f rightTip, Vector3f leftTip, float visibility, int stage) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        Vector3f normal = normal(new Vector3f[] { leftBase, rightBase, rightTip, leftTip });
        int baseAlpha = (int)((stage == 3 ? 190.0F : stage == 2 ? 118.0F : 88.0F) * visibility);
        int topAlpha = (int)((stage == 3 ? 58.0F : stage == 2 ? 18.0F : 14.0F) * visibility);

        vertex(consumer, matrix, normalMatrix, leftBase, 0.0F, 1.0F, normal, light, 105, 8, 210, baseAlpha);
        vertex(consumer, matrix, normalMatrix, rightBase, 1.0F, 1.0F, normal, light, 105, 8, 210, baseAlpha);
        vertex(consumer, matrix, normalMatrix, rightTip, 0.72F, 0.0F, normal, light, 185, 82, 255, topAlpha);
        vertex(consumer, matrix, normalMatrix, leftTip, 0.28F, 0.0F, normal, light, 185, 82, 255, topAlpha);
    }

    /**
     * Maps the whole texture onto the quad with the corners in order (0,1), (1,1), (1,0), (0,0),
     * using the normal stored on the quad.
     */
    private static void renderQuad(PoseStack poseStack, VertexConsumer consumer, ModelQuad quad, int light, int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normalMatrix = pose.m_252943_();
        vertex(consumer, matrix, normalMatrix, quad.points()[0], 0.0F, 1.0F, quad.normal(), light, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, quad.points()[1], 1.0F, 1.0F, quad.normal(), light, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, quad.points()[2], 1.0F, 0.0F, quad.normal(), light, red, green, blue, alpha);
        vertex(consumer, matrix, normalMatrix, quad.points()[3], 0.0F, 0.0F, quad.normal(), light, red, green, blue, alpha);
    }

    /**
     * Transforms the point by the pose matrix and the normal by the normal matrix. Every vertex
     * passes its attributes through the same chained sequence, ending with m_5752_.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normalMatrix, Vector3f point, float u, float v, Vector3f normal, int light, int red, int green, int blue, int alpha) {
        consumer.m_252986_(matrix, point.x(), point.y(), point.z())
            .m_6122_(red, green, blue, alpha)
            .m_7421_(u, v)
            .m_86008_(OverlayTexture.f_118083_)
            .m_85969_(light)
            .m_252939_(normalMatrix, normal.x(), normal.y(), normal.z())
            .m_5752_();
    }

    /**
     * Adds the six faces of an axis-aligned box, in order +Z, -Z, top, bottom, +X, -X. Each face's
     * winding makes its computed normal point outward when max exceeds min on every axis.
     */
    private static void addBox(List<ModelQuad> quads, float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
        addQuad(quads, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ);
        addQuad(quads, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ);
        addQuad(quads, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ);
        addQuad(quads, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ);
        addQuad(quads, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ);
        addQuad(quads, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ);
    }

    private static void addQuad(List<ModelQuad> quads, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4) {
        Vector3f[] points = {
            new Vector3f(x1, y1, z1),
            new Vector3f(x2, y2, z2),
            new Vector3f(x3, y3, z3),
            new Vector3f(x4, y4, z4)
        };
        // All generated quads are named "body", so in stage 3 the fallback only bobs and never
        // swings limbs or dims a head.
        quads.add(new ModelQuad(points, normal(points), "body"));
    }

    /**
     * Holds rotated but not yet centred or scaled points, plus the lower-cased part name.
     */
    private record RawQuad(Vector3f[] points, String partName) {
    }

    /**
     * A render-ready quad of four points with its normal precomputed from those points.
     */
    private record ModelQuad(Vector3f[] points, Vector3f normal, String partName) {
    }

    /**
     * Groups the quads with the placement offsets applied after the facing rotation and the bounds
     * of the final points.
     */
    private record ModelMesh(List<ModelQuad> quads, double yOffset, double zOffset, Bounds bounds) {
    }

    private static Bounds boundsFrom(List<ModelQuad> quads) {
        Bounds bounds = new Bounds();
        for (ModelQuad quad : quads) {
            for (Vector3f point : quad.points()) {
                bounds.include(point);
            }
        }
        return bounds;
    }

    /**
     * An axis-aligned box that starts inverted (min at Float.MAX_VALUE, max at its negative) so
     * the first included point sets every edge.
     */
    private static class Bounds {
        private float minX = Float.MAX_VALUE;
        private float minY = Float.MAX_VALUE;
        private float minZ = Float.MAX_VALUE;
        private float maxX = -Float.MAX_VALUE;
        private float maxY = -Float.MAX_VALUE;
        private float maxZ = -Float.MAX_VALUE;

        private void include(Vector3f point) {
            this.minX = Math.min(this.minX, point.x());
            this.minY = Math.min(this.minY, point.y());
            this.minZ = Math.min(this.minZ, point.z());
            this.maxX = Math.max(this.maxX, point.x());
            this.maxY = Math.max(this.maxY, point.y());
            this.maxZ = Math.max(this.maxZ, point.z());
        }

        private boolean valid() {
            // The minX check rejects a box that never received a point, and the strict comparisons
            // reject boxes that are flat on any axis.
            return this.minX != Float.MAX_VALUE
                && this.maxX > this.minX
                && this.maxY > this.minY
                && this.maxZ > this.minZ;
        }
    }
}
