/* Stand-in for Play services' GoogleApiClient: a client that connects to the in-process fitness stand-in. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the fitness service. {@link #connect()} connects: the callbacks run on the main looper and
 * hear success, unless a test made connections fail with {@link #failConnections}.
 */
public final class GoogleApiClient {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /** Result every connection attempt fails with; null when connections succeed. */
    private static volatile ConnectionResult connectionFailure;

    private final Context context;
    private final List<Api> apis;
    private final List<Scope> scopes;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        scopes = new ArrayList<>(builder.scopes);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failedListeners = new ArrayList<>(builder.failedListeners);
    }

    /**
     * Test hook: makes every later connection attempt fail with {@code result}; null lets
     * connections succeed again.
     */
    public static void failConnections(ConnectionResult result) {
        connectionFailure = result;
    }

    /** Connects; the outcome reaches the callbacks or failure listeners on the main looper. */
    public void connect() {
        synchronized (this) {
            if (state != DISCONNECTED) {
                return;
            }
            state = CONNECTING;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                finishConnecting();
            }
        });
    }

    /** Disconnects. */
    public void disconnect() {
        state = DISCONNECTED;
    }

    /** Whether the client is connected. */
    public boolean isConnected() {
        return state == CONNECTED;
    }

    /** Whether the client is connecting. */
    public boolean isConnecting() {
        return state == CONNECTING;
    }

    /** Package of the app the client belongs to (the package of the context it was built with). */
    public String getPackageName() {
        return context.getPackageName();
    }

    /** Whether the client was built with the given API. */
    public boolean hasApi(Api api) {
        return apis.contains(api);
    }

    private void finishConnecting() {
        ConnectionResult failure = connectionFailure;
        synchronized (this) {
            if (state != CONNECTING) {
                // disconnected meanwhile
                return;
            }
            state = failure == null ? CONNECTED : DISCONNECTED;
        }
        if (failure == null) {
            // This stub never calls onConnectionSuspended, unlike Play services when the service
            // connection is lost.
            for (ConnectionCallbacks callback : connectionCallbacks) {
                callback.onConnected((Bundle) null);
            }
        } else {
            for (OnConnectionFailedListener listener : failedListeners) {
                listener.onConnectionFailed(failure);
            }
        }
    }

    @Override
    public String toString() {
        return "Client{package=" + context.getPackageName() + ", apis=" + apis + ", scopes=" + scopes + "}";
    }

    /** Hears that the client connected or that the connection was suspended. */
    public interface ConnectionCallbacks {

        /** Connected; the bundle may be null. */
        void onConnected(Bundle connectionHint);

        /** Connection suspended for the given cause. */
        void onConnectionSuspended(int cause);
    }

    /** Hears that connecting failed. */
    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    /** Builds a client. */
    public static final class Builder {

        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        /** Adds an API. */
        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /** Adds a scope. */
        public Builder addScope(Scope scope) {
            // Scopes show only in toString; Play services has the user grant them when connecting.
            scopes.add(scope);
            return this;
        }

        /** Adds connection callbacks. */
        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** Adds a connection-failed listener. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Builds the client (not yet connected). */
        public GoogleApiClient build() {
            // Builds even with no API added, where Play services' build throws
            // IllegalArgumentException.
            return new GoogleApiClient(this);
        }
    }
}
