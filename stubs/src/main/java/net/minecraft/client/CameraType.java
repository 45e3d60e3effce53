// Stand-in for Minecraft 1.20.1's CameraType (host API, not rebuilt): the camera perspective (always first person here).
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON;

    public boolean m_90612_() { // isFirstPerson
        return this == FIRST_PERSON;
    }
}
