/* Stand-in for the fitness API's ConfigApi: disabling the service for an app always succeeds. */
package com.google.android.gms.fitness;

import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.fitness.internal.IStatusCallback;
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
        IStatusCallback callback = new IStatusCallback.Stub() {
            @Override
            public void onResult(Status status) {
                pending.set(status);
            }
        };
        Status failure = Transport.check(client, Fitness.CONFIG_API);
        if (failure != null) {
            callback.onResult(Transport.cross(failure, Status.CREATOR));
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
        IStatusCallback answer = callbackOf(parcel);
        if (answer != null) {
            answer.onResult(Transport.cross(new Status(0), Status.CREATOR));
        }
    }

    /** The callback binder in field 1 of a request parcel. */
    private static IStatusCallback callbackOf(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        IStatusCallback callback = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            if ((header & 0xffff) == 1) {
                callback = IStatusCallback.Stub.asInterface(SafeParcelReader.readIBinder(parcel, header));
            } else {
                SafeParcelReader.skipUnknownField(parcel, header);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return callback;
    }
}
