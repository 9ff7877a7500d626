/* Stand-in for the fitness API's ConfigApi: disabling the service for an app always succeeds. */
package com.google.android.gms.fitness;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.internal.ut;
import com.google.android.gms.internal.uu;
import com.google.android.gms.fitness.request.DisableFitRequest;

/**
 * Configuration calls. The request carries a status callback binder; the service answers through
 * it.
 */
public final class ConfigApi {

    private static final String TAG = "ConfigApi";

    ConfigApi() {
    }

    /** Disables the fitness service for the client's app; the status says whether it worked. */
    public PendingResult<Status> disableFit(GoogleApiClient client) {
        final PendingResult<Status> pending = new PendingResult<>(status -> status);
        ut callback = new uu() {
            @Override
            public void a(Status status) {
                pending.set(status);
            }
        };
        Status failure = Transport.check(client, Fitness.CONFIG_API);
        if (failure != null) {
            callback.a(Transport.cross(failure, Status.CREATOR));
            return pending;
        }
        Parcel parcel = Parcel.obtain();
        try {
            new DisableFitRequest(callback).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            disableFit(parcel);
        } finally {
            parcel.recycle();
        }
        return pending;
    }

    /** The service side: reads the request off the parcel and answers success to its callback. */
    private static void disableFit(Parcel parcel) {
        DisableFitRequest request = DisableFitRequest.CREATOR.createFromParcel(parcel);
        Log.d(TAG, "disable fit: " + request);
        parcel.setDataPosition(0);
        ut answer = callbackOf(parcel);
        if (answer != null) {
            // Always answers success and changes nothing, unlike Play services' disableFit, which
            // revokes the app's Fit access.
            answer.a(Transport.cross(new Status(0), Status.CREATOR));
        }
    }

    /** The callback binder in field 1 of a request parcel. */
    private static ut callbackOf(Parcel parcel) {
        int end = b_2.a(parcel);
        ut callback = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((header & 0xffff) == 1) {
                callback = uu.a(b_2.l(parcel, header));
            } else {
                b_2.b(parcel, header);
            }
        }
        b_2.u(parcel, end);
        return callback;
    }
}
