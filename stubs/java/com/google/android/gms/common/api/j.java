/* Stand-in for Play services' ResultCallback. */
package com.google.android.gms.common.api;

/**
 * Hears a result, on the main thread.
 */
public interface j<R extends i> {

    void a(R result);
}
