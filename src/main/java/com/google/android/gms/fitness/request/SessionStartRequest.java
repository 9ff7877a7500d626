/*
 * Parcelable request to start a session. The public constructor checks that the session began
 * before now and is still ongoing, then fixes the version at 3. The package-private constructor
 * used by SessionStartRequestCreator skips those checks. Equality and hash depend only on the
 * session, so requests with different callbacks or versions compare equal, and a parcel round trip
 * can be checked with equals.
 */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.internal.ut;
import com.google.android.gms.internal.uu;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public final class SessionStartRequest extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable
{

    public static final Parcelable.Creator<SessionStartRequest> CREATOR = new SessionStartRequestCreator();
    private final int a;
    private final com.google.android.gms.fitness.data.Session b;
    private final ut c;

    SessionStartRequest(int versionCode, com.google.android.gms.fitness.data.Session session, IBinder binder)
    {
        a = versionCode;
        b = session;
        c = uu.a(binder);
    }

    public SessionStartRequest(com.google.android.gms.fitness.data.Session session, ut callback)
    {
        // Both checks run against the wall clock at construction. The test expects
        // IllegalStateException for a session starting a minute ahead and for one that has an end
        // time. A start time equal to the current millisecond also fails the strict comparison.
        ad.b(session.getStartTime(TimeUnit.MILLISECONDS) < System.currentTimeMillis(), "Cannot start a session in the future");
        ad.b(session.isOngoing(), "Cannot start a session which has already ended");
        a = 3;
        b = session;
        c = callback;
    }

    @Override
    public final boolean equals(Object obj)
    {
        // The same instance is always equal. Otherwise only another SessionStartRequest whose
        // session matches is equal.
        if (obj != this)
        {
            if (obj instanceof SessionStartRequest)
            {
                SessionStartRequest other = (SessionStartRequest)obj;
                if (aa.a(b, other.b))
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
        // A hash over the session alone stays consistent with equals.
        return Arrays.hashCode(new Object[] {
            b
        });
    }

    @Override
    public final String toString()
    {
        return aa.a(this).a("session", b).toString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        int header = com.google.android.gms.common.internal.safeparcel.d.a(parcel);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1, b, flags, false);
        IBinder binder;
        // Unlike DisableFitRequest, a null callback is allowed and written as a null binder, which
        // is how requests built with a null callback cross a parcel.
        if (c == null)
        {
            binder = null;
        } else
        {
            binder = c.asBinder();
        }
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 2, binder, false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1000, a);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, header);
    }
}
