/*
 * Draws a shark-shaped water entity from hand-placed boxes with the still-water texture, not from
 * a model file. m_7392_ reads the entity's travel direction, power and age, turns and scales the
 * pose to match, then calls renderHead, renderBody, renderFins and renderTail in that order on one
 * shared consumer. Each part helper nests its own pose level, adds a small motion driven by tick,
 * and passes coloured boxes to renderBox, which emits six quads through face and vertex. Every
 * helper pairs each m_85836_ with a matching m_85849_, so the pose depth is the same when it
 * returns.
 */
package com.example.examplemod.client;

import com.example.examplemod.WaterSharkEntity;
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

public class WaterSharkRenderer extends EntityRenderer<WaterSharkEntity> {
    /**
     * Used both for the render type in m_7392_ and as the value m_5478_ returns.
     */
    private static final ResourceLocation WATER_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/water_still.png");

    public WaterSharkRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(WaterSharkEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        Vec3 direction = entity.getTravelDirection();
        float power = entity.getPower();
        // Age plus partialTick gives a smooth time value between whole ticks, and it drives every
        // animation below.
        float tick = entity.f_19797_ + partialTick;
        // Power adds to a base size: power 0 gives 2.25 and power 1 gives 2.75.
        float scale = 2.25F + power * 0.5F;
        // Ramp-in for the first 24 ticks only, bounded to 0.25..1. At age 12 it is 0.5, so at
        // power 0 the shark is drawn at 1.125. From age 24 on it is fixed at 1.0, so partialTick
        // cannot push it higher.
        float rise = entity.f_19797_ < 24 ? Mth.m_14036_(tick / 24.0F, 0.25F, 1.0F) : 1.0F;

        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.45F, 0.0F);
        // The angle from the x and z components times 180/π turns the model toward the horizontal
        // heading in degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_((float) (Mth.m_14136_(direction.f_82479_, direction.f_82481_) * (180.0F / (float) Math.PI))));
        // The pitch angle comes from the y component against the horizontal length. It is applied
        // after the heading, so the tilt happens in the already-turned frame.
        poseStack.m_252781_(Axis.f_252529_.m_252977_((float) (-Mth.m_14136_(direction.f_82480_, Math.sqrt(direction.f_82479_ * direction.f_82479_ + direction.f_82481_ * direction.f_82481_)) * (180.0F / (float) Math.PI))));
        poseStack.m_85841_(scale * rise, scale * rise, scale * rise);

        VertexConsumer consumer = buffer.m_6299_(RenderType.m_110473_(WATER_TEXTURE));
        // Light is raised to at least 0xF000F0, whatever value is passed in.
        int bright = Math.max(packedLight, 0xF000F0);

