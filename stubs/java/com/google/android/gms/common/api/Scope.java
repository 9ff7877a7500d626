/* Stand-in for Play services' Scope: an OAuth scope URI. */
package com.google.android.gms.common.api;

/**
 * An access scope asked for by a client.
 */
public final class Scope {

    private final String uri;

    /**
     * Not Parcelable, unlike Play services' Scope.
     */
    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Scope && uri.equals(((Scope) obj).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}
