/* Stand-in for the fitness API's SessionDataSet (a session's data set): an empty parcelable, since no data is kept. */
package com.google.android.gms.fitness.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Carries no fields; written as an empty object so lists of it cross a Parcel.
 */
public final class SessionDataSet extends AbstractSafeParcelable {

    public static final Parcelable.Creator<SessionDataSet> CREATOR = new Parcelable.Creator<SessionDataSet>() {
        @Override
        public SessionDataSet createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.validateObjectHeader(parcel);
            while (parcel.dataPosition() < end) {
                SafeParcelReader.skipUnknownField(parcel, parcel.readInt());
            }
            SafeParcelReader.ensureAtEnd(parcel, end);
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
        SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
    }
}
