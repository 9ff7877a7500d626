/* Part of the fitness API stand-in: carries requests and results through a Parcel as between processes. */
package com.google.android.gms.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Parcel transport and client checks shared by the fitness services.
 */
final class Transport {

    /** Status code of a call on a client that is not connected or lacks the API. */
    static final int API_NOT_CONNECTED = 17;

    private Transport() {
    }

    /** Writes the value to a Parcel and rebuilds it with the creator, as the other process would. */
    static <T> T cross(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Null when the client may call the API, else the failure status to answer with. */
    static Status check(GoogleApiClient client, Api api) {
        if (client == null || !client.isConnected()) {
            return new Status(API_NOT_CONNECTED, "The client is not connected");
        }
        if (!client.hasApi(api)) {
            return new Status(API_NOT_CONNECTED, "The client was not built with " + api);
        }
        return null;
    }
}
