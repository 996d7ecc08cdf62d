/*
 * Describes where particles spawn using three value types: Absolute with float coordinates,
 * Vector2D with double coordinates, and Between, which pairs two positions as a range. Each
 * subclass is immutable and compares, hashes and prints field by field. Vector2D.between2 is the
 * shortcut for building a Between from two relative points.
 */
package particles;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The position types from which particles are spawned.
 */
public abstract class ConfettiPosition {

    private ConfettiPosition() {
    }

    /**
     * Every nested subclass passes null here. The marker parameter only separates this constructor
     * from the private one and is never read.
     */
    public ConfettiPosition(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * A static position, provided as [x] and [y].
     */
    public static final class Absolute extends ConfettiPosition {

        /**
         * Coordinates are stored as given, with no range check.
         */
        public Absolute(float x, float y) {
            super(null);
            this.x = x;
            this.y = y;
        }

        private final float x;

        public float getX() {
            return x;
        }


        private final float y;

        public float getY() {
            return y;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Absolute)) {
                return false;
            }
            Absolute absolute = (Absolute) obj;
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
            // agrees with the floatToIntBits-based hashCode.
            if (Float.compare(this.x, absolute.x) != 0) {
                return false;
            }
            return Float.compare(this.y, absolute.y) == 0;
        }

        public int hashCode() {
            // Folds the raw bits of x and y with factor 31, e.g. x = 0.0f and y = 0.0f hash to 0.
            return (Float.floatToIntBits(this.x) * 31) + Float.floatToIntBits(this.y);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Absolute(x=");
            sb.append(this.x);
            sb.append(", y=");
            sb.append(this.y);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * A relative position, provided as [x] and [y].
     */
    public static final class Vector2D extends ConfettiPosition {

        /**
         * Builds a position that falls between this point and [vector2D].
         */
        public final ConfettiPosition between2(Vector2D vector2D) {
            // Does not order the two points: this becomes min and the argument becomes max,
            // whatever their values.
            return new Between(this, vector2D);
        }

        /**
         * Values are stored as given; no range is enforced here.
         */
        public Vector2D(double x, double y) {
            super(null);
            this.x = x;
            this.y = y;
        }

        private final double x;

        public double getX() {
            return x;
        }

        private final double y;

        public double getY() {
            return y;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Vector2D)) {
                return false;
            }
            Vector2D relative = (Vector2D) obj;
            // Double.compare gives the same NaN and -0.0 behaviour as the float comparison in
            // Absolute.
            if (Double.compare(this.x, relative.x) != 0) {
                return false;
            }
            return Double.compare(this.y, relative.y) == 0;
        }

        public int hashCode() {
            return Double.hashCode(x) * 31 + Double.hashCode(y);
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Relative(x=");
            sb.append(this.x);
            sb.append(", y=");
            sb.append(this.y);
            sb.append(')');
            return sb.toString();
        }
    }

    /**
     * A position that falls between two relative values.
     */
    public static final class Between extends ConfettiPosition {

        private final ConfettiPosition min;

        private final ConfettiPosition max;

        /**
         * Neither bound is checked for null or for min being below max.
         */
        public Between(ConfettiPosition min, ConfettiPosition max) {
            super(null);
            this.min = min;
            this.max = max;
        }


        public ConfettiPosition getMax() {
            return this.max;
        }

        public ConfettiPosition getMin() {
            return this.min;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Between)) {
                return false;
            }
            Between between = (Between) obj;
            // Intrinsics.areEqual is a null-safe equals, so two Betweens with null bounds in the
            // same places compare equal.
            if (!Intrinsics.areEqual(this.min, between.min)) {
                return false;
            }
            return Intrinsics.areEqual(this.max, between.max);
        }

        public int hashCode() {
            // Calls hashCode on both bounds directly, so a null bound throws NullPointerException
            // here even though equals accepts it.
            return (this.min.hashCode() * 31) + this.max.hashCode();
        }

        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("between(min=");
            sb.append(this.min);
            sb.append(", max=");
            sb.append(this.max);
            sb.append(')');
            return sb.toString();
        }
    }
}
