/* Stand-in for Play services' safe-parcelable base class: a Parcelable with no special contents. */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

/**
 * Base of the objects written in the tagged-field parcel format (see {@link d} and {@link b_2}).
 */
public abstract class AbstractSafeParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
