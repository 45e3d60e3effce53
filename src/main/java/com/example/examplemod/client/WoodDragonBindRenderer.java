/*
 * Draws a wooden dragon-like binding effect for WoodDragonBindEntity entirely from coloured,
 * textured boxes, with no model. The entry method reads the anchor, target, growth progress and
 * mastery from the entity. It then passes them to four part renderers: ground roots, a winding
 * body, a head, and coils around the target, which are drawn only while the entity reports
 * binding. Each part places boxes along a curve through renderSegmentBox. That method orients a
 * box to a direction vector and calls renderBox, face and vertex to emit six quads. Mastery widens
 * or lengthens most parts, and the time value drives the sine-based wobble.
 */
package com.example.examplemod.client;

import com.example.examplemod.WoodDragonBindEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WoodDragonBindRenderer extends EntityRenderer<WoodDragonBindEntity> {
    /**
     * One spruce log texture is used both for the render type and as the entity texture, and each
     * face maps the whole image onto itself.
     */
    private static final ResourceLocation WOOD_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/spruce_log.png");

    public WoodDragonBindRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(WoodDragonBindEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110458_(WOOD_TEXTURE));
        // Puts a lower bound on the light value by comparing the packed int as a single number.
        int light = Math.max(packedLight, 0xF000F0);
        Vec3 anchor = entity.getAnchorPosition();
        // The target point is raised by one unit, so roots, body and coils aim above the target's
        // base position.
        Vec3 target = entity.getTargetPosition().m_82520_(0.0, 1.0, 0.0);
        float progress = entity.getGrowthProgress(partialTick);
        int mastery = entity.getMastery();
        poseStack.m_85836_();
        // Shifts the pose by the negated entity position, so the world-space anchor, target and
        // head vectors can be drawn as given; the pose pushed just before is popped after the
        // parts, before the super call.
        poseStack.m_85837_(-entity.m_20185_(), -entity.m_20186_(), -entity.m_20189_());
        // Adding partialTick to the entity counter gives a time value between ticks, so the sine
        // motion stays smooth across frames.
        renderGroundRoots(poseStack, consumer, light, anchor, target, progress, entity.f_19797_ + partialTick, mastery);
        renderExtendingBody(poseStack, consumer, light, anchor, target, progress, entity.f_19797_ + partialTick, mastery);
        renderHead(poseStack, consumer, light, entity.getHeadPosition(partialTick), anchor, target, entity.f_19797_ + partialTick, mastery);
        if (entity.isBinding()) {
            renderTargetCoils(poseStack, consumer, light, target, entity.f_19797_ + partialTick, mastery);
        }
        poseStack.m_85849_();
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(WoodDragonBindEntity entity) {
        return WOOD_TEXTURE;
    }

    /**
     * Lays parallel rows of boxes on the horizontal projection of anchor to target; if that
     * projection is almost zero (target straight above or below), +Z is used instead.
     */
    private static void renderGroundRoots(PoseStack poseStack, VertexConsumer consumer, int light, Vec3 anchor, Vec3 target, float progress, float age, int mastery) {
        Vec3 direction = target.m_82546_(anchor);
        Vec3 flat = new Vec3(direction.f_82479_, 0.0, direction.f_82481_);
        if (flat.m_82556_() < 0.001) {
            flat = new Vec3(0.0, 0.0, 1.0);
        }
        flat = flat.m_82541_();
        // (x,0,z) and (z,0,-x) have a zero dot product, so this is the horizontal perpendicular
        // used to spread the rows.
        Vec3 right = new Vec3(flat.f_82481_, 0.0, -flat.f_82479_);
        int roots = 4 + mastery;
        double length = anchor.m_82554_(target) * progress;
        for (int root = 0; root < roots; root++) {
            // With mastery 0 there are 4 roots, and the offsets are (root-1.5)*0.46 = -0.69,
            // -0.23, 0.23, 0.69, centred on the path.
            double side = (root - (roots - 1) * 0.5) * 0.46;
            // Boxes are spaced every 0.9 units up to the grown length; for example, distance 5 at
            // progress 0.5 gives length 2.5 and boxes at d = 0, 0.9, 1.8.
            for (double d = 0.0; d < length; d += 0.9) {
                double wave = Math.sin(age * 0.08 + d * 0.9 + root) * 0.24;
                Vec3 p = anchor.m_82549_(flat.m_82490_(d)).m_82549_(right.m_82490_(side + wave)).m_82520_(0.0, 0.14, 0.0);
                renderSegmentBox(poseStack, consumer, light, p, flat, 0.18f, 0.15f, 0.52f, 92, 58, 30, 255);
            }
        }
    }

    private static void renderExtendingBody(PoseStack poseStack, VertexConsumer consumer, int light, Vec3 anchor, Vec3 target, float progress, float age, int mastery) {
        // Mastery 0 gives 16 segments with t = i/15; at progress 0.5, i = 7 (t≈0.467) is drawn and
        // i = 8 (t≈0.533) stops the loop.
        int segments = 16 + mastery * 2;
        for (int i = 0; i < segments; i++) {
            float t = (float)i / Math.max(1, segments - 1);
            if (t > progress) break;
            Vec3 p = pathPoint(anchor, target, t, age, mastery);
            Vec3 next = pathPoint(anchor, target, Math.min(1.0f, t + 1.0f / segments), age, mastery);
            Vec3 dir = next.m_82546_(p);
            if (dir.m_82556_() < 0.001) dir = target.m_82546_(anchor);
            // Tapers from 0.36 at the anchor to 0.28 at the target for mastery 0; each mastery
            // level adds 0.035.
            float radius = 0.36f + mastery * 0.035f - t * 0.08f;
            renderSegmentBox(poseStack, consumer, light, p, dir.m_82541_(), radius, radius * 0.82f, 0.62f, 109, 70, 36, 255);
            // Every third segment gets a pair of small side boxes 0.36 units out on each side,
            // pointing away from the body; they are skipped when dir is vertical.
            if (i % 3 == 0) {
                Vec3 side = new Vec3(dir.f_82481_, 0.0, -dir.f_82479_);
                if (side.m_82556_() > 0.001) {
                    side = side.m_82541_();
                    renderSegmentBox(poseStack, consumer, light, p.m_82549_(side.m_82490_(0.36)), side, 0.09f, 0.08f, 0.55f, 70, 44, 24, 255);
                    renderSegmentBox(poseStack, consumer, light, p.m_82546_(side.m_82490_(0.36)), side.m_82548_(), 0.09f, 0.08f, 0.55f, 70, 44, 24, 255);
                }
            }
        }
    }

    private static void renderHead(PoseStack poseStack, VertexConsumer consumer, int light, Vec3 head, Vec3 anchor, Vec3 target, float age, int mastery) {
        Vec3 dir = target.m_82546_(anchor);
        if (dir.m_82556_() < 0.001) dir = new Vec3(0.0, 0.0, 1.0);
        dir = dir.m_82541_();
        // The head uses the overall anchor-to-target direction rather than the path tangent; with
        // mastery 0 its half-width is 0.62, so it is 1.24 units across.
        renderSegmentBox(poseStack, consumer, light, head, dir, 0.62f + mastery * 0.04f, 0.42f + mastery * 0.03f, 0.86f, 119, 77, 38, 255);
        Vec3 right = new Vec3(dir.f_82481_, 0.0, -dir.f_82479_);
        if (right.m_82556_() > 0.001) {
            right = right.m_82541_();
            // Two smaller boxes sit 0.45 units to each side and 0.28 units up, each pointing
            // outward along its own side.
            renderSegmentBox(poseStack, consumer, light, head.m_82549_(right.m_82490_(0.45)).m_82520_(0.0, 0.28, 0.0), right, 0.12f, 0.10f, 0.62f, 82, 52, 27, 255);
            renderSegmentBox(poseStack, consumer, light, head.m_82546_(right.m_82490_(0.45)).m_82520_(0.0, 0.28, 0.0), right.m_82548_(), 0.12f, 0.10f, 0.62f, 82, 52, 27, 255);
        }
    }

    private static void renderTargetCoils(PoseStack poseStack, VertexConsumer consumer, int light, Vec3 target, float age, int mastery) {
        // Coils are spaced evenly in t over [0,1); the angle covers 6.4π, about 3.2 turns, and
        // slowly rotates with age.
        int coils = 18 + mastery * 2;
        double radius = 1.0 + mastery * 0.08;
        for (int i = 0; i < coils; i++) {
            float t = (float)i / coils;
            double angle = t * Math.PI * 6.4 + age * 0.06;
            // Height runs from 0.9 below the raised target to just under 1.4 above it, giving a
            // rising helix of radius 1.0 plus 0.08 per mastery level.
            Vec3 p = target.m_82520_(Math.cos(angle) * radius, t * 2.3 - 0.9, Math.sin(angle) * radius);
            // The tangent of the circle gets an upward 0.42 before normalising, so each box tilts
            // along the climbing helix.
            Vec3 tangent = new Vec3(-Math.sin(angle), 0.42, Math.cos(angle)).m_82541_();
            renderSegmentBox(poseStack, consumer, light, p, tangent, 0.18f + mastery * 0.012f, 0.16f, 0.56f, 92, 58, 30, 255);
        }
    }

    /**
     * The curve starts from the straight interpolation, adds an arch of sin(tπ) that is zero at
     * both ends and peaks at t=0.5 with height 1.15+0.18·mastery, and adds a constant 0.4 lift. It
     * also adds a sideways sine sway of amplitude 0.45+0.05·mastery.
     */
    private static Vec3 pathPoint(Vec3 anchor, Vec3 target, float t, float age, int mastery) {
        Vec3 base = anchor.m_165921_(target, t);
        double rise = Math.sin(t * Math.PI) * (1.15 + mastery * 0.18);
        Vec3 direction = target.m_82546_(anchor);
        Vec3 right = new Vec3(direction.f_82481_, 0.0, -direction.f_82479_);
        // When anchor and target are vertically aligned, right stays near zero and is left
        // unnormalised, so the sway almost vanishes instead of dividing by zero.
        if (right.m_82556_() > 0.001) {
            right = right.m_82541_();
        }
        double sway = Math.sin(t * 10.5 + age * 0.12) * (0.45 + mastery * 0.05);
        return base.m_82549_(right.m_82490_(sway)).m_82520_(0.0, 0.4 + rise, 0.0);
    }

    private static void renderSegmentBox(PoseStack poseStack, VertexConsumer consumer, int light, Vec3 pos, Vec3 direction, float width, float height, float length, int red, int green, int blue, int alpha) {
        // radians to degrees (float precision)
        float yaw = (float)(Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.295776f);
        // Pitch is negated so that, after the yaw rotation, a box's local +Z follows the direction
        // vector up or down.
        float pitch = (float)(-Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * 57.295776f);
        poseStack.m_85836_();
        poseStack.m_85837_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));
        // Width and height are half-extents while length is the full size, so the box is 2·width
        // by 2·height by length, centred on pos.
        renderBox(poseStack, consumer, light, -width, -height, -length * 0.5f, width, height, length * 0.5f, red, green, blue, alpha);
        poseStack.m_85849_();
    }

    /**
     * Each face passes its outward unit normal in local space; the pose's normal matrix is handed
     * to every vertex with it.
     */
    private static void renderBox(PoseStack poseStack, VertexConsumer consumer, int light, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        face(consumer, matrix, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0, 0, 1, light, red, green, blue, alpha);
        face(consumer, matrix, normal, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0, 0, -1, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0, 1, 0, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0, -1, 0, light, red, green, blue, alpha);
        face(consumer, matrix, normal, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1, 0, 0, light, red, green, blue, alpha);
        face(consumer, matrix, normal, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1, 0, 0, light, red, green, blue, alpha);
    }

    private static void face(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float normalX, float normalY, float normalZ, int light, int red, int green, int blue, int alpha) {
        // The four corners get UVs (0,1), (1,1), (1,0), (0,0) in order, so the full texture is
        // stretched across each face regardless of box size.
        vertex(consumer, matrix, normal, x1, y1, z1, 0, 1, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x2, y2, z2, 1, 1, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x3, y3, z3, 1, 0, normalX, normalY, normalZ, light, red, green, blue, alpha);
        vertex(consumer, matrix, normal, x4, y4, z4, 0, 0, normalX, normalY, normalZ, light, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, float normalX, float normalY, float normalZ, int light, int red, int green, int blue, int alpha) {
        // Each vertex is written with its attributes in a fixed chain, ending with the call that
        // completes the vertex; all four share the face's colour, light and normal.
        consumer.m_252986_(matrix, x, y, z).m_6122_(red, green, blue, alpha).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light).m_252939_(normal, normalX, normalY, normalZ).m_5752_();
    }
}
