/* Stand-in for Play services' Api: names one API a client can be built with. */
package com.google.android.gms.common.api;

/**
 * One API a client is built with.
 */
public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
