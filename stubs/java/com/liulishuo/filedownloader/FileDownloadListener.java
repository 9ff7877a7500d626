/* Stand-in for the file downloader's task listener (FileDownloadListener): hears a task's states,
 * always on the main looper. */
package com.liulishuo.filedownloader;

/** Listener of download tasks. */
public abstract class FileDownloadListener {

    /** The task has begun to run. */
    protected abstract void started(BaseDownloadTask task);

    /** The task is queued. */
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** The server answered; totalBytes is its length (-1 when unknown). */
    protected abstract void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes);

    /** The task failed after all retries. */
    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** The task failed and runs again; retryingTimes counts from 1. */
    protected abstract void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes);

    /** The file is complete at the task's path. */
    protected abstract void completed(BaseDownloadTask task);

    /** Bytes arrived. */
    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** The task was not run: another task is already downloading to the same path. */
    protected abstract void warn(BaseDownloadTask task);

    /** The task was paused. */
    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);
}
