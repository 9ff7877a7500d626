/* Stand-in for the fitness API's DataSet (a set of data points): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class DataSet extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DataSet> CREATOR = new Parcelable.Creator<DataSet>() {
        @Override
        public DataSet createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            while (parcel.dataPosition() < end) {
                b_2.b(parcel, parcel.readInt());
            }
            b_2.u(parcel, end);
            return new DataSet();
        }

        @Override
        public DataSet[] newArray(int size) {
            return new DataSet[size];
        }
    };

    private DataSet() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes no fields, unlike Play services' DataSet with its source and points.
        d.a(parcel, d.a(parcel));
    }
}
