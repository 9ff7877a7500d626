/* Stand-in for Play services' precondition checks (Preconditions; obfuscated name ad, kept as the
 * given decompiled classes call it). */
package com.google.android.gms.common.internal;

/**
 * Precondition checks.
 */
public final class ad {

    private ad() {
    }

    /** Throws IllegalStateException with the message when {@code condition} is false. */
    public static void b(boolean condition, Object message) {
        if (!condition) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }
}
