/* Stand-in for the file downloader's entry point (obfuscated name l): set up once with a
 * context, then creates download tasks (a_2) for URLs. */
package com.liulishuo.filedownloader;

import android.content.Context;

/** The downloader. */
public class l {

    private static final l INSTANCE = new l();

    private static volatile Context appContext;

    private l() {
    }

    /** Sets the downloader up with the application context. */
    public static void a(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The downloader. */
    public static l a() {
        return INSTANCE;
    }

    /** A new task downloading the URL. */
    public a_2 a(String url) {
        return new a_2(url);
    }
}
