/* Stand-in for Play services' precondition checks. */
package com.google.android.gms.common.internal;

/**
 * Precondition checks.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /** Throws IllegalStateException with the message when {@code condition} is false. */
    public static void checkState(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
