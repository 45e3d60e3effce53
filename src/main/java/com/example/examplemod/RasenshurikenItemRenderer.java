/*
 * Draws an item procedurally rather than from a model. The entry method turns game time and
 * partial tick into a spin angle, applies an offset, scale and tilt chosen by display context, and
 * then rotates everything about Z by that angle. It then sends a flat square, a layered core and
 * two scaled sets of four blades into one vertex consumer for one texture. Every solid shape goes
 * through renderBox, which calls face six times, and face calls addVertex four times. Each
 * m_85836_ is paired with an m_85849_ in the same method, so later shapes start from the pose
 * their caller left.
 */
package com.example.examplemod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class RasenshurikenItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Every quad drawn here samples this texture, because m_108829_ requests one vertex consumer
     * for it and hands that consumer to all helpers.
     */
    private static final ResourceLocation RASENSHURIKEN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "shinobilegacy", "textures/naruto-wind-style-rasen-shuriken/assets/minecraft/textures/entity/trident.png");

    /**
     * Reads the dispatcher from the Minecraft instance at construction, so the client instance
     * must already exist when this runs.
     */
    public RasenshurikenItemRenderer() {
        this(Minecraft.m_91087_().m_167982_());
    }

    private RasenshurikenItemRenderer(BlockEntityRenderDispatcher dispatcher) {
        super(dispatcher, Minecraft.m_91087_().m_167973_());
    }

    /**
     * The packedOverlay argument is not used; every vertex gets OverlayTexture.f_118083_ instead.
     */
    @Override
    public void m_108829_(ItemStack stack,
                          ItemDisplayContext displayContext,
                          PoseStack poseStack,
                          MultiBufferSource buffer,
                          int packedLight,
                          int packedOverlay) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level loaded the game time falls back to 0, so the spin then depends only on the
        // partial tick.
        long gameTime = minecraft.f_91073_ == null ? 0L : minecraft.f_91073_.m_46467_();
        float partialTick = minecraft.m_91296_();
        // At tick 10 and partial tick 0.5 this is 10.5 * 28 = 294. The tick count is wrapped at
        // 90, since 90 ticks of 28 degrees make exactly seven whole turns.
        float spin = ((gameTime % 90L) + partialTick) * 28.0F;

        // Matched by the m_85849_ at the end, so none of the transforms below reach anything drawn
        // after this item.
        poseStack.m_85836_();
        // The geometry below is centred on zero, so this places its centre at 0.5 on each axis
        // instead of at a corner.
        poseStack.m_252880_(0.5F, 0.5F, 0.5F);
        if (displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND) {
            // The side factor mirrors the offset and turn: right hand gives x +0.08 and -8
            // degrees, left hand gives x -0.08 and +8 degrees.
            float side = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND ? 1.0F : -1.0F;
            poseStack.m_252880_(side * 0.08F, 0.06F, -0.68F);
            poseStack.m_85841_(1.58F, 1.58F, 1.58F);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(82.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -8.0F));
        } else if (displayContext == ItemDisplayContext.GUI
                || displayContext == ItemDisplayContext.GROUND) {
            poseStack.m_85841_(1.65F, 1.65F, 1.65F);
            // A zero-degree turn leaves the pose unchanged, so for these two contexts only the
            // 1.65 scale has an effect.
            poseStack.m_252781_(Axis.f_252529_.m_252977_(0.0F));
        } else if (displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND) {
            // Same mirroring as first person with smaller values: right hand gives +0.04 and -6
            // degrees, left hand gives -0.04 and +6 degrees.
            float side = displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ? 1.0F : -1.0F;
            poseStack.m_252880_(side * 0.04F, 0.38F, -0.36F);
            poseStack.m_85841_(1.42F, 1.42F, 1.42F);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(82.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(side * -6.0F));
        } else {
            // Every other context, for example FIXED or HEAD, takes this branch, which has the
            // largest scale of the four.
            poseStack.m_85841_(1.85F, 1.85F, 1.85F);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(8.0F));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(-18.0F));
        }
        // The spin comes after the context transform, so the shape turns about its own Z axis in
        // whatever orientation the branch set.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spin));

        VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110473_(RASENSHURIKEN_TEXTURE));
        // never darker than full block and sky light
        int brightLight = Math.max(packedLight, 15728880);

        // Each helper restores any pose it changes, so all four start from the same spun pose, and
        // the calls also set the order of quads in the buffer.
        renderDownloadedTexturePlane(poseStack, vertexConsumer, brightLight);
        renderCore(poseStack, vertexConsumer, brightLight);
        // The outer set is drawn at full size with alpha factor 0.48, and the inner set at 0.62
        // scale with factor 0.26.
        renderBladeSet(poseStack, vertexConsumer, brightLight, 1.0F, 0.48F);
        renderBladeSet(poseStack, vertexConsumer, brightLight, 0.62F, 0.26F);

        poseStack.m_85849_();
    }

    /**
     * Emits a single quad in the z = 0 plane with normal +Z. After the 1.35 scale, the half-width
     * 0.72 becomes 0.972, so each side is about 1.94 units.
     */
    private static void renderDownloadedTexturePlane(PoseStack poseStack, VertexConsumer vertexConsumer,
                                                     int packedLight) {
        poseStack.m_85836_();
        poseStack.m_85841_(1.35F, 1.35F, 1.35F);
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();
        face(vertexConsumer, matrix, normal,
                -0.72F, -0.72F, 0.0F,
                0.72F, -0.72F, 0.0F,
                0.72F, 0.72F, 0.0F,
                -0.72F, 0.72F, 0.0F,
                0.0F, 0.0F, 1.0F,
                packedLight, 255, 255, 255, 245);
        poseStack.m_85849_();
    }

    /**
     * Three centred boxes. The third is turned 45 degrees about Z inside its own m_85836_/m_85849_
     * pair, so the blades drawn after it are not turned.
     */
    private static void renderCore(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight) {
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.28F, -0.28F, -0.16F,
                0.28F, 0.28F, 0.16F,
                210, 245, 255, 235);
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.18F, -0.18F, -0.26F,
                0.18F, 0.18F, 0.26F,
                240, 255, 255, 245);

        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252403_.m_252977_(45.0F));
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.22F, -0.22F, -0.12F,
                0.22F, 0.22F, 0.12F,
                160, 225, 255, 210);
        poseStack.m_85849_();
    }

    /**
     * Scales once for the whole set, then draws four blades at 0, 90, 180 and 270 degrees. Each
     * turn is nested on its own, so turns do not add up from blade to blade.
     */
    private static void renderBladeSet(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                                       float scale, float alphaScale) {
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        for (int i = 0; i < 4; i++) {
            poseStack.m_85836_();
            poseStack.m_252781_(Axis.f_252403_.m_252977_(i * 90.0F));
            renderBlade(poseStack, vertexConsumer, packedLight, alphaScale);
            poseStack.m_85849_();
        }
        poseStack.m_85849_();
    }

    private static void renderBlade(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                                    float alphaScale) {
        // The cast truncates: factor 0.48 gives 230 × 0.48 = 110.4, so 110, and factor 0.26 gives
        // 59.8, so 59.
        int alpha = (int) (230.0F * alphaScale);
        // Three boxes stacked along +Y from 0.18 to 1.10 make the blade body. Their Y ranges
        // overlap at 0.50–0.58 and 0.82–0.88, so no gap opens between them.
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.12F, 0.18F, -0.07F,
                0.12F, 0.58F, 0.07F,
                190, 238, 255, alpha);
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.18F, 0.50F, -0.055F,
                0.18F, 0.88F, 0.055F,
                145, 220, 255, alpha);
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.09F, 0.82F, -0.045F,
                0.09F, 1.10F, 0.045F,
                235, 255, 255, alpha);

        // The two fins mirror each other: each moves to x = ±0.16, y = 0.62 and tilts 22 degrees
        // the opposite way. Their alpha is 190 times the factor, for example 91 for 0.48.
        poseStack.m_85836_();
        poseStack.m_252880_(0.16F, 0.62F, 0.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-22.0F));
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.05F, -0.08F, -0.04F,
                0.05F, 0.35F, 0.04F,
                115, 205, 255, (int) (190.0F * alphaScale));
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(-0.16F, 0.62F, 0.0F);
        poseStack.m_252781_(Axis.f_252403_.m_252977_(22.0F));
        renderBox(poseStack, vertexConsumer, packedLight,
                -0.05F, -0.08F, -0.04F,
                0.05F, 0.35F, 0.04F,
                115, 205, 255, (int) (190.0F * alphaScale));
        poseStack.m_85849_();
    }

    /**
     * Builds an axis-aligned box between two corners from six quads, each carrying its outward
     * axis normal. The matrices are read from the current pose once, so the box uses whatever
     * transform is active when it is called.
     */
    private static void renderBox(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight,
                                  float minX, float minY, float minZ,
                                  float maxX, float maxY, float maxZ,
                                  int red, int green, int blue, int alpha) {
        PoseStack.Pose pose = poseStack.m_85850_();
        Matrix4f matrix = pose.m_252922_();
        Matrix3f normal = pose.m_252943_();

        face(vertexConsumer, matrix, normal, minX, minY, maxZ, maxX, minY, maxZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0.0F, 0.0F, 1.0F, packedLight, red, green, blue, alpha);
        face(vertexConsumer, matrix, normal, maxX, minY, minZ, minX, minY, minZ, minX, maxY, minZ, maxX, maxY, minZ, 0.0F, 0.0F, -1.0F, packedLight, red, green, blue, alpha);
        face(vertexConsumer, matrix, normal, minX, maxY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, minX, maxY, minZ, 0.0F, 1.0F, 0.0F, packedLight, red, green, blue, alpha);
        face(vertexConsumer, matrix, normal, minX, minY, minZ, maxX, minY, minZ, maxX, minY, maxZ, minX, minY, maxZ, 0.0F, -1.0F, 0.0F, packedLight, red, green, blue, alpha);
        face(vertexConsumer, matrix, normal, maxX, minY, maxZ, maxX, minY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, 1.0F, 0.0F, 0.0F, packedLight, red, green, blue, alpha);
        face(vertexConsumer, matrix, normal, minX, minY, minZ, minX, minY, maxZ, minX, maxY, maxZ, minX, maxY, minZ, -1.0F, 0.0F, 0.0F, packedLight, red, green, blue, alpha);
    }

    /**
     * Writes the four corners in the order given, with texture coordinates (0,1), (1,1), (1,0) and
     * (0,0), so each quad spans the whole texture. All four vertices share one normal, light and
     * colour.
     */
    private static void face(VertexConsumer vertexConsumer, Matrix4f matrix, Matrix3f normal,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4,
                             float normalX, float normalY, float normalZ,
                             int packedLight, int red, int green, int blue, int alpha) {
        addVertex(vertexConsumer, matrix, normal, x1, y1, z1, 0.0F, 1.0F, normalX, normalY, normalZ, packedLight, red, green, blue, alpha);
        addVertex(vertexConsumer, matrix, normal, x2, y2, z2, 1.0F, 1.0F, normalX, normalY, normalZ, packedLight, red, green, blue, alpha);
        addVertex(vertexConsumer, matrix, normal, x3, y3, z3, 1.0F, 0.0F, normalX, normalY, normalZ, packedLight, red, green, blue, alpha);
        addVertex(vertexConsumer, matrix, normal, x4, y4, z4, 0.0F, 0.0F, normalX, normalY, normalZ, packedLight, red, green, blue, alpha);
    }

    private static void addVertex(VertexConsumer vertexConsumer, Matrix4f matrix, Matrix3f normal,
                                  float x, float y, float z,
                                  float u, float v,
                                  float normalX, float normalY, float normalZ,
                                  int packedLight, int red, int green, int blue, int alpha) {
        // The position is sent with the pose matrix and the normal with the normal matrix. Then
        // colour, texture coordinate, fixed overlay and light are added, and m_5752_ is called
        // last.
        vertexConsumer.m_252986_(matrix, x, y, z)
                .m_6122_(red, green, blue, alpha)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(packedLight)
                .m_252939_(normal, normalX, normalY, normalZ)
                .m_5752_();
    }
}
