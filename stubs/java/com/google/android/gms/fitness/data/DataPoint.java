/* Stand-in for the fitness API's DataPoint (one reading): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class DataPoint extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DataPoint> CREATOR = new Parcelable.Creator<DataPoint>() {
        @Override
        public DataPoint createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            while (parcel.dataPosition() < end) {
                b_2.b(parcel, parcel.readInt());
            }
            b_2.u(parcel, end);
            return new DataPoint();
        }

        @Override
        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };

    private DataPoint() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes no fields, unlike Play services' DataPoint with its times and values.
        d.a(parcel, d.a(parcel));
    }
}
