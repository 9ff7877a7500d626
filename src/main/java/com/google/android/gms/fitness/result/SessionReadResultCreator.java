/*
 * Reads a SessionReadResult back from a parcel. It loops over tagged fields up to the end position
 * and stores sessions, data sets, status and version by field id. It then passes them to the
 * package-private SessionReadResult constructor. Ids other than 1, 2, 3 and 1000 go to the default
 * branch.
 */
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.SessionDataSet;

import java.util.ArrayList;

/**
 * Parcel creator for SessionReadResult: sessions at 1, session data sets at 2, status at 3, version at 1000.
 */
public final class SessionReadResultCreator
    implements Parcelable.Creator
{

    public SessionReadResultCreator()
    {
    }

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        int versionCode = 0;
        int end = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel);
        // The raw lists are filled through Session.CREATOR and SessionDataSet.CREATOR. A parcel
        // without field 2 leaves sessionDataSets null, and Collections.unmodifiableList then
        // throws NullPointerException in the constructor.
        ArrayList sessions = null;
        ArrayList sessionDataSets = null;
        Status status = null;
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
                sessions = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, Session.CREATOR);
                break;

            case 2:
                sessionDataSets = com.google.android.gms.common.internal.safeparcel.b_2.c(parcel, header, SessionDataSet.CREATOR);
                break;

            case 3:
                status = com.google.android.gms.common.internal.safeparcel.b_2.a(parcel, header, Status.CREATOR);
                break;

            case 1000: 
                versionCode = com.google.android.gms.common.internal.safeparcel.b_2.e(parcel, header);
                break;
            }
        }
        com.google.android.gms.common.internal.safeparcel.b_2.u(parcel, end);
        // The argument order must follow the constructor: version, sessions, data sets, then
        // status.
        return new SessionReadResult(versionCode, sessions, sessionDataSets, status);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new SessionReadResult[size];
    }
}
