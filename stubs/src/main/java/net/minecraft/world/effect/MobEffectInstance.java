// Stand-in for Minecraft 1.20.1's MobEffectInstance (host API, not rebuilt): an effect with a duration and a level.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    // ambient and visible only change how the effect's particles and icon show: not kept here.
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    // Host accessors (status line, effect ticking).
    public MobEffect getEffect() {
        return effect;
    }

    public int getDuration() {
        return duration;
    }

    public int getAmplifier() {
        return amplifier;
    }

    // Host: a duration of -1 never runs out.
    public boolean isInfinite() {
        return duration == -1;
    }

    // Host: counts one tick down; false once the effect has run out.
    public boolean tick() {
        if (isInfinite()) {
            return true;
        }
        if (duration > 0) {
            duration--;
        }
        return duration > 0;
    }

    // Host: merges a new application of the same effect; true if anything changed.
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && !isInfinite()
                && (other.isInfinite() || other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    @Override
    public String toString() {
        return effect.getId() + " x" + (amplifier + 1) + ", " + (isInfinite() ? "infinite" : duration + " ticks");
    }
}
