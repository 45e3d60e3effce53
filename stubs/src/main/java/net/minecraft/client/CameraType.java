// Stand-in for Minecraft 1.20.1's CameraType (host API, not rebuilt): the three camera perspectives.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    public boolean m_90612_() { // isFirstPerson
        return this == FIRST_PERSON;
    }
}
