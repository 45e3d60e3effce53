// Stand-in for Minecraft 1.20.1's Mth (host API, not rebuilt): small float/double maths helpers.
package net.minecraft.util;

public class Mth {
    /**
     * Math.sin and Math.cos give exact values here, where the game reads a 65536-entry table and
     * so returns slightly rounded ones.
     */
    public static float m_14031_(float radians) { // sin
        return (float) Math.sin(radians);
    }

    public static float m_14089_(float radians) { // cos
        return (float) Math.cos(radians);
    }

    public static float m_14116_(float value) { // sqrt
        return (float) Math.sqrt(value);
    }

    public static int m_14107_(double value) { // floor
        return (int) Math.floor(value);
    }

    public static int m_14143_(float value) { // floor
        return (int) Math.floor(value);
    }

    public static double m_14008_(double value, double min, double max) { // clamp
        return value < min ? min : Math.min(value, max);
    }

    public static float m_14036_(float value, float min, float max) { // clamp
        return value < min ? min : Math.min(value, max);
    }

    public static int m_14045_(int value, int min, int max) { // clamp
        return Math.min(Math.max(value, min), max);
    }

    public static double m_14136_(double y, double x) { // atan2
        return Math.atan2(y, x);
    }

    public static double m_14139_(double delta, double start, double end) { // lerp
        return start + delta * (end - start);
    }

    public static float m_14179_(float delta, float start, float end) { // lerp
        return start + delta * (end - start);
    }
}
