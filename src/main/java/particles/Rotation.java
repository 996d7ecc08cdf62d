/*
 * Immutable rotation settings for particles: an on/off flag, a speed with its variance, and
 * separate multipliers for 2D and 3D rotation. The no-argument constructor goes through the mask
 * constructor with every bit set. It therefore yields the defaults (enabled, speed 1.0, variance
 * 0.5, multiplier2D 8.0, multiplier3D 1.5), not the false and zeros it passes along.
 */
package particles;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Rotation {

    /**
     * Single shared holder with no members of its own.
     */
    public static final Companion Companion = new Companion(null);


    public boolean isEnabled() {
        return enabled;
    }

    public float getMultiplier2D() {
        return multiplier2D;
    }

    public float getMultiplier3D() {
        return multiplier3D;
    }

    private final boolean enabled;
    private final float multiplier2D;
    private final float multiplier3D;
    private final float speed;
    private final float variance;

    public float getSpeed() {
        return speed;
    }

    public float getVariance() {
        return variance;
    }


    public Rotation() {
        // A mask of 31 is binary 11111, with bits 1, 2, 4, 8 and 16 all set, so every passed value
        // is replaced by its default.
        this(false, 0f, 0f, 0f, 0f, 31, null);
    }

    public Rotation(boolean enabled, float speed, float variance, float multiplier2D, float multiplier3D) {
        this.enabled = enabled;
        this.speed = speed;
        this.variance = variance;
        this.multiplier2D = multiplier2D;
        this.multiplier3D = multiplier3D;
    }

    /**
     * Uses the default value for every argument whose bit is set in [mask].
     */
    public Rotation(boolean enabled, float speed, float variance, float multiplier2D, float multiplier3D, int mask, DefaultConstructorMarker marker) {
        // Each bit replaces one argument with its default. For example, mask 6 (2 | 4) keeps
        // enabled, multiplier2D and multiplier3D as passed but uses speed 1.0 and variance 0.5.
        this((mask & 1) != 0 ? true : enabled, (mask & 2) != 0 ? 1.0f : speed, (mask & 4) != 0 ? 0.5f : variance, (mask & 8) != 0 ? 8.0f : multiplier2D, (mask & 16) != 0 ? 1.5f : multiplier3D);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rotation)) {
            return false;
        }
        Rotation rotation = (Rotation) obj;
        if (this.enabled != rotation.enabled) {
            return false;
        }
        if (Float.compare(this.speed, rotation.speed) != 0) {
            return false;
        }
        if (Float.compare(this.variance, rotation.variance) != 0) {
            return false;
        }
        if (Float.compare(this.multiplier2D, rotation.multiplier2D) != 0) {
            return false;
        }
        return Float.compare(this.multiplier3D, rotation.multiplier3D) == 0;
    }

    public int hashCode() {
        // enabled starts the hash as 1 or 0. Each float's bits are then folded in with factor 31,
        // in the same field order that equals checks.
        int i = 0;
        if (this.enabled) {
            i = 1;
        }
        return (((((((i * 31) + Float.floatToIntBits(this.speed)) * 31) + Float.floatToIntBits(this.variance)) * 31) + Float.floatToIntBits(this.multiplier2D)) * 31) + Float.floatToIntBits(this.multiplier3D);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Rotation(enabled=");
        sb.append(this.enabled);
        sb.append(", speed=");
        sb.append(this.speed);
        sb.append(", variance=");
        sb.append(this.variance);
        sb.append(", multiplier2D=");
        sb.append(this.multiplier2D);
        sb.append(", multiplier3D=");
        sb.append(this.multiplier3D);
        sb.append(')');
        return sb.toString();
    }

    public final static class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
