package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for DisableFitRequest: field 1 is the callback binder, 1000 the version code.
 */
public final class DisableFitRequestCreator
    implements Parcelable.Creator
{

    public DisableFitRequestCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Stays 0 when the parcel carries no field 1000.
        int versionCode = 0;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        IBinder binder = null;
        // Reading stops at end, so fields may come in any order and data after this object stays
        // unread.
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header)
            {
            default:
                // Unknown ids are skipped using the length in their header.
                com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                break;

            case 1:
                binder = com.google.android.gms.common.internal.safeparcel.b_2.l(parcel, header);
                break;

            // A repeated id overwrites the earlier value, so the last occurrence wins.
            case 1000: 
                versionCode = com.google.android.gms.common.internal.safeparcel.b_2.e(parcel, header);
                break;
            }
        }
        // Checks the read position matches the end offset taken from the outer header.
        com.google.android.gms.common.internal.safeparcel.b_2.u(parcel, end);
        // A missing binder reaches DisableFitRequest as null.
        return new DisableFitRequest(versionCode, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new DisableFitRequest[size];
    }
}