        // All parts go into the same consumer, so they share one texture and render type.
        renderHead(poseStack, consumer, bright, tick);
        renderBody(poseStack, consumer, bright, tick);
        renderFins(poseStack, consumer, bright, tick);
        renderTail(poseStack, consumer, bright, tick);
        poseStack.m_85849_();
        // The base class call comes after the pose is restored, so it sees the caller's original
        // pose.
        super.m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * The head sits 1.18 forward on z and rocks by up to 1.4 degrees at tick*0.32. Every box below
     * moves with that rocking.
     */
    private static void renderHead(PoseStack poseStack, VertexConsumer consumer, int light, float tick) {
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, -0.02F, 1.18F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(Mth.m_14031_(tick * 0.32F) * 1.4F));
        // Three tiers step forward to z 1.24 and get narrower and lighter, giving a tapered snout.
        renderBox(poseStack, consumer, light, -0.86F, -0.24F, -0.42F, 0.86F, 0.24F, 0.38F, 45, 160, 225, 220);
        renderBox(poseStack, consumer, light, -0.62F, -0.17F, 0.28F, 0.62F, 0.15F, 0.86F, 85, 205, 255, 225);
        renderBox(poseStack, consumer, light, -0.32F, -0.10F, 0.78F, 0.32F, 0.10F, 1.24F, 170, 245, 255, 230);
        renderBox(poseStack, consumer, light, -0.72F, -0.36F, 0.0F, 0.72F, -0.20F, 0.78F, 15, 75, 115, 165);
        // These two small boxes and the next two thin ones are mirror pairs across x = 0.
        renderBox(poseStack, consumer, light, -0.60F, 0.12F, 0.0F, -0.42F, 0.25F, 0.18F, 5, 45, 80, 230);
        renderBox(poseStack, consumer, light, 0.42F, 0.12F, 0.0F, 0.60F, 0.25F, 0.18F, 5, 45, 80, 230);
        renderBox(poseStack, consumer, light, -0.76F, -0.02F, -0.18F, -0.68F, 0.18F, 0.22F, 20, 80, 120, 170);
        renderBox(poseStack, consumer, light, 0.68F, -0.02F, -0.18F, 0.76F, 0.18F, 0.22F, 20, 80, 120, 170);
        poseStack.m_85849_();
    }

    private static void renderBody(PoseStack poseStack, VertexConsumer consumer, int light, float tick) {
        // The sideways body shift of at most 0.04 runs at tick*0.48, slower than the tail.
        float sway = Mth.m_14031_(tick * 0.48F) * 0.04F;
        poseStack.m_85836_();
        poseStack.m_252880_(sway, 0.0F, -0.36F);
        // Each box here is offset by the -0.36 z shift. The rear boxes reach back to about -2.64,
        // where the tail begins.
        renderBox(poseStack, consumer, light, -0.78F, -0.36F, -1.36F, 0.78F, 0.34F, 0.64F, 48, 165, 230, 190);
        renderBox(poseStack, consumer, light, -0.54F, -0.48F, -1.10F, 0.54F, -0.18F, 0.50F, 185, 245, 255, 125);
        renderBox(poseStack, consumer, light, -0.56F, -0.28F, -1.90F, 0.56F, 0.26F, -1.18F, 58, 178, 238, 165);
        renderBox(poseStack, consumer, light, -0.34F, -0.20F, -2.28F, 0.34F, 0.18F, -1.78F, 90, 205, 255, 145);
        poseStack.m_85849_();
    }

    private static void renderFins(PoseStack poseStack, VertexConsumer consumer, int light, float tick) {
        poseStack.m_85836_();
        // Upright fin, placed 0.28 up and 0.58 back, with a sideways shift of at most 0.03 at
        // tick*0.45.
        poseStack.m_252880_(Mth.m_14031_(tick * 0.45F) * 0.03F, 0.28F, -0.58F);
        renderBox(poseStack, consumer, light, -0.16F, 0.0F, -0.38F, 0.16F, 1.22F, 0.26F, 75, 195, 245, 165);
        poseStack.m_85849_();

        // The loop runs only for side -1 and then 1. Translation and both rotations flip sign with
        // side, so the two fins mirror each other.
        for (int side = -1; side <= 1; side += 2) {
            poseStack.m_85836_();
            poseStack.m_252880_(side * 0.72F, -0.16F, 0.0F);
            poseStack.m_252781_(Axis.f_252403_.m_252977_(side * -18.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(side * 24.0F));
            // The box reaches outward from its pivot: from -1.18 to 0 on the left and from 0 to
            // 1.18 on the right.
            renderBox(poseStack, consumer, light, side < 0 ? -1.18F : 0.0F, -0.08F, -0.38F, side < 0 ? 0.0F : 1.18F, 0.08F, 0.48F, 95, 215, 255, 150);
            poseStack.m_85849_();
        }
    }

    private static void renderTail(PoseStack poseStack, VertexConsumer consumer, int light, float tick) {
        // Tail wag of at most 0.28 at tick*0.72, the fastest motion in the model.
        float wag = Mth.m_14031_(tick * 0.72F) * 0.28F;
        poseStack.m_85836_();
        poseStack.m_252880_(wag, 0.0F, -2.84F);
        renderBox(poseStack, consumer, light, -0.14F, -0.10F, -0.42F, 0.14F, 0.10F, 0.42F, 95, 210, 255, 145);
        // Both lobes are nested inside the wagged level, so they swing with the tail root. They
        // are tilted by opposite 33-degree angles on one axis.
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, 0.36F, -0.38F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(33.0F));
        renderBox(poseStack, consumer, light, -0.12F, -0.08F, -0.22F, 0.12F, 0.90F, 0.58F, 125, 230, 255, 150);
        poseStack.m_85849_();
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, -0.36F, -0.38F);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-33.0F));
        renderBox(poseStack, consumer, light, -0.12F, -0.90F, -0.22F, 0.12F, 0.08F, 0.58F, 125, 230, 255, 145);
        poseStack.m_85849_();
        // Closes the outer tail level that was opened before the wag translation.
        poseStack.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(WaterSharkEntity entity) {
        return WATER_TEXTURE;
    }

    /**
     * The pose matrices are read once per box and shared by all six faces. Each face call passes
     * the outward unit normal for its side.
     */
    private static void renderBox(PoseStack poseStack, VertexConsumer consumer, int light, float minX, float minY, float minZ, float maxX, float maxY, float maxZ, int r, int g, int b, int a) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        face(consumer, matrix, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 0.0F, 1.0F, light, r, g, b, a);
        face(consumer, matrix, normal, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0.0F, 0.0F, -1.0F, light, r, g, b, a);
        face(consumer, matrix, normal, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 1.0F, 0.0F, light, r, g, b, a);
        face(consumer, matrix, normal, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0.0F, -1.0F, 0.0F, light, r, g, b, a);
        face(consumer, matrix, normal, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1.0F, 0.0F, 0.0F, light, r, g, b, a);
        face(consumer, matrix, normal, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1.0F, 0.0F, 0.0F, light, r, g, b, a);
    }

    /**
     * The four corners take texture coordinates (0,1), (1,1), (1,0), (0,0) in that order, so the
     * texture spans the whole face.
     */
    private static void face(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float nx, float ny, float nz, int light, int r, int g, int b, int a) {
        vertex(consumer, matrix, normal, x1, y1, z1, 0.0F, 1.0F, nx, ny, nz, light, r, g, b, a);
        vertex(consumer, matrix, normal, x2, y2, z2, 1.0F, 1.0F, nx, ny, nz, light, r, g, b, a);
        vertex(consumer, matrix, normal, x3, y3, z3, 1.0F, 0.0F, nx, ny, nz, light, r, g, b, a);
        vertex(consumer, matrix, normal, x4, y4, z4, 0.0F, 0.0F, nx, ny, nz, light, r, g, b, a);
    }

    /**
     * The chained calls end with m_5752_, which closes this vertex before the next one starts. The
     * normal passes through the pose's normal matrix.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f matrix, Matrix3f normal, float x, float y, float z, float u, float v, float nx, float ny, float nz, int light, int r, int g, int b, int a) {
        consumer.m_252986_(matrix, x, y, z)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(light)
                .m_252939_(normal, nx, ny, nz)
                .m_5752_();
    }
}
