// Stand-in for Minecraft 1.20.1's KeyMapping (host API, not rebuilt): a named binding to a key, held state and queued presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
    // Registered mappings (vanilla ones and those given to RegisterKeyMappingsEvent); only these follow key input.
    private static final List<KeyMapping> REGISTERED = new ArrayList<>();

    private final String name;
    private final int key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
    }

    public boolean m_90857_() { // isDown
        return isDown;
    }

    public boolean m_90859_() { // consumeClick
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    // Host: the key the mapping is on (what the `key <mapping>` line presses).
    public int getKey() {
        return key;
    }

    // Host: makes this mapping follow key input (Options does it on registration).
    public static void register(KeyMapping mapping) {
        if (!REGISTERED.contains(mapping)) {
            REGISTERED.add(mapping);
        }
    }

    // Host input: a key went down or up; each registered mapping on it follows, and a press queues a click.
    public static void set(int key, boolean down) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.key == key) {
                mapping.isDown = down;
                if (down) {
                    mapping.clickCount++;
                }
            }
        }
    }

    // Host: every mapping lets go (a screen opened); keys held on the window stay held.
    public static void releaseAll() {
        for (KeyMapping mapping : REGISTERED) {
            mapping.isDown = false;
            mapping.clickCount = 0;
        }
    }

    // Host: a registered mapping by its full name, or by the last part of it ("jump" for "key.jump").
    public static KeyMapping byName(String name) {
        for (KeyMapping mapping : REGISTERED) {
            if (mapping.name.equals(name)) {
                return mapping;
            }
        }
        for (KeyMapping mapping : REGISTERED) {
            String n = mapping.name;
            if (n.substring(n.lastIndexOf('.') + 1).equalsIgnoreCase(name)) {
                return mapping;
            }
        }
        return null;
    }
}
