// Stand-in for Minecraft 1.20.1's Minecraft (host API, not rebuilt): the client singleton with its player, level, screen, options, window and renderers.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    public final Font f_91062_; // font
    public Options f_91066_; // options
    public ClientLevel f_91073_; // level
    public LocalPlayer f_91074_; // player
    public Screen f_91080_; // screen

    private final Window window;
    private final ResourceManager resourceManager;
    private final EntityModelSet entityModels;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityRenderDispatcher entityRenderDispatcher;

    private Minecraft() {
        // An 854x480 window at GUI scale 2, the game's default size.
        this.window = new Window(1L, 854, 480, 2);
        this.f_91066_ = new Options();
        this.f_91062_ = new Font();
        this.resourceManager = ResourceManager.fromClassPath(Minecraft.class.getClassLoader());
        this.entityModels = new EntityModelSet();
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
        this.entityRenderDispatcher = new EntityRenderDispatcher(this);
    }

    public static Minecraft m_91087_() { // getInstance
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void m_91152_(Screen screen) { // setScreen
        this.f_91080_ = screen;
        if (screen != null) {
            // Opening a screen lets go of every key mapping; the keys themselves stay as they are.
            KeyMapping.releaseAll();
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }

    public Window m_91268_() { // getWindow
        return window;
    }

    // Frames are drawn on whole ticks here, so the partial tick is always 0.
    public float m_91296_() { // getFrameTime
        return 0.0F;
    }

    public ResourceManager m_91098_() { // getResourceManager
        return resourceManager;
    }

    public EntityModelSet m_167973_() { // getEntityModels
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() { // getBlockEntityRenderDispatcher
        return blockEntityRenderDispatcher;
    }

    // Host: the entity renderers (filled by EntityRenderersEvent, asked by the `render` line).
    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    // Host: the client joins the world: its level reads the server's, its player mirrors the server player.
    public void setLevel(ClientLevel level, LocalPlayer player) {
        this.f_91073_ = level;
        this.f_91074_ = player;
    }

    // Host: true while an open screen pauses the integrated server.
    public boolean isPaused() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    // Host: one HUD frame. An overlay event is posted after each vanilla layer (not while F1 hides
    // the HUD with no screen open); the returned GuiGraphics holds what the mod drew.
    public GuiGraphics renderHud() {
        GuiGraphics graphics = new GuiGraphics();
        if (!f_91066_.f_92062_ || f_91080_ != null) {
            for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics, new NamedGuiOverlay(overlay.id())));
            }
        }
        return graphics;
    }

    // Host: one frame of the open screen with the mouse at (mouseX, mouseY); null with no screen.
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        if (f_91080_ == null) {
            return null;
        }
        GuiGraphics graphics = new GuiGraphics();
        f_91080_.m_88315_(graphics, mouseX, mouseY, m_91296_());
        return graphics;
    }
}
