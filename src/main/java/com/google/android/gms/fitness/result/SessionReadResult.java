package com.google.android.gms.fitness.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.data.SessionDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Result holding sessions, their data sets and a status.
 */
public class SessionReadResult extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
    implements Result
{

    public static final Parcelable.Creator<SessionReadResult> CREATOR = new SessionReadResultCreator();
    private final int versionCode;
    private final List<Session> sessions;
    private final List<SessionDataSet> sessionDataSets;
    private final Status status;

    SessionReadResult(int versionCode, List<Session> sessions, List<SessionDataSet> sessionDataSets, Status status)
    {
        this.versionCode = versionCode;
        this.sessions = sessions;
        // The data set list is wrapped read-only, but the sessions list is stored as given and
        // stays mutable through getSessions().
        this.sessionDataSets = Collections.unmodifiableList(sessionDataSets);
        this.status = status;
    }

    /**
     * Local results are always built with version 3.
     */
    private SessionReadResult(List<Session> sessions, List<SessionDataSet> sessionDataSets, Status status)
    {
        versionCode = 3;
        this.sessions = sessions;
        this.sessionDataSets = Collections.unmodifiableList(sessionDataSets);
        this.status = status;
    }

    /**
     * Builds an empty result carrying only the given status, so callers get empty lists rather
     * than null.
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
        return status;
    }

    public List<Session> getSessions()
    {
        return sessions;
    }

    /**
     * Two results are equal only when status, sessions and data sets all match; the version code
     * is ignored, consistent with hashCode.
     */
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
                // Calls equals on this status directly, so a null status here throws rather than
                // returning false.
                if (status.equals(other.status))
                {
                    result = defaultResult;
                    if (Objects.equal(sessions, other.sessions))
                    {
                        result = defaultResult;
                        if (Objects.equal(sessionDataSets, other.sessionDataSets))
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
        return Arrays.hashCode(new Object[] {
            status, sessions, sessionDataSets
        });
    }

    @Override
    public String toString()
    {
        return Objects.toStringHelper(this).add("status", status).add("sessions", sessions).add("sessionDataSets", sessionDataSets).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 1, getSessions(), false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeTypedList(parcel, 2, sessionDataSets, false);
        // The status goes at field 3; the creator reads that field with the Status creator.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 3, getStatus(), flags, false);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1000, versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }

}
