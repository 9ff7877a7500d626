/*
 * Rebuilds a SessionReadRequest from a parcel. It reads headers until the position reaches the end
 * value from the opening call and dispatches each field by the id in its header. Ids it does not
 * recognise go to the default branch instead of failing. Fields never seen keep Java defaults, and
 * the values go to the constructor with the version first, then fields 1 to 10 in order.
 */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;

/**
 * Parcel creator for SessionReadRequest with ten tagged fields and the version code at 1000.
 */
public final class SessionReadRequestCreator
    implements Parcelable.Creator
{

    public SessionReadRequestCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // All locals start at defaults, so a parcel missing a field still yields a request. For
        // example, a parcel holding only field 3 gives null strings and lists, false flags and a
        // zero second value.
        boolean firstFlag = false;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        IBinder binder = null;
        ArrayList entryList = null;
        ArrayList typeList = null;
        ArrayList<String> strings = null;
        boolean secondFlag = false;
        long secondValue = 0L;
        long firstValue = 0L;
        String secondString = null;
        String firstString = null;
        int versionCode = 0;
        // The loop relies on every branch leaving the read position at the next header. Otherwise
        // the next readInt would land inside field data.
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header)
            {
            default:
                com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                break;

            case 1:
                firstString = com.google.android.gms.common.internal.safeparcel.b_2.k(parcel, header);
                break;

            case 2:
                secondString = com.google.android.gms.common.internal.safeparcel.b_2.k(parcel, header);
                break;

            case 3:
                firstValue = com.google.android.gms.common.internal.safeparcel.b_2.f(parcel, header);
                break;

            case 4:
                secondValue = com.google.android.gms.common.internal.safeparcel.b_2.f(parcel, header);
                break;

            case 5:
                // Fields 5 and 6 are lists built with DataType.CREATOR and DataSource.CREATOR. The
                // locals are raw ArrayLists, so passing them to the constructor is an unchecked
                // conversion.
                typeList = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, DataType.CREATOR);
                break;

            case 6:
                entryList = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, com.google.android.gms.fitness.data.DataSource.CREATOR);
                break;

            case 7:
                // The two-argument c gives a boolean here, while the three-argument c at fields 5
                // and 6 gives a list; only the argument count tells them apart.
                firstFlag = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header);
                break;

            case 8:
                secondFlag = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header);
                break;

            case 9:
                strings = com.google.android.gms.common.internal.safeparcel.b_2.t(parcel, header);
                break;

            case 10:
                binder = com.google.android.gms.common.internal.safeparcel.b_2.l(parcel, header);
                break;

            // The version id 1000 lies outside the 1 to 10 data range, and if it is absent the
            // version stays 0.
            case 1000: 
                versionCode = com.google.android.gms.common.internal.safeparcel.b_2.e(parcel, header);
                break;
            }
        }
        com.google.android.gms.common.internal.safeparcel.b_2.u(parcel, end);
        // Argument order must match the SessionReadRequest constructor; the two strings, the two longs and the
        // two flags share types, so a mix-up still compiles.
        return new SessionReadRequest(versionCode, firstString, secondString, firstValue, secondValue, typeList, entryList, firstFlag, secondFlag, strings, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        // Returns an array of the requested length holding only nulls, as Parcelable.Creator
        // requires.
        return new SessionReadRequest[size];
    }
}
