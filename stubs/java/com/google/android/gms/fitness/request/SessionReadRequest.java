/* Stand-in for the fitness API's SessionReadRequest: which sessions to read. */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.d;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Request to read sessions in a time range. Parcel fields: 1 session name, 2 session id, 3 start
 * ms, 4 end ms, 5 data types, 6 data sources, 7 all apps, 8 server queries, 9 excluded packages,
 * 10 callback binder, 1000 version; rebuilt by the creator {@link SessionReadRequestCreator}.
 */
public final class SessionReadRequest extends AbstractSafeParcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<SessionReadRequest> CREATOR = new SessionReadRequestCreator();

    private final int versionCode;
    private final String sessionName;
    private final String sessionId;
    private final long startMillis;
    private final long endMillis;
    private final List<DataType> dataTypes;
    private final List<DataSource> dataSources;
    private final boolean allApps;
    private final boolean serverQueries;
    private final List<String> excludedPackages;
    private final IBinder binder;

    SessionReadRequest(int versionCode, String sessionName, String sessionId, long startMillis, long endMillis,
            ArrayList<DataType> dataTypes, ArrayList<DataSource> dataSources,
            boolean allApps, boolean serverQueries, ArrayList<String> excludedPackages, IBinder binder) {
        this.versionCode = versionCode;
        this.sessionName = sessionName;
        this.sessionId = sessionId;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
        this.dataTypes = dataTypes == null ? Collections.<DataType>emptyList() : dataTypes;
        this.dataSources = dataSources == null
                ? Collections.<DataSource>emptyList() : dataSources;
        this.allApps = allApps;
        this.serverQueries = serverQueries;
        this.excludedPackages = excludedPackages == null ? Collections.<String>emptyList() : excludedPackages;
        this.binder = binder;
    }

    /** Name the sessions must have, or null for any. */
    public String getSessionName() {
        return sessionName;
    }

    /** Identifier the sessions must have, or null for any. */
    public String getSessionId() {
        return sessionId;
    }

    /** Start of the range in milliseconds. */
    public long getStartTimeMillis() {
        return startMillis;
    }

    /** End of the range in milliseconds. */
    public long getEndTimeMillis() {
        return endMillis;
    }

    /** Whether sessions of every app are read, not only the caller's. */
    public boolean readsAllApps() {
        return allApps;
    }

    /** Packages whose sessions are left out. */
    @Override
    public String toString() {
        return aa.a(this).a("sessionName", sessionName).a("sessionId", sessionId)
                .a("startTimeMillis", startMillis).a("endTimeMillis", endMillis)
                .a("dataTypes", dataTypes).a("dataSources", dataSources)
                .a("sessionsFromAllApps", allApps).a("excludedPackages", excludedPackages)
                .a("useServer", serverQueries).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = d.a(parcel);
        d.a(parcel, 1, sessionName, false);
        d.a(parcel, 2, sessionId, false);
        d.a(parcel, 3, startMillis);
        d.a(parcel, 4, endMillis);
        d.c(parcel, 5, dataTypes, false);
        d.c(parcel, 6, dataSources, false);
        d.a(parcel, 7, allApps);
        d.a(parcel, 8, serverQueries);
        d.b(parcel, 9, excludedPackages, false);
        d.a(parcel, 10, binder, false);
        d.a(parcel, 1000, versionCode);
        d.a(parcel, start);
    }

    /** Builds a read request. */
    public static final class Builder {

        private long startMillis;
        private long endMillis;
        private boolean allApps;

        public Builder() {
        }

        /** The time range. */
        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startMillis = unit.toMillis(start);
            endMillis = unit.toMillis(end);
            return this;
        }

        /** Reads the sessions of every app, not only the caller's. */
        public Builder readSessionsFromAllApps() {
            allApps = true;
            return this;
        }

        /**
         * Builds the request.
         *
         * @throws IllegalStateException without a valid time range
         */
        public SessionReadRequest build() {
            ad.b(startMillis > 0L, "Invalid start time: " + startMillis);
            ad.b(endMillis > 0L && endMillis > startMillis, "Invalid end time: " + endMillis);
            // Session name, id, data types, sources, server queries and excluded packages are
            // always empty or off here. The library's Builder can set each of them.
            return new SessionReadRequest(5, null, null, startMillis, endMillis, new ArrayList<DataType>(),
                    new ArrayList<DataSource>(), allApps, false,
                    new ArrayList<String>(), null);
        }
    }
}
