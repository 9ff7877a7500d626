/* Stand-in for the fitness API's entry point (Fitness): its APIs and their service objects. */
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.a_2;

/**
 * APIs a client is built with, and the services answering their calls.
 */
public final class c {

    /** The sessions API, needed by calls on {@link #g}. */
    public static final a_2 f = new a_2("Fitness.SESSIONS_API");
    /** The config API, needed by calls on {@link #m}. */
    public static final a_2 l = new a_2("Fitness.CONFIG_API");
    /** Sessions: insert and read. */
    public static final SessionsApi g = new SessionsApi();
    /** Config: disable the fitness service for the app. */
    public static final ConfigApi m = new ConfigApi();

    private c() {
    }
}
