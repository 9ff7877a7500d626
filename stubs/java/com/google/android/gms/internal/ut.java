/* Stand-in for Play services' status callback interface (an AIDL-style binder interface,
 * fitness.internal.IStatusCallback; obfuscated name ut, kept as the given decompiled classes call it). */
package com.google.android.gms.internal;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

/**
 * Callback through which the fitness service answers a request with a status.
 */
public interface ut extends IInterface {

    /** Receives the status of the request. */
    void a(Status status);
}
