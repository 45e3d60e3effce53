// Stand-in for Minecraft 1.20.1's Window (host API, not rebuilt): no real window, only its size and the input state the host sets.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public class Window {
    private static Window current;

    private final long handle;
    private final int width;
    private final int height;
    private final int guiScale;
    private final Set<Integer> keysDown = new HashSet<>();
    private final Set<Integer> mouseDown = new HashSet<>();

    public Window(long handle, int width, int height, int guiScale) {
        this.handle = handle;
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
        current = this;
    }

    // Host: the window a GLFW handle names (there is only one).
    public static Window byHandle(long handle) {
        return current != null && current.handle == handle ? current : null;
    }

    public long m_85439_() { // getWindow
        return handle;
    }

    public int m_85445_() { // getGuiScaledWidth
        return (int) Math.ceil(width / (double) guiScale);
    }

    public int m_85446_() { // getGuiScaledHeight
        return (int) Math.ceil(height / (double) guiScale);
    }

    // Host input: a keyboard key goes down or up. Key mappings on that key follow it, except that
    // a press while a screen is open goes to the screen, not to the mappings.
    public void setKey(int key, boolean down) {
        boolean changed = down ? keysDown.add(key) : keysDown.remove(key);
        if (changed && (!down || Minecraft.m_91087_().f_91080_ == null)) {
            KeyMapping.set(key, down);
        }
    }

    // Host input: a mouse button goes down or up.
    public void setMouseButton(int button, boolean down) {
        if (down) {
            mouseDown.add(button);
        } else {
            mouseDown.remove(button);
        }
    }

    public boolean isKeyDown(int key) {
        return keysDown.contains(key);
    }

    public boolean isMouseButtonDown(int button) {
        return mouseDown.contains(button);
    }
}
