package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.fitness.internal.IStatusCallback;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Request that carries a session and an optional callback binder across processes.
 */
public final class SessionStartRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
{

    public static final Parcelable.Creator<SessionStartRequest> CREATOR = new SessionStartRequestCreator();
    private final int versionCode;
    private final com.google.android.gms.fitness.data.Session session;
    private final IStatusCallback callback;

    /**
     * Used by the parcel creator; the callback is rebuilt from the received binder.
     */
    SessionStartRequest(int versionCode, com.google.android.gms.fitness.data.Session session, IBinder binder)
    {
        this.versionCode = versionCode;
        this.session = session;
        callback = IStatusCallback.Stub.asInterface(binder);
    }

    public SessionStartRequest(com.google.android.gms.fitness.data.Session session, IStatusCallback callback)
    {
        // Rejects a session whose start time in milliseconds is not earlier than the current time.
        Preconditions.checkState(session.getStartTime(TimeUnit.MILLISECONDS) < System.currentTimeMillis(), "Cannot start a session in the future");
        Preconditions.checkState(session.isOngoing(), "Cannot start a session which has already ended");
        versionCode = 3;
        this.session = session;
        this.callback = callback;
    }

    /**
     * Equality and the hash use only the session; the callback and version code are ignored.
     */
    @Override
    public final boolean equals(Object obj)
    {
        if (obj != this)
        {
            if (obj instanceof SessionStartRequest)
            {
                SessionStartRequest other = (SessionStartRequest)obj;
                if (Objects.equal(session, other.session))
                {
                    return true;
                }
            }
            return false;
        } else
        {
            return true;
        }
    }

    @Override
    public final int hashCode()
    {
        return Arrays.hashCode(new Object[] {
            session
        });
    }

    @Override
    public final String toString()
    {
        return Objects.toStringHelper(this).add("session", session).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.beginObjectHeader(parcel);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeParcelable(parcel, 1, session, flags, false);
        IBinder binder;
        // A null callback is written as a null binder, so an instance read back from a parcel can
        // carry no callback.
        if (callback == null)
        {
            binder = null;
        } else
        {
            binder = callback.asBinder();
        }
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeIBinder(parcel, 2, binder, false);
        // Version 1000 is written last, but readers match fields by id, so order on the wire does
        // not matter.
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.writeInt(parcel, 1000, versionCode);
        com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.finishObjectHeader(parcel, header);
    }
}
