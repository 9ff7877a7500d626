/* Stand-in for Play services' GoogleApiClient: a client that connects to the in-process fitness stand-in. */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the fitness service. {@link #b()} connects: the callbacks run on the main looper and
 * hear success, unless a test made connections fail with {@link #failConnections}.
 */
public final class e {

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    /** Result every connection attempt fails with; null when connections succeed. */
    private static volatile com.google.android.gms.common.a_2 connectionFailure;

    private final Context context;
    private final List<com.google.android.gms.common.api.a_2> apis;
    private final List<Scope> scopes;
    private final List<b_2> connectionCallbacks;
    private final List<c> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int state = DISCONNECTED;

    private e(a_2 builder) {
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
    public static void failConnections(com.google.android.gms.common.a_2 result) {
        connectionFailure = result;
    }

    /** Connects; the outcome reaches the callbacks or failure listeners on the main looper. */
    public void b() {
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
    public void c() {
        state = DISCONNECTED;
    }

    /** Whether the client is connected. */
    public boolean d() {
        return state == CONNECTED;
    }

    /** Whether the client is connecting. */
    public boolean e() {
        return state == CONNECTING;
    }

    /** Package of the app the client belongs to (the package of the context it was built with). */
    public String getPackageName() {
        return context.getPackageName();
    }

    /** Whether the client was built with the given API. */
    public boolean hasApi(com.google.android.gms.common.api.a_2 api) {
        return apis.contains(api);
    }

    private void finishConnecting() {
        com.google.android.gms.common.a_2 failure = connectionFailure;
        synchronized (this) {
            if (state != CONNECTING) {
                // disconnected meanwhile
                return;
            }
            state = failure == null ? CONNECTED : DISCONNECTED;
        }
        if (failure == null) {
            for (b_2 callback : connectionCallbacks) {
                callback.a((Bundle) null);
            }
        } else {
            for (c listener : failedListeners) {
                listener.a(failure);
            }
        }
    }

    @Override
    public String toString() {
        return "Client{package=" + context.getPackageName() + ", apis=" + apis + ", scopes=" + scopes + "}";
    }

    /** Hears that the client connected or that the connection was suspended. */
    public interface b_2 {

        /** Connected; the bundle may be null. */
        void a(Bundle connectionHint);

        /** Connection suspended for the given cause. */
        void a(int cause);
    }

    /** Hears that connecting failed. */
    public interface c {

        void a(com.google.android.gms.common.a_2 result);
    }

    /** Builds a client. */
    public static final class a_2 {

        private final Context context;
        private final List<com.google.android.gms.common.api.a_2> apis = new ArrayList<>();
        private final List<Scope> scopes = new ArrayList<>();
        private final List<b_2> connectionCallbacks = new ArrayList<>();
        private final List<c> failedListeners = new ArrayList<>();

        public a_2(Context context) {
            this.context = context;
        }

        /** Adds an API. */
        public a_2 a(com.google.android.gms.common.api.a_2 api) {
            apis.add(api);
            return this;
        }

        /** Adds a scope. */
        public a_2 a(Scope scope) {
            scopes.add(scope);
            return this;
        }

        /** Adds connection callbacks. */
        public a_2 a(b_2 callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** Adds a connection-failed listener. */
        public a_2 a(c listener) {
            failedListeners.add(listener);
            return this;
        }

        /** Builds the client (not yet connected). */
        public e b() {
            return new e(this);
        }
    }
}
