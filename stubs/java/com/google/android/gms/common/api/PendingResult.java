/* Stand-in for Play services' PendingResult: a result that can be awaited or heard. */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * A result still to come. {@link #await(long, TimeUnit)} waits for it; {@link #setResultCallback(ResultCallback)} hands it to a
 * callback on the main looper. Thread-safe.
 */
public final class PendingResult<R extends Result> {

    /** Status code of a wait that timed out. */
    private static final int TIMEOUT = 15;
    /** Status code of a wait that was interrupted. */
    private static final int INTERRUPTED = 14;

    private final CountDownLatch done = new CountDownLatch(1);
    private final Function<Status, R> failure;
    private R result;
    private ResultCallback<R> callback;

    /**
     * @param failure builds the result returned when waiting fails, from its status
     */
    public PendingResult(Function<Status, R> failure) {
        this.failure = failure;
    }

    /** Sets the result (the first one wins) and hands it to a waiting callback. */
    public void set(R value) {
        ResultCallback<R> listener;
        synchronized (this) {
            if (result != null) {
                return;
            }
            result = value;
            listener = callback;
            callback = null;
        }
        done.countDown();
        if (listener != null) {
            deliver(listener, value);
        }
    }

    /** Waits up to the given time; on timeout or interruption returns a failed result. */
    public R await(long time, TimeUnit unit) {
        // No main-thread check here; Play services throws IllegalStateException when await with a
        // positive time runs on the UI thread.
        try {
            if (!done.await(time, unit)) {
                return failure.apply(new Status(TIMEOUT, "Timed out waiting for the result"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return failure.apply(new Status(INTERRUPTED, "Interrupted waiting for the result"));
        }
        synchronized (this) {
            return result;
        }
    }

    /** Hands the result to the callback on the main looper, once it is there. */
    public void setResultCallback(ResultCallback<R> listener) {
        R value;
        synchronized (this) {
            value = result;
            if (value == null) {
                callback = listener;
                return;
            }
        }
        deliver(listener, value);
    }

    private static <R extends Result> void deliver(final ResultCallback<R> listener, final R value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(value);
            }
        });
    }
}
