/* Stand-in for Play services' object helper (Objects; obfuscated name aa, kept as the given
 * decompiled classes call it): null-safe equals and a to-string builder. */
package com.google.android.gms.common.internal;

/**
 * Small object helpers.
 */
public final class aa {

    private aa() {
    }

    /** Null-safe equals. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Starts a to-string of the form {@code Name{key=value, ...}} for the given object. */
    public static ToStringHelper a(Object instance) {
        return new ToStringHelper(instance);
    }

    /** Collects name=value pairs and prints them after the object's simple class name. */
    public static final class ToStringHelper {

        private final StringBuilder text;
        private boolean first = true;

        ToStringHelper(Object instance) {
            text = new StringBuilder(instance.getClass().getSimpleName()).append('{');
        }

        /** Adds one name=value pair. */
        public ToStringHelper a(String name, Object value) {
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            return text.toString() + '}';
        }
    }
}
