/* Stand-in for the file downloader's queue set (FileDownloadQueueSet): starts its tasks together,
 * each downloading its URL over HttpURLConnection to its path on a background thread, with
 * retries; the listener hears every state on the main looper. */
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** A set of tasks started together with one listener. */
public class FileDownloadQueueSet {

    /** At most three downloads run at once; the others wait, pending. */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "file-download");
        thread.setDaemon(true);
        return thread;
    });

    /** Paths being written now, so two tasks never write one file. */
    private static final Set<String> RUNNING = ConcurrentHashMap.newKeySet();

    private static final long PROGRESS_INTERVAL_MS = 100;

    private final FileDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    private int retries;

    public FileDownloadQueueSet(FileDownloadListener listener) {
        this.listener = listener;
    }

    /** How often a failed task runs again before its error is reported. */
    public FileDownloadQueueSet setAutoRetryTimes(int retries) {
        this.retries = Math.max(0, retries);
        return this;
    }

    /** The tasks to download together. */
    public FileDownloadQueueSet downloadTogether(List<BaseDownloadTask> tasks) {
        this.tasks.addAll(tasks);
        return this;
    }

    /** Starts every task; each is announced pending at once. */
    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        final int times = retries;
        for (final BaseDownloadTask task : tasks) {
            main.post(() -> listener.pending(task, 0, 0));
            WORKERS.execute(() -> run(main, task, times));
        }
    }

    private void run(Handler main, BaseDownloadTask task, int times) {
        String path = task.path();
        if (path == null || task.url() == null) {
            main.post(() -> listener.error(task, new IllegalStateException("The task has no URL or path")));
            return;
        }
        if (!RUNNING.add(path)) {
            main.post(() -> listener.warn(task));
            return;
        }
        try {
            main.post(() -> listener.started(task));
            AtomicInteger soFar = new AtomicInteger();
            for (int attempt = 1; ; attempt++) {
                try {
                    download(main, task, soFar);
                    main.post(() -> listener.completed(task));
                    return;
                } catch (IOException | RuntimeException e) {
                    if (attempt > times) {
                        main.post(() -> listener.error(task, e));
                        return;
                    }
                    final int retrying = attempt;
                    final int bytes = soFar.get();
                    main.post(() -> listener.retry(task, e, retrying, bytes));
                }
            }
        } finally {
            RUNNING.remove(path);
        }
    }

    /** Downloads to a temporary file beside the target, which becomes the target when complete. */
    private void download(Handler main, BaseDownloadTask task, AtomicInteger soFar) throws IOException {
        // Each attempt starts again from byte 0 and overwrites the temp file. The library instead
        // resumes a retried download from the bytes it already has.
        soFar.set(0);
        File target = new File(task.path());
        File temp = new File(target.getPath() + ".temp");
        File dir = target.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(task.url()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        boolean done = false;
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + task.url());
            }
            long length = connection.getContentLengthLong();
            final int total = length < 0 || length > Integer.MAX_VALUE ? -1 : (int) length;
            final String etag = connection.getHeaderField("ETag");
            // isContinue is always false and soFarBytes is always 0, because this stub never
            // resumes a partial download.
            main.post(() -> listener.connected(task, etag, false, 0, total));

            try (InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[16 * 1024];
                long lastReport = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    final int bytes = soFar.addAndGet(read);
                    long now = System.currentTimeMillis();
                    if (lastReport == 0 || now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        main.post(() -> listener.progress(task, bytes, total));
                    }
                }
            }
            if (total >= 0 && soFar.get() != total) {
                throw new IOException("Got " + soFar.get() + " of " + total + " bytes from " + task.url());
            }
            Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            done = true;
        } finally {
            connection.disconnect();
            if (!done) {
                temp.delete();
            }
        }
    }
}
