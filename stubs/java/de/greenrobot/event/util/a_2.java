/* Stand-in for the event bus's async executor (obfuscated name util.a_2, task interface a_2.b_2):
 * runs each task's a() on a background thread and logs what it throws. */
package de.greenrobot.event.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** Runs tasks on background threads. */
public class a_2 {

    private static final a_2 DEFAULT = new a_2();

    private final AtomicInteger count = new AtomicInteger();

    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "async-executor-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private a_2() {
    }

    /** The default executor. */
    public static a_2 a() {
        return DEFAULT;
    }

    /** Runs the task's a() on a background thread. */
    public void a(final b_2 task) {
        threads.execute(() -> {
            try {
                task.a();
            } catch (Throwable e) {
                Log.e("AsyncExecutor", "Background task failed", e);
            }
        });
    }

    /** A task to run in the background. */
    public interface b_2 {
        void a() throws Exception;
    }
}
