package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.internal.IStatusCallback;

/**
 * Request carrying only a callback binder and a version code.
 */
public final class DisableFitRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
{

    public static final Parcelable.Creator<DisableFitRequest> CREATOR = new DisableFitRequestCreator();
    private final int versionCode;
    private final IStatusCallback callback;

    DisableFitRequest(int versionCode, IBinder binder)
    {
        this.versionCode = versionCode;
        callback = IStatusCallback.Stub.asInterface(binder);
    }

    public DisableFitRequest(IStatusCallback callback)
    {
        // Locally built requests always write version 2.
        versionCode = 2;
        this.callback = callback;
    }

    @Override
    public final String toString()
    {
        return String.format("DisableFitRequest", new Object[0]);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        // Unlike SessionStartRequest, the callback is dereferenced without a null check, so writing needs a non-null
        // callback.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder(parcel, 1, callback.asBinder(), false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1000, versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
