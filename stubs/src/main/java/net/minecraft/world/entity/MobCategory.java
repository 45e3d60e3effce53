// Stand-in for Minecraft 1.20.1's MobCategory (host API, not rebuilt): the spawn group of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER(false),
    CREATURE(true),
    MISC(true);

    private final boolean friendly;

    MobCategory(boolean friendly) {
        this.friendly = friendly;
    }

    public boolean m_21609_() { // isFriendly
        return friendly;
    }
}
