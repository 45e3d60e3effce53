/*
 * Draws a fireball projectile entity as layered translucent geometry built by hand: spheres made
 * of latitude/longitude quads, tapered flame sheets, and tapered eight-sided tubes for trails. The
 * render override works out an animation age and a light level, and may draw a trail back toward
 * the entity's origin. It then turns the pose toward the travel direction and draws either the
 * phoenix-flower look or the great-fireball look. Every helper shares one vertex consumer and one
 * light value. Shapes are placed by pose-stack transforms around unit-sized primitives, and each
 * transform group sits between a matching pair of pose-stack calls so helpers do not disturb each
 * other. All motion comes from functions of age, not from stored state.
 */
package com.example.examplemod.client;

import com.example.examplemod.FireballJutsuEntity;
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

public class FireballJutsuRenderer extends EntityRenderer<FireballJutsuEntity> {
    /**
     * One texture is used for every quad drawn here, and the texture getter at the end returns it,
     * so the buffer and the entity's reported texture match.
     */
    private static final ResourceLocation FIRE_TEXTURE =
        ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/fire_0.png");
    /**
     * Sphere tessellation: 14 latitude bands by 26 longitude slices gives 364 quads, or 1456
     * vertices, per sphere call.
     */
    private static final int LATITUDE_STEPS = 14;
    private static final int LONGITUDE_STEPS = 26;

