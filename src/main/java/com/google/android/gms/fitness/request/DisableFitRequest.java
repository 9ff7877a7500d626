/*
 * Parcelable request holding a version code and a callback. writeToParcel writes the callback's
 * binder as field 1 and the version as field 1000, after an opening call and before a closing call
 * that gets the opening call's result. DisableFitRequestCreator reads these ids back and calls the
 * package-private constructor.
 */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.ut;
import com.google.android.gms.internal.uu;

public final class DisableFitRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
{

    public static final Parcelable.Creator<DisableFitRequest> CREATOR = new DisableFitRequestCreator();
    private final int a;
    private final ut b;

    DisableFitRequest(int versionCode, IBinder binder)
    {
        a = versionCode;
        b = uu.a(binder);
    }

    public DisableFitRequest(ut callback)
    {
        // Requests built in code always carry version 2, while the parcel constructor keeps
        // whatever version was read.
        a = 2;
        b = callback;
    }

    @Override
    public final String toString()
    {
        return "DisableFitRequest";
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.d.a(parcel);
        // Unlike SessionStartRequest, the callback is dereferenced without a null check, so writing needs a non-null
        // callback.
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1, b.asBinder(), false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1000, a);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, header);
    }
}
