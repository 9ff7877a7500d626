/* Stand-in for Play services' Result: anything that carries a Status. */
package com.google.android.gms.common.api;

/**
 * The result of an API call.
 */
public interface i {

    /** The status of the call. */
    Status a();
}
