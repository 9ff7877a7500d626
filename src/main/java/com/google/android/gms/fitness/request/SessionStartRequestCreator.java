package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for SessionStartRequest: field 1 is the session, field 2 the callback binder, 1000 the version
 * code.
 */
public final class SessionStartRequestCreator
    implements Parcelable.Creator
{

    public SessionStartRequestCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // Stays 0 when no field 1000 is present.
        int versionCode = 0;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        com.google.android.gms.fitness.data.Session session = null;
        IBinder binder = null;
        // Reading stops at end, so field order does not matter and bytes beyond this object stay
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
                // A repeated id overwrites the earlier value; the last occurrence wins.
                session = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel, header, com.google.android.gms.fitness.data.Session.CREATOR);
                break;

            case 2:
                // Field 2 may hold a null binder, which is what writeToParcel writes when the
                // request had no callback.
                binder = com.google.android.gms.common.internal.safeparcel.b_2.l(parcel, header);
                break;

            case 1000: 
                versionCode = com.google.android.gms.common.internal.safeparcel.b_2.e(parcel, header);
                break;
            }
        }
        // Checks the read position matches the end offset taken from the outer header.
        com.google.android.gms.common.internal.safeparcel.b_2.u(parcel, end);
        // A missing session or binder reaches SessionStartRequest as null; this path bypasses the start-time checks
        // of the public constructor.
        return new SessionStartRequest(versionCode, session, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SessionStartRequest[size];
    }
}