    public FireballJutsuRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(
        FireballJutsuEntity entity, float yaw, float partialTick, PoseStack poseStack,
        MultiBufferSource buffer, int packedLight
    ) {
        // Adding partialTick to the tick counter lets the pulse and spin advance smoothly between
        // ticks instead of stepping once per tick.
        float age = entity.f_19797_ + partialTick;
        float power = entity.getPower();
        Vec3 direction = entity.getTravelDirection();
        VertexConsumer core = buffer.m_6299_(RenderType.m_110473_(FIRE_TEXTURE));
        // Never darker than full brightness
        int light = Math.max(packedLight, 15728880);

        // The mouth trail is drawn before the facing rotation, so it sets up its own orientation
        // from the origin instead of using the travel direction.
        if (entity.hasMouthTrail() && !entity.isPhoenixFlower()) {
            renderMouthTrail(entity, poseStack, core, light, age, power);
        }

        // Face the travel direction (radians to degrees)
        poseStack.m_85836_();
        // The first rotation turns about one axis by the horizontal heading. The second turns
        // about another axis by the pitch, taken from the vertical part against the horizontal
        // length. The order matters: pitch is applied inside the heading frame.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(
            (float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875)
        ));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(
            (float) (-Mth.m_14136_(
                direction.f_82480_,
                Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)
            ) * 57.2957763671875)
        ));
        if (entity.isPhoenixFlower()) {
            // The phoenix pulse is 1 plus a term scaled by 0.035 at rate 0.55. For example, power
            // 1 and multiplier 1 give a base scale of 1.10 before the pulse.
            float pulse = 1.0F + Mth.m_14031_(age * 0.55F) * 0.035F;
            float scale = (0.92F + power * 0.18F) * entity.getScaleMultiplier() * pulse;
            poseStack.m_85841_(scale, scale, scale);
            renderPhoenixFlowerProjectile(poseStack, core, light, age, power);
        } else {
            // The great fireball pulses more slowly (rate 0.35, amplitude 0.028) and grows more
            // with power. Power 1 and multiplier 1 give 1.84 before the pulse, against 1.12 at
            // power 0.
            float pulse = 1.0F + Mth.m_14031_(age * 0.35F) * 0.028F;
            float scale = (1.12F + power * 0.72F) * entity.getScaleMultiplier() * pulse;
            // Only the great fireball spins about its travel axis, at 4.5 degrees per age unit.
            // The phoenix look keeps its heading fixed here.
            poseStack.m_252781_(Axis.f_252403_.m_252977_(age * 4.5F));
            poseStack.m_85841_(scale, scale, scale);
            renderGreatFireball(poseStack, core, light, age, power, entity.getScaleMultiplier());
        }
        poseStack.m_85849_();

        // The base renderer is called after the pose is restored, so it sees the caller's pose
        // rather than the fireball's rotation and scale.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    private static void renderGreatFireball(
        PoseStack poseStack, VertexConsumer core, int light, float age, float power,
        float scaleMultiplier
    ) {
        // Three nested spheres, all radius 1 and sized through the pose: an orange body, a 1.14
        // outer shell turning at -8 degrees per age unit with lower alpha, and a bright 0.58 inner
        // core turning at 12 degrees about another axis.
        renderSphere(poseStack, core, light, 1.0F, 255, 105, 18, 235);

        poseStack.m_85836_();
        poseStack.m_85841_(1.14F, 1.14F, 1.14F);
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * -8.0F));
        renderSphere(poseStack, core, light, 1.0F, 255, 170, 42, 150);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_85841_(0.58F, 0.58F, 0.58F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 12.0F));
        renderSphere(poseStack, core, light, 1.0F, 255, 228, 88, 175);
        poseStack.m_85849_();

        // The two wrap layers are drawn last, after all spheres, in the same scaled frame.
        renderSmoothFireballWrap(poseStack, core, light, age, power, scaleMultiplier);
        renderSoftFlameWrap(poseStack, core, light, age, power, scaleMultiplier);
    }

    private static void renderPhoenixFlowerProjectile(
        PoseStack poseStack, VertexConsumer core, int light, float age, float power
    ) {
        // The trail is drawn first, in the unscaled frame, before the core's own spin is applied.
        renderPhoenixTrail(poseStack, core, light, age, power);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(age * 5.5F));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(age * 7.0F));
        // The uneven scale turns the spinning core into a slightly flattened ellipsoid. The two
        // dark spheres (radius 0.56 opaque, then 0.50) share that transform.
        poseStack.m_85841_(1.06F, 0.92F, 1.0F);
        renderSphere(poseStack, core, light, 0.56F, 32, 22, 17, 255);
        renderSphere(poseStack, core, light, 0.50F, 96, 43, 14, 215);
        poseStack.m_85849_();

        renderPhoenixFlameCloud(poseStack, core, light, age, power);
    }

    private static void renderPhoenixFlameCloud(
        PoseStack poseStack, VertexConsumer core, int light, float age, float power
    ) {
        // Thirteen flame puffs sit on an ellipse around the core. z is multiplied by 0.62, and the
        // radius steps through 0.43, 0.475 and 0.52 as i % 3 cycles. Alpha cycles through 188,
        // 170, 152, green through 82, 106, 130, 154, and puff scale grows by 0.035 per power unit.
        for (int i = 0; i < 13; i++) {
            float ring = (float) (Math.PI * 2.0 * i / 13.0);
            float wave = Mth.m_14031_(age * 0.38F + i * 1.21F);
            float radius = 0.43F + (i % 3) * 0.045F + wave * 0.035F;
            float x = Mth.m_14089_(ring + age * 0.035F) * radius;
            float y = Mth.m_14031_(ring * 1.7F + age * 0.05F) * 0.26F;
            float z = Mth.m_14031_(ring + age * 0.04F) * radius * 0.62F;
            float puffScale = 0.34F + (i % 4) * 0.035F + power * 0.035F;

            poseStack.m_85836_();
            poseStack.m_252880_(x, y, z);
            poseStack.m_85841_(puffScale, puffScale, puffScale);
            int alpha = 188 - (i % 3) * 18;
            int green = 82 + (i % 4) * 24;
            renderSphere(poseStack, core, light, 1.0F, 255, green, 10, alpha);
            poseStack.m_85849_();
        }

        // Eight sheets start 45 degrees apart. Each turns at its own rate (6 plus 0.35·i degrees
        // per age unit), so they drift apart over time. The lift value sets both the tilt and a
        // small vertical offset.
        for (int i = 0; i < 8; i++) {
            float angle = i * 45.0F + age * (6.0F + i * 0.35F);
            float lift = Mth.m_14031_(age * 0.28F + i) * 0.055F;
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(angle));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(10.0F + lift * 28.0F));
            poseStack.m_252880_(0.0F, lift, 0.08F);
            renderSheet(poseStack, core, light, -0.24F, -0.36F, 0.0F, 0.24F, 0.58F, -0.04F,
                255, 76, 8, 105);
            poseStack.m_85849_();
        }
    }

    private static void renderPhoenixTrail(
        PoseStack poseStack, VertexConsumer consumer, int light, float age, float power
    ) {
        int segments = 8;
        for (int i = 0; i < segments; i++) {
            // Each segment is 0.36 long but starts 0.30 after the previous one, so neighbours
            // overlap by 0.06. Segment 0 spans z -0.38 to -0.74, and segment 1 spans -0.68 to
            // -1.04.
            float start = -0.38F - i * 0.30F;
            float end = start - 0.36F;
            float progress = i / (float) segments;
            float wave = Mth.m_14031_(age * 0.42F + i * 0.86F) * 0.026F;
            // Radii taper along the trail. Segment 0 starts at 0.42 and ends near 0.321. Segment 7
            // starts near 0.133 and ends near 0.050. The max calls set floors of 0.06 and 0.035
            // against the wave term.
            float startRadius = Math.max(0.06F, 0.42F * (1.0F - progress * 0.78F) + wave);
            float endRadius = Math.max(0.035F, 0.36F * (1.0F - ((i + 1) / (float) segments) * 0.86F) - wave);
            renderTrailSegment(poseStack, consumer, light, start, end, startRadius, endRadius, i);
        }
    }

    private static void renderMouthTrail(
        FireballJutsuEntity entity, PoseStack poseStack, VertexConsumer consumer,
        int light, float age, float power
    ) {
        Vec3 origin = entity.getOrigin();
        // The offset points from the entity back to its origin. When it is shorter than 0.35, no
        // trail is drawn, which also avoids normalising a near-zero vector.
        Vec3 toOrigin = origin.m_82546_(entity.m_20182_());
        double rawLength = toOrigin.m_82553_();
        if (rawLength < 0.35) {
            return;
        }

        // Negating the unit vector makes the frame face away from the origin, like the travel
        // facing. Length is capped at 13 plus 4 per power unit, which is 17 at power 1.
        Vec3 direction = toOrigin.m_82541_().m_82490_(-1.0);
        float length = (float) Math.min(rawLength, 13.0 + power * 4.0);
        float yaw = (float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * 57.2957763671875);
        float pitch = (float) (-Mth.m_14136_(
            direction.f_82480_,
            Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)
        ) * 57.2957763671875);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(pitch));

        int segments = 10;
        for (int i = 0; i < segments; i++) {
            float start = length * i / segments;
            float end = length * (i + 1) / segments;
            float progress = i / (float) segments;
            // At power 1 the base radius is 1.18. Segment 0 runs from 1.18 to about 1.088, and
            // segment 9 narrows from about 0.522 to about 0.260. The wave widens the start of each
            // segment and narrows its end, with floors of 0.14 and 0.08.
            float startRadius = (0.76F + power * 0.42F) * (1.0F - progress * 0.62F);
            float endRadius = (0.76F + power * 0.42F) * (1.0F - ((i + 1) / (float) segments) * 0.78F);
            float wave = Mth.m_14031_(age * 0.50F + i * 0.75F) * 0.08F;
            // z is negated so the tube extends along negative z, which in the frame rotated away
            // from the origin points back toward the origin.
            renderTrailSegment(
                poseStack, consumer, light, -start, -end, Math.max(0.14F, startRadius + wave),
                Math.max(0.08F, endRadius - wave), i
            );
        }
        poseStack.m_85849_();
    }

    /**
     * Builds one open eight-sided tube section along z, one quad per side. Each side's normal is
     * the flat radial (x, y, 0) at that vertex, so the tube is lit as if its walls faced straight
     * out.
     */
    private static void renderTrailSegment(
        PoseStack poseStack, VertexConsumer consumer, int light, float zStart, float zEnd,
        float startRadius, float endRadius, int index
    ) {
        int sides = 8;
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        for (int side = 0; side < sides; side++) {
            float a1 = (float) (Math.PI * 2.0 * side / sides);
            float a2 = (float) (Math.PI * 2.0 * (side + 1) / sides);
            float x1 = Mth.m_14089_(a1) * startRadius;
            float y1 = Mth.m_14031_(a1) * startRadius;
            float x2 = Mth.m_14089_(a2) * startRadius;
            float y2 = Mth.m_14031_(a2) * startRadius;
            float x3 = Mth.m_14089_(a2) * endRadius;
            float y3 = Mth.m_14031_(a2) * endRadius;
            float x4 = Mth.m_14089_(a1) * endRadius;
            float y4 = Mth.m_14031_(a1) * endRadius;
            // Later segments fade. Index 0 gives 205 and index 9 gives 88, and the value never
            // drops below 70.
            int alpha = Math.max(70, 205 - index * 13);

            // The vertices at zStart are redder and the ones at zEnd are yellower, so each section
            // blends from orange toward yellow along its length.
            vertex(consumer, matrix, normal, x1, y1, zStart, 0.0F, 1.0F, x1, y1, 0.0F, light, 255, 74, 10, alpha);
            vertex(consumer, matrix, normal, x2, y2, zStart, 1.0F, 1.0F, x2, y2, 0.0F, light, 255, 110, 16, alpha);
            vertex(consumer, matrix, normal, x3, y3, zEnd, 1.0F, 0.0F, x3, y3, 0.0F, light, 255, 180, 36, alpha);
            vertex(consumer, matrix, normal, x4, y4, zEnd, 0.0F, 0.0F, x4, y4, 0.0F, light, 255, 120, 18, alpha);
        }
    }

    private static void renderSphere(
        PoseStack poseStack, VertexConsumer core, int light, float radius,
        int red, int green, int blue, int alpha
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        // Each quad joins two latitude rings and two longitude lines, in the order p1, p2, p3, p4.
        // Its UVs map the whole texture once over the sphere.
        for (int lat = 0; lat < LATITUDE_STEPS; lat++) {
            float theta1 = 3.1415927F * lat / LATITUDE_STEPS;
            float theta2 = 3.1415927F * (lat + 1) / LATITUDE_STEPS;
            for (int lon = 0; lon < LONGITUDE_STEPS; lon++) {
                float phi1 = (float) (Math.PI * 2.0 * lon / LONGITUDE_STEPS);
                float phi2 = (float) (Math.PI * 2.0 * (lon + 1) / LONGITUDE_STEPS);
                Vec3 p1 = spherePoint(radius, theta1, phi1);
                Vec3 p2 = spherePoint(radius, theta1, phi2);
                Vec3 p3 = spherePoint(radius, theta2, phi2);
                Vec3 p4 = spherePoint(radius, theta2, phi1);

                float u1 = lon / (float) LONGITUDE_STEPS;
                float u2 = (lon + 1) / (float) LONGITUDE_STEPS;
                float v1 = lat / (float) LATITUDE_STEPS;
                float v2 = (lat + 1) / (float) LATITUDE_STEPS;

                vertex(core, matrix, normal, p1, u1, v1, light, red, green, blue, alpha);
                vertex(core, matrix, normal, p2, u2, v1, light, red, green, blue, alpha);
                vertex(core, matrix, normal, p3, u2, v2, light, red, green, blue, alpha);
                vertex(core, matrix, normal, p4, u1, v2, light, red, green, blue, alpha);
            }
        }
    }

    /**
     * Theta is measured from the +y axis: theta 0 gives (0, r, 0) at the top, and theta π gives
     * the bottom. Phi sweeps around y in the x–z plane.
     */
    private static Vec3 spherePoint(float radius, float theta, float phi) {
        double sinTheta = Math.sin(theta);
        return new Vec3(
            radius * sinTheta * Math.cos(phi),
            radius * Math.cos(theta),
            radius * sinTheta * Math.sin(phi)
        );
    }

    private static void renderFlameSheets(
        PoseStack poseStack, VertexConsumer core, int light, float age, float power
    ) {
        int sheets = 18;
        for (int i = 0; i < sheets; i++) {
            // Eighteen sheets start 20 degrees apart. Each turns at 10 plus i degrees per age unit
            // and is pushed back along -z by 0.58 plus 0.12 per power unit. Length grows by 0.58
            // per power unit, plus a small oscillation.
            float angle = 360.0F / sheets * i + age * (10.0F + i);
            float length = 1.55F + power * 0.58F + Mth.m_14031_(age * 0.30F + i) * 0.14F;
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252403_.m_252977_(angle));
            poseStack.m_252880_(0.0F, 0.0F, -0.58F - power * 0.12F);
            renderSheet(poseStack, core, light, -0.22F, -0.80F, 0.0F, 0.22F, length, -0.22F,
                255, 62, 8, 150);
            poseStack.m_85849_();
        }
    }

    private static void renderSmoothFireballWrap(
        PoseStack poseStack, VertexConsumer core, int light, float age,
        float power, float scaleMultiplier
    ) {
        // Wrap count depends on the size multiplier: 8 sheets, 45 degrees apart, below 0.75, and
        // 12 sheets, 30 degrees apart, otherwise. At power 1, width is 0.61 and height is 1.24.
        int wraps = scaleMultiplier < 0.75F ? 8 : 12;
        for (int i = 0; i < wraps; i++) {
            float angle = 360.0F / wraps * i + age * (7.5F + i * 0.45F);
            float radius = 0.80F + Mth.m_14031_(age * 0.24F + i * 0.80F) * 0.045F;
            float width = 0.52F + power * 0.09F;
            float height = 1.06F + power * 0.18F;
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(angle));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(10.0F + Mth.m_14031_(age * 0.22F + i) * 5.0F));
            poseStack.m_252880_(0.0F, 0.0F, radius * 0.22F);
            renderSheet(poseStack, core, light, -width, -0.52F, 0.0F, width, height, -0.08F,
                255, 92, 12, 96);
            poseStack.m_85849_();
        }
    }

    private static void renderSoftFlameWrap(
        PoseStack poseStack, VertexConsumer core, int light, float age,
        float power, float scaleMultiplier
    ) {
        // This layer uses 10 sheets when the multiplier is below 0.55 and 8 otherwise. A
        // multiplier of 0.5 therefore gives 8 smooth plus 10 soft sheets, and 1.0 gives 12 plus 8.
        int wraps = scaleMultiplier < 0.55F ? 10 : 8;
        for (int i = 0; i < wraps; i++) {
            float angle = 360.0F / wraps * i + age * (10.0F + i * 0.55F);
            float radius = 1.04F + Mth.m_14031_(age * 0.34F + i) * 0.05F;
            float height = 1.28F + power * 0.26F;
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252436_.m_252977_(angle));
            poseStack.m_252781_(Axis.f_252529_.m_252977_(12.0F + Mth.m_14031_(age * 0.26F + i) * 6.0F));
            poseStack.m_252880_(0.0F, 0.0F, radius * 0.18F);
            renderSheet(poseStack, core, light, -0.54F, -0.62F, 0.0F, 0.54F, height, -0.08F,
                255, 86, 8, 92);
            poseStack.m_85849_();
        }
    }

    private static void renderSheet(
        PoseStack poseStack, VertexConsumer core, int light, float minX, float minY,
        float z1, float maxX, float maxY, float z2, int red, int green, int blue, int alpha
    ) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        // Tapered quad: full width at the base, narrowed and yellow at the tip
        vertex(core, matrix, normal, minX, minY, z1, 0.0F, 1.0F, 0.0F, 0.0F, -1.0F, light, red, green, blue, alpha);
        vertex(core, matrix, normal, maxX, minY, z1, 1.0F, 1.0F, 0.0F, 0.0F, -1.0F, light, red, green, blue, alpha);
        vertex(core, matrix, normal, maxX * 0.35F, maxY, z2, 1.0F, 0.0F, 0.0F, 0.0F, -1.0F, light, 255, 205, 45, alpha);
        vertex(core, matrix, normal, minX * 0.35F, maxY, z2, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, light, 255, 205, 45, alpha);
    }

    /**
     * Sends the point as both position and normal. For a sphere centred at the origin, the
     * position already points straight outward, with length equal to the radius.
     */
    private static void vertex(
        VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, Vec3 point,
        float u, float v, int light, int red, int green, int blue, int alpha
    ) {
        float nx = (float) point.f_82479_;
        float ny = (float) point.f_82480_;
        float nz = (float) point.f_82481_;
        consumer.m_252986_(matrix, nx, ny, nz).m_6122_(red, green, blue, alpha)
            .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
            .m_252939_(normal, nx, ny, nz).m_5752_();
    }

    /**
     * Writes a vertex with position and normal given separately and the same fixed overlay value,
     * so the sheet and tube helpers can set flat or radial normals themselves.
     */
    private static void vertex(
        VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z,
        float u, float v, float normalX, float normalY, float normalZ, int light,
        int red, int green, int blue, int alpha
    ) {
        consumer.m_252986_(matrix, x, y, z).m_6122_(red, green, blue, alpha)
            .m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(light)
            .m_252939_(normal, normalX, normalY, normalZ).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(FireballJutsuEntity entity) {
        return FIRE_TEXTURE;
    }
}
