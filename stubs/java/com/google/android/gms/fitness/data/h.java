/* Stand-in for the fitness API's SessionDataSet (a session's data set): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.d;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class h extends com.google.android.gms.common.internal.safeparcel.a_2 {

    public static final Parcelable.Creator<h> CREATOR = new Parcelable.Creator<h>() {
        @Override
        public h createFromParcel(Parcel parcel) {
            int end = b_2.a(parcel);
            while (parcel.dataPosition() < end) {
                b_2.b(parcel, parcel.readInt());
            }
            b_2.u(parcel, end);
            return new h();
        }

        @Override
        public h[] newArray(int size) {
            return new h[size];
        }
    };

    private h() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        d.a(parcel, d.a(parcel));
    }
}
