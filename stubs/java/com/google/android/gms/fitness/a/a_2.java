/* Stand-in for the fitness API's SessionInsertRequest: a session to store, with its data. */
package com.google.android.gms.fitness.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.aa;
import com.google.android.gms.common.internal.ad;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.d;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request to insert a session. Parcel fields: 1 session, 2 data sets, 3 data points, 4 callback
 * binder, 1000 version; rebuilt by the creator {@link e}.
 */
public final class a_2 extends com.google.android.gms.common.internal.safeparcel.a_2 {

    @SuppressWarnings("unchecked")
    public static final Parcelable.Creator<a_2> CREATOR = new e();

    private final int versionCode;
    private final d session;
    private final List<DataSet> dataSets;
    private final List<DataPoint> dataPoints;
    private final IBinder binder;

    a_2(int versionCode, d session, ArrayList<DataSet> dataSets, ArrayList<DataPoint> dataPoints, IBinder binder) {
        this.versionCode = versionCode;
        this.session = session;
        this.dataSets = dataSets == null ? Collections.<DataSet>emptyList() : dataSets;
        this.dataPoints = dataPoints == null ? Collections.<DataPoint>emptyList() : dataPoints;
        this.binder = binder;
    }

    /** The session to insert. */
    public d getSession() {
        return session;
    }

    @Override
    public String toString() {
        return aa.a(this).a("session", session).a("dataSets", dataSets)
                .a("aggregateDataPoints", dataPoints).toString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = com.google.android.gms.common.internal.safeparcel.d.a(parcel);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1, session, flags, false);
        com.google.android.gms.common.internal.safeparcel.d.c(parcel, 2, dataSets, false);
        com.google.android.gms.common.internal.safeparcel.d.c(parcel, 3, dataPoints, false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 4, binder, false);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, 1000, versionCode);
        com.google.android.gms.common.internal.safeparcel.d.a(parcel, start);
    }

    /** Builds an insert request. */
    public static final class a_3 {

        private d session;

        public a_3() {
        }

        /** The session to insert. */
        public a_3 a(d value) {
            session = value;
            return this;
        }

        /**
         * Builds the request.
         *
         * @throws IllegalStateException without a session, or with a session that has not ended
         */
        public a_2 a() {
            ad.b(session != null, "Must specify a valid session.");
            ad.b(!session.a(), "Must specify a valid end time, cannot insert a continuing session.");
            return new a_2(4, session, new ArrayList<DataSet>(), new ArrayList<DataPoint>(), null);
        }
    }
}
