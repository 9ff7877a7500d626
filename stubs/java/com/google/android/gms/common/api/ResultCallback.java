/* Stand-in for Play services' ResultCallback. */
package com.google.android.gms.common.api;

/**
 * Hears a result, on the main thread.
 */
public interface ResultCallback<R extends Result> {

    void onResult(R result);
}
