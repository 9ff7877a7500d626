/* Stand-in for the fitness API's SessionInsertRequest: a session to store, with its data. */
package com.google.android.gms.fitness.request;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.d;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request to insert a session. Parcel fields: 1 session, 2 data sets, 3 data points, 4 callback
 * binder, 1000 version; rebuilt by the creator {@link SessionInsertRequestCreator}.
 */
public final class SessionInsertRequest extends AbstractSafeParcelable {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<SessionInsertRequest> CREATOR = new SessionInsertRequestCreator();

    private final int versionCode;
    private final Session session;
    private final List<DataSet> dataSets;
    private final List<DataPoint> dataPoints;
    private final IBinder binder;

    SessionInsertRequest(int versionCode, Session session, ArrayList<DataSet> dataSets, ArrayList<DataPoint> dataPoints, IBinder binder) {
        this.versionCode = versionCode;
        this.session = session;
        this.dataSets = dataSets == null ? Collections.<DataSet>emptyList() : dataSets;
        this.dataPoints = dataPoints == null ? Collections.<DataPoint>emptyList() : dataPoints;
        this.binder = binder;
    }

    /** The session to insert. */
    public Session getSession() {
        return session;
    }

    @Override
    public String toString() {
        return aa.a(this).a("session", session).a("dataSets", dataSets)
                .a("aggregateDataPoints", dataPoints).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = d.a(parcel);
        d.a(parcel, 1, session, flags, false);
        d.c(parcel, 2, dataSets, false);
        d.c(parcel, 3, dataPoints, false);
        d.a(parcel, 4, binder, false);
        d.a(parcel, 1000, versionCode);
        d.a(parcel, start);
    }

    /** Builds an insert request. */
    public static final class Builder {

        private Session session;

        public Builder() {
        }

        /** The session to insert. */
        public Builder setSession(Session value) {
            session = value;
            return this;
        }

        /**
         * Builds the request.
         *
         * @throws IllegalStateException without a session, or with a session that has not ended
         */
        public SessionInsertRequest build() {
            ad.b(session != null, "Must specify a valid session.");
            ad.b(!session.isOngoing(), "Must specify a valid end time, cannot insert a continuing session.");
            // Data sets and aggregate data points are always empty here. The library's Builder can
            // add them through addDataSet and addAggregateDataPoint.
            return new SessionInsertRequest(4, session, new ArrayList<DataSet>(), new ArrayList<DataPoint>(), null);
        }
    }
}
