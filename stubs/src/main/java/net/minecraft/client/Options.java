// Stand-in for Minecraft 1.20.1's Options (host API, not rebuilt): the movement and hotbar key mappings, hideGui and the camera type.
package net.minecraft.client;

import java.util.List;

import org.lwjgl.glfw.GLFW;

public class Options {
    private static final String MOVEMENT = "key.categories.movement";

    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, MOVEMENT); // keyUp
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, MOVEMENT); // keyLeft
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, MOVEMENT); // keyDown
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, MOVEMENT); // keyRight
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT); // keyJump
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT); // keyShift
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT); // keySprint

    // Host: the hotbar keys 1-9, each selecting its hotbar slot.
    public final KeyMapping[] hotbarKeys = new KeyMapping[9];

    public boolean f_92062_; // hideGui

    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        for (KeyMapping mapping : List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_)) {
            register(mapping);
        }
        for (int i = 0; i < hotbarKeys.length; i++) {
            hotbarKeys[i] = new KeyMapping("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
            register(hotbarKeys[i]);
        }
    }

    public CameraType m_92176_() { // getCameraType
        return cameraType;
    }

    // Host: adds a mapping to the options (RegisterKeyMappingsEvent.register).
    public void register(KeyMapping mapping) {
        KeyMapping.register(mapping);
    }
}
