/* Stand-in for the file downloader's task listener (obfuscated name g): hears a task's states,
 * always on the main looper. */
package com.liulishuo.filedownloader;

/** Listener of download tasks. */
public abstract class g {

    /** The task has begun to run. */
    protected abstract void a(a_2 task);

    /** The task is queued. */
    protected abstract void a(a_2 task, int soFarBytes, int totalBytes);

    /** The server answered; totalBytes is its length (-1 when unknown). */
    protected abstract void a(a_2 task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    /** The task failed after all retries. */
    protected abstract void a(a_2 task, Throwable e);

    /** The task failed and runs again; retryingTimes counts from 1. */
    protected abstract void a(a_2 task, Throwable e, int retryingTimes, int soFarBytes);

    /** The file is complete at the task's path. */
    protected abstract void b(a_2 task);

    /** Bytes arrived. */
    protected abstract void b(a_2 task, int soFarBytes, int totalBytes);

    /** The task was not run: another task is already downloading to the same path. */
    protected abstract void c(a_2 task);

    /** The task was paused. */
    protected abstract void c(a_2 task, int soFarBytes, int totalBytes);
}
