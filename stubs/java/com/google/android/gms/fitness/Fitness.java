/* Stand-in for the fitness API's entry point (Fitness): its APIs and their service objects. */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.Api;

/**
 * APIs a client is built with, and the services answering their calls.
 */
public final class Fitness {

    /** The sessions API, needed by calls on {@link #SessionsApi}. */
    public static final Api SESSIONS_API = new Api("Fitness.SESSIONS_API");
    /** The config API, needed by calls on {@link #ConfigApi}. */
    public static final Api CONFIG_API = new Api("Fitness.CONFIG_API");
    /** Sessions: insert and read. */
    public static final SessionsApi SessionsApi = new SessionsApi();
    /** Config: disable the fitness service for the app. */
    public static final ConfigApi ConfigApi = new ConfigApi();

    private Fitness() {
    }
}
