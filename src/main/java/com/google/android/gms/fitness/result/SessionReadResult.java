/*
 * Result of a session read: a version code, a list of sessions, a list of session data sets and a
 * Status. Instances come either from SessionReadResultCreator through the package-private
 * constructor, which keeps the parcelled version, or from empty(), which makes fresh lists and
 * fixes the version at 3. writeToParcel writes sessions, data sets and status as fields 1 to 3 and
 * the version as 1000, matching the ids the creator reads. equals and hashCode cover status,
 * sessions and data sets but not the version.
 */
package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.aa;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.SessionDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SessionReadResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
    implements Result
{

    public static final Parcelable.Creator<SessionReadResult> CREATOR = new SessionReadResultCreator();
    private final int a;
    private final List<Session> b;
    private final List<SessionDataSet> c;
    private final Status d_3;

    SessionReadResult(int versionCode, List<Session> sessions, List<SessionDataSet> sessionDataSets, Status status)
    {
        a = versionCode;
        b = sessions;
        // The data set list is wrapped read-only, but the sessions list is stored as given and
        // stays mutable through getSessions().
        c = Collections.unmodifiableList(sessionDataSets);
        d_3 = status;
    }

    /**
     * Same as the parcel constructor but with the version fixed at 3; only empty() calls it.
     */
    private SessionReadResult(List<Session> sessions, List<SessionDataSet> sessionDataSets, Status status)
    {
        a = 3;
        b = sessions;
        c = Collections.unmodifiableList(sessionDataSets);
        d_3 = status;
    }

    /**
     * Both lists are new ArrayLists, so callers can add sessions through getSessions() afterwards,
     * as the test does. The data set list stays empty and read-only.
     */
    public static SessionReadResult empty(Status status)
    {
        ArrayList<Session> sessions = new ArrayList<>();
        ArrayList<SessionDataSet> sessionDataSets = new ArrayList<>();
        return new SessionReadResult(sessions, sessionDataSets, status);
    }

    @Override
    public Status getStatus()
    {
        return d_3;
    }

    public List<Session> getSessions()
    {
        return b;
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean defaultResult = false;
        boolean result;
        if (this == obj)
        {
            result = true;
        } else
        {
            result = defaultResult;
            if (obj instanceof SessionReadResult)
            {
                SessionReadResult other = (SessionReadResult)obj;
                result = defaultResult;
                // Each nested check can only turn the result true at the innermost match. Any
                // mismatch in status, sessions or data sets leaves it false.
                if (d_3.equals(other.d_3))
                {
                    result = defaultResult;
                    if (aa.a(b, other.b))
                    {
                        result = defaultResult;
                        if (aa.a(c, other.c))
                        {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public int hashCode()
    {
        // Hashes the same three fields that equals compares, so equal results hash alike.
        return Arrays.hashCode(new Object[] {
            d_3, b, c
        });
    }

    @Override
    public String toString()
    {
        return aa.a(this).a("status", d_3).a("sessions", b).a("sessionDataSets", c).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.d.a(parcel);
        // Sessions are written through getSessions(), so sessions added after construction go into
        // the parcel. The ids 1, 2, 3 and 1000 must match SessionReadResultCreator.
        com.google.android.gms.common.internal.safeparcel.d.c(parcel, 1, getSessions(), false);
        com.google.android.gms.common.internal.safeparcel.d.c(parcel, 2, c, false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 3, getStatus(), flags, false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1000, a);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, header);
    }

}
