package co.galtemex.galtemex.timer;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Schedules a countdown until a time in the future, with
 * notifications of time intervals.
 */
public abstract class CountDownHandler extends Handler
{

    /**
     * The total length of the countdown in millis
     */
    long millisInFuture;

    /**
     * For tracking the next tick
     */
    private long nextTickMillis;
    // time at which the countdown ends
    private long stopTimeMillis;

    /**
     * Cancel the countdown.
     */
    final void cancel()
    {
        this.removeMessages(1);
    }

    /**
     * Start the countdown.
     */
    synchronized final void start()
    {
        // A countdown with no time left finishes at once and schedules no tick.
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }

        nextTickMillis = SystemClock.uptimeMillis();
        // End time is fixed once at start; ticks never move it, so ticking stays tied to uptime
        // and not to a tick count.
        stopTimeMillis = nextTickMillis + millisInFuture;
        nextTickMillis += 1000;

        Message msg = obtainMessage(1);
        sendMessageAtTime(msg, nextTickMillis);
    }

    /**
     * Callback fired on regular interval.
     */
    protected abstract void onTick();

    /**
     * Callback fired when the time is up.
     */
    protected abstract void onFinish();

    @Override
    public void handleMessage(Message msg)
    {
        synchronized (this) {
            // Uptime clock, so time spent in deep sleep does not count toward the countdown.
            long timeLeftMillis = stopTimeMillis - SystemClock.uptimeMillis();

            if (timeLeftMillis <= 0) {
                onFinish();
            } else {
                onTick();
                // take into account user's onTick taking time to execute
                long now = SystemClock.uptimeMillis();
                // tick happened on time
                do {
                    // Advances in whole seconds past now, so a slow onTick skips ticks rather than
                    // firing them in a burst; for example, at 2300 ms with the next tick due at
                    // 2000 ms, the next tick is at 3000 ms.
                    nextTickMillis += 1000;
                } while (now > nextTickMillis); // tick out of timing

                if(nextTickMillis < stopTimeMillis) {
                    Message tick_msg = obtainMessage(1);
                    sendMessageAtTime(tick_msg, nextTickMillis);
                } else {
                    Message tick_msg = obtainMessage(1);
                    // The last message is clamped to the stop time so onFinish fires exactly when
                    // the countdown ends.
                    sendMessageAtTime(tick_msg, stopTimeMillis);
                }
            }
        }
    }
}
