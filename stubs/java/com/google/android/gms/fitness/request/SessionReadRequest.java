/* Stand-in for the fitness API's SessionReadRequest: which sessions to read. */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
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
        return Objects.toStringHelper(this).add("sessionName", sessionName).add("sessionId", sessionId)
                .add("startTimeMillis", startMillis).add("endTimeMillis", endMillis)
                .add("dataTypes", dataTypes).add("dataSources", dataSources)
                .add("sessionsFromAllApps", allApps).add("excludedPackages", excludedPackages)
                .add("useServer", serverQueries).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, sessionName, false);
        SafeParcelWriter.writeString(parcel, 2, sessionId, false);
        SafeParcelWriter.writeLong(parcel, 3, startMillis);
        SafeParcelWriter.writeLong(parcel, 4, endMillis);
        SafeParcelWriter.writeTypedList(parcel, 5, dataTypes, false);
        SafeParcelWriter.writeTypedList(parcel, 6, dataSources, false);
        SafeParcelWriter.writeBoolean(parcel, 7, allApps);
        SafeParcelWriter.writeBoolean(parcel, 8, serverQueries);
        SafeParcelWriter.writeStringList(parcel, 9, excludedPackages, false);
        SafeParcelWriter.writeIBinder(parcel, 10, binder, false);
        SafeParcelWriter.writeInt(parcel, 1000, versionCode);
        SafeParcelWriter.finishObjectHeader(parcel, start);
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
            Preconditions.checkState(startMillis > 0L, "Invalid start time: " + startMillis);
            Preconditions.checkState(endMillis > 0L && endMillis > startMillis, "Invalid end time: " + endMillis);
            return new SessionReadRequest(5, null, null, startMillis, endMillis, new ArrayList<DataType>(),
                    new ArrayList<DataSource>(), allApps, false,
                    new ArrayList<String>(), null);
        }
    }
}
