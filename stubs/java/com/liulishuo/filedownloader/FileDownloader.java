/* Stand-in for the file downloader's entry point (FileDownloader): set up once with a
 * context, then creates download tasks (BaseDownloadTask) for URLs. */
package com.liulishuo.filedownloader;

import android.content.Context;

/** The downloader. */
public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private static volatile Context appContext;

    private FileDownloader() {
    }

    /** Sets the downloader up with the application context. */
    public static void setup(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The downloader. */
    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    /** A new task downloading the URL. */
    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
