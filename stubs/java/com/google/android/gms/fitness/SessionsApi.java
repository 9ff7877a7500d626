/* Stand-in for the fitness API's SessionsApi: sessions kept in memory per inserting app. */
package com.google.android.gms.fitness;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResult;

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
    /**
     * Sessions live only in this process's memory and are lost when it ends, unlike Play services,
     * which keeps them in the Fit store across processes.
     */
    private static final List<Session> SESSIONS = new ArrayList<>();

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
    public PendingResult<SessionReadResult> readSession(GoogleApiClient client, SessionReadRequest request) {
        PendingResult<SessionReadResult> pending =
                new PendingResult<>(SessionReadResult::empty);
        SessionReadRequest received =
                Transport.cross(request, SessionReadRequest.CREATOR);
        Status failure = Transport.check(client, Fitness.SESSIONS_API);
        SessionReadResult result =
                SessionReadResult.empty(failure != null ? failure : new Status(0));
        if (failure == null) {
            String caller = client.getPackageName();
            synchronized (SESSIONS) {
                for (Session session : SESSIONS) {
                    if (matches(received, session, caller)) {
                        result.getSessions().add(session);
                    }
                }
            }
        }
        Log.d(TAG, "read " + received + ": " + result.getSessions().size() + " sessions");
        pending.set(Transport.cross(result, SessionReadResult.CREATOR));
        return pending;
    }

    /** Stores the request's session as inserted by the client's app. */
    public PendingResult<Status> insertSession(GoogleApiClient client, SessionInsertRequest request) {
        PendingResult<Status> pending = new PendingResult<>(status -> status);
        SessionInsertRequest received =
                Transport.cross(request, SessionInsertRequest.CREATOR);
        Status status = Transport.check(client, Fitness.SESSIONS_API);
        if (status == null) {
            Session session = received.getSession().withAppPackage(client.getPackageName());
            synchronized (SESSIONS) {
                // a session inserted again by the same app replaces the earlier copy
                Iterator<Session> stored = SESSIONS.iterator();
                while (stored.hasNext()) {
                    Session old = stored.next();
                    if (session.getIdentifier() != null && session.getIdentifier().equals(old.getIdentifier()) && session.getAppPackageName().equals(old.getAppPackageName())) {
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

    private static boolean matches(SessionReadRequest request, Session session, String caller) {
        long start = session.getStartTime(TimeUnit.MILLISECONDS);
        long end = session.isOngoing() ? start : session.getEndTime(TimeUnit.MILLISECONDS);
        return start >= request.getStartTimeMillis()
                && end <= request.getEndTimeMillis()
                && (request.readsAllApps() || caller.equals(session.getAppPackageName()));
    }
}
