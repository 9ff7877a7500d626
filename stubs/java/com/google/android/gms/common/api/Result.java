/* Stand-in for Play services' Result: anything that carries a Status. */
package com.google.android.gms.common.api;

/**
 * The result of an API call.
 */
public interface Result {

    /** The status of the call. */
    Status getStatus();
}
