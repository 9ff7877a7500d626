/* Stand-in for Play services' status callback stub (IStatusCallback.Stub; obfuscated name uu, kept as the
 * given decompiled classes call it): the local binder side of ut and its lookup. */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

/**
 * Local side of a {@link ut} callback: a Binder registered under the callback's descriptor, so
 * that {@link #a(IBinder)} gives the callback itself back for its binder. A binder of another
 * process is wrapped in a proxy that sends the status as a one-way transaction.
 */
public abstract class uu extends Binder implements ut {

    private static final String DESCRIPTOR = "com.google.android.gms.fitness.internal.IStatusCallback";
    private static final int TRANSACTION_STATUS = IBinder.FIRST_CALL_TRANSACTION;

    public uu() {
        attachInterface(this, DESCRIPTOR);
    }

    /** The callback for a binder: null for null, the local callback, or a proxy. */
    public static ut a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        android.os.IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof ut) {
            return (ut) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_STATUS) {
            data.enforceInterface(DESCRIPTOR);
            a(data.readInt() != 0 ? Status.CREATOR.createFromParcel(data) : null);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    /** Callback living behind a binder of another process. */
    private static final class Proxy implements ut {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public void a(Status status) {
            Parcel data = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (status == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    status.writeToParcel(data, 0);
                }
                remote.transact(TRANSACTION_STATUS, data, null, IBinder.FLAG_ONEWAY);
            } catch (RemoteException e) {
                // the other process is gone: nobody is left to hear the status
            } finally {
                data.recycle();
            }
        }
    }
}
