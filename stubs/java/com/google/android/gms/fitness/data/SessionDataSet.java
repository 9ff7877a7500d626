/* Stand-in for the fitness API's SessionDataSet (a session's data set): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class SessionDataSet extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SessionDataSet> CREATOR = new Parcelable.Creator<SessionDataSet>() {
        @Override
        public SessionDataSet createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            while (parcel.dataPosition() < end) {
                b_2.b(parcel, parcel.readInt());
            }
            b_2.u(parcel, end);
            return new SessionDataSet();
        }

        @Override
        public SessionDataSet[] newArray(int size) {
            return new SessionDataSet[size];
        }
    };

    private SessionDataSet() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes nothing, unlike the library's class, which carries a session and data set.
        d.a(parcel, d.a(parcel));
    }
}
