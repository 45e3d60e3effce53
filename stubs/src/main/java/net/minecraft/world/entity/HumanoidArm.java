// Stand-in for Minecraft 1.20.1's HumanoidArm (host API, not rebuilt): left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
