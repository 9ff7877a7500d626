/* Stand-in for the fitness API's DataSource (where data comes from): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class DataSource extends AbstractSafeParcelable {

    public static final Parcelable.Creator<DataSource> CREATOR = new Parcelable.Creator<DataSource>() {
        @Override
        public DataSource createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            while (parcel.dataPosition() < end) {
                b_2.b(parcel, parcel.readInt());
            }
            b_2.u(parcel, end);
            return new DataSource();
        }

        @Override
        public DataSource[] newArray(int size) {
            return new DataSource[size];
        }
    };

    private DataSource() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writes no fields, unlike Play services' DataSource with its type and device.
        d.a(parcel, d.a(parcel));
    }
}
