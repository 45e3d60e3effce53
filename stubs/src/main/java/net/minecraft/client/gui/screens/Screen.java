// Stand-in for Minecraft 1.20.1's Screen (host API, not rebuilt): title, size, widgets, init, render into a GuiGraphics, presses and closing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected Minecraft f_96541_; // minecraft
    public int f_96543_; // width
    public int f_96544_; // height
    protected Font f_96547_; // font

    private final List<AbstractWidget> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    // Host: opening (Minecraft.setScreen) and resizing; the widgets are built again.
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.renderables.clear();
        m_7856_();
    }

    protected void m_7856_() { // init
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) { // render
        for (AbstractWidget widget : new ArrayList<>(renderables)) {
            widget.render(graphics, mouseX, mouseY, partialTick);
        }
    }

    public boolean m_7043_() { // isPauseScreen
        return true;
    }

    public boolean m_6913_() { // shouldCloseOnEsc
        return true;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) { // mouseScrolled
        // No widget here takes the wheel.
        return false;
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) { // addRenderableWidget
        renderables.add(widget);
        return widget;
    }

    public void m_280273_(GuiGraphics graphics) { // renderBackground
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    // Host: the title.
    public Component getTitle() {
        return title;
    }

    // Host: the widgets, in the order they were added.
    public List<AbstractWidget> widgets() {
        return List.copyOf(renderables);
    }

    // Host: the n-th (from 1) visible button with this label (exact text, else ignoring case); null if none.
    public Button findButton(String label, int n) {
        List<Button> exact = new ArrayList<>();
        List<Button> loose = new ArrayList<>();
        for (AbstractWidget widget : renderables) {
            if (widget instanceof Button button && button.f_93624_) {
                String text = button.getMessage().getString();
                if (text.equals(label)) {
                    exact.add(button);
                } else if (text.trim().equalsIgnoreCase(label.trim())) {
                    loose.add(button);
                }
            }
        }
        List<Button> found = exact.isEmpty() ? loose : exact;
        return n <= found.size() ? found.get(n - 1) : null;
    }

    // Host: closes this screen.
    public void onClose() {
        f_96541_.m_91152_(null);
    }

    // Host: Escape (the `close` line): closes the screen unless it refuses Escape.
    public boolean escape() {
        if (!m_6913_()) {
            return false;
        }
        onClose();
        return true;
    }
}
