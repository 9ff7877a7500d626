/*
 * Rebuilds a SessionInsertRequest from a safe-parcel object. It reads the object header to find
 * where the object ends, then loops over tagged fields and sends each to the reader for its id.
 * Last, it checks that reading stopped exactly at that end. Fields that are absent or have size
 * zero stay null, and versionCode defaults to 0.
 */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;

import java.util.ArrayList;

/**
 * Parcel creator that rebuilds a SessionInsertRequest from fields tagged 1 to 4 plus the version code at 1000.
 */
public final class SessionInsertRequestCreator
    implements Parcelable.Creator
{

    public SessionInsertRequestCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int versionCode = 0;
        // Consumes the object header and returns the absolute end offset; throws
        // BadParcelableException if the header id is wrong or the size runs past the parcel.
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        com.google.android.gms.fitness.data.Session session = null;
        ArrayList dataSets = null;
        ArrayList dataPoints = null;
        IBinder binder = null;
        while (parcel.dataPosition() < end) 
        {
            int header = parcel.readInt();
            // the low 16 bits of the header hold the field id
            switch (0xffff & header)
            {
            default:
                // Unknown ids are skipped by their declared size, so extra fields in the data do
                // not stop reading.
                com.google.android.gms.common.internal.safeparcel.b_2.b(parcel, header);
                break;

            case 1:
                session = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel, header, com.google.android.gms.fitness.data.Session.CREATOR);
                break;

            case 2:
                // Each element carries a presence flag and its own size, so an absent element
                // becomes a null list entry.
                dataSets = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, DataSet.CREATOR);
                break;

            case 3:
                dataPoints = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, DataPoint.CREATOR);
                break;

            case 4:
                binder = com.google.android.gms.common.internal.safeparcel.b_2.l(parcel, header);
                break;

            case 1000: 
                versionCode = com.google.android.gms.common.internal.safeparcel.b_2.e(parcel, header);
                break;
            }
        }
        // Throws if the fields did not end exactly at the object end.
        com.google.android.gms.common.internal.safeparcel.b_2.u(parcel, end);
        return new SessionInsertRequest(versionCode, session, dataSets, dataPoints, binder);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SessionInsertRequest[size];
    }
}
