/* Stand-in for the fitness API's SessionsApi: sessions kept in memory per inserting app. */
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;
import com.google.android.gms.fitness.data.d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Inserts and reads sessions. The store lives in memory for the whole process (shared by all
 * clients) and records the package of the client that inserted each session. Requests and results
 * cross a Parcel both ways.
 */
public final class SessionsApi {

    private static final String TAG = "SessionsApi";
    private static final List<d> SESSIONS = new ArrayList<>();

    SessionsApi() {
    }

    /** Test hook: forgets every stored session. */
    public static void clearSessions() {
        synchronized (SESSIONS) {
            SESSIONS.clear();
        }
    }

    /**
     * Reads the sessions lying within the request's time range: the calling app's, or every
     * app's when the request asks for all apps.
     */
    public PendingResult<com.google.android.gms.fitness.b.a_2> a(e client, com.google.android.gms.fitness.a.b_2 request) {
        PendingResult<com.google.android.gms.fitness.b.a_2> pending =
                new PendingResult<>(com.google.android.gms.fitness.b.a_2::a);
        com.google.android.gms.fitness.a.b_2 received =
                Transport.cross(request, com.google.android.gms.fitness.a.b_2.CREATOR);
        Status failure = Transport.check(client, c.f);
        com.google.android.gms.fitness.b.a_2 result =
                com.google.android.gms.fitness.b.a_2.a(failure != null ? failure : new Status(0));
        if (failure == null) {
            String caller = client.getPackageName();
            synchronized (SESSIONS) {
                for (d session : SESSIONS) {
                    if (matches(received, session, caller)) {
                        result.b().add(session);
                    }
                }
            }
        }
        Log.d(TAG, "read " + received + ": " + result.b().size() + " sessions");
        pending.set(Transport.cross(result, com.google.android.gms.fitness.b.a_2.CREATOR));
        return pending;
    }

    /** Stores the request's session as inserted by the client's app. */
    public PendingResult<Status> a(e client, com.google.android.gms.fitness.a.a_2 request) {
        PendingResult<Status> pending = new PendingResult<>(status -> status);
        com.google.android.gms.fitness.a.a_2 received =
                Transport.cross(request, com.google.android.gms.fitness.a.a_2.CREATOR);
        Status status = Transport.check(client, c.f);
        if (status == null) {
            d session = received.getSession().withAppPackage(client.getPackageName());
            synchronized (SESSIONS) {
                // a session inserted again by the same app replaces the earlier copy
                Iterator<d> stored = SESSIONS.iterator();
                while (stored.hasNext()) {
                    d old = stored.next();
                    if (session.c() != null && session.c().equals(old.c()) && session.f().equals(old.f())) {
                        stored.remove();
                    }
                }
                SESSIONS.add(session);
            }
            status = new Status(0);
            Log.d(TAG, "inserted " + session);
        }
        pending.set(Transport.cross(status, Status.CREATOR));
        return pending;
    }

    private static boolean matches(com.google.android.gms.fitness.a.b_2 request, d session, String caller) {
        long start = session.a(TimeUnit.MILLISECONDS);
        long end = session.a() ? start : session.b(TimeUnit.MILLISECONDS);
        return start >= request.getStartTimeMillis()
                && end <= request.getEndTimeMillis()
                && (request.readsAllApps() || caller.equals(session.f()));
    }
}
