/* Stand-in for Play services' object helper: null-safe equals and a to-string builder. */
package com.google.android.gms.common.internal;

/**
 * Small object helpers.
 */
public final class Objects {

    private Objects() {
    }

    /** Null-safe equals. */
    public static boolean equal(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Starts a to-string of the form {@code Name{key=value, ...}} for the given object. */
    public static ToStringHelper toStringHelper(Object instance) {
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
        public ToStringHelper add(String name, Object value) {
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
