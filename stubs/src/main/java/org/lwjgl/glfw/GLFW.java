// Stand-in for LWJGL's GLFW (not rebuilt): the key and mouse constants and polling calls, answered from the stand-in window's input state.
package org.lwjgl.glfw;

import java.util.Locale;

import com.mojang.blaze3d.platform.Window;

public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_RIGHT = 1;

    public static final int GLFW_KEY_UNKNOWN = -1;
    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_1 = 49;
    public static final int GLFW_KEY_2 = 50;
    public static final int GLFW_KEY_3 = 51;
    public static final int GLFW_KEY_4 = 52;
    public static final int GLFW_KEY_5 = 53;
    public static final int GLFW_KEY_6 = 54;
    public static final int GLFW_KEY_7 = 55;
    public static final int GLFW_KEY_8 = 56;
    public static final int GLFW_KEY_9 = 57;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_B = 66;
    public static final int GLFW_KEY_D = 68;
    public static final int GLFW_KEY_G = 71;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;

    private GLFW() {
    }

    public static int glfwGetKey(long window, int key) {
        Window w = Window.byHandle(window);
        return w != null && w.isKeyDown(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        Window w = Window.byHandle(window);
        return w != null && w.isMouseButtonDown(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    // Host: a key or mouse constant by its short name ("K", "SPACE", "UP", "LEFT_SHIFT",
    // "MOUSE_BUTTON_RIGHT") or its full name ("GLFW_KEY_K"); GLFW_KEY_UNKNOWN if none.
    public static int keyByName(String name) {
        String n = name.toUpperCase(Locale.ROOT);
        if (!n.startsWith("GLFW_")) {
            n = n.startsWith("MOUSE_BUTTON_") ? "GLFW_" + n : "GLFW_KEY_" + n;
        }
        try {
            return GLFW.class.getField(n).getInt(null);
        } catch (ReflectiveOperationException e) {
            return GLFW_KEY_UNKNOWN;
        }
    }

    // Host: whether a constant name from keyByName is a mouse button rather than a key.
    public static boolean isMouseName(String name) {
        return name.toUpperCase(Locale.ROOT).contains("MOUSE_BUTTON_");
    }
}
