/*
 * Immutable integer range in which Integer.MAX_VALUE stands for no upper limit. The factories
 * build ranges open at one end, contains tests whether another range fits inside this one, and
 * equality and hashing use both ends.
 */
package com.baidu.ailegal;

public class IntBounds {
    public final int max;
    public final int min;

    public IntBounds(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntBounds atLeast(int i) {
        Assertions.checkArgument(i >= 0);
        return new IntBounds(i, 2147483647);
    }

    public static IntBounds atMost(int i) {
        // Zero is rejected here, unlike in atLeast, so atMost(0) fails the argument check.
        Assertions.checkArgument(i > 0);
        return new IntBounds(0, i);
    }

    private static String formatBound(int i) {
        return i == Integer.MAX_VALUE ? "" : Integer.toString(i);
    }

    public boolean contains(IntBounds intBounds) {
        return intBounds != null && this.min <= intBounds.min && this.max >= intBounds.max;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntBounds)) {
            return false;
        }
        IntBounds intBounds = (IntBounds) obj;
        return this.min == intBounds.min && this.max == intBounds.max;
    }

    @Override
    public int hashCode() {
        return HashHelper.hash(this.min, this.max);
    }

    @Override
    public String toString() {
        // A null locale applies no localization; atLeast(3) prints "3-" because the unbounded max
        // formats as an empty string.
        return String.format(null, "%s-%s", new Object[]{formatBound(this.min), formatBound(this.max)});
    }
}
