package timeouts;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * A timeout (the longest wait for one operation) and a deadline (a System.nanoTime value after
 * which work stops), either of which may be unset.
 */
public class Timeout {
    private boolean hasDeadline;
    private long deadlineNanos;
    private long timeoutNanos;

    /**
     * Sets the deadline at the given System.nanoTime value.
     */
    public Timeout timeout(long deadlineNanos) {
        // This one-argument overload sets the deadline, while the two-argument one sets the
        // timeout.
        this.hasDeadline = true;
        this.deadlineNanos = deadlineNanos;
        return this;
    }

    public Timeout timeout(long timeout, TimeUnit unit) {
        // TimeUnit.toNanos saturates at Long.MAX_VALUE instead of overflowing, for example for a
        // very large day count.
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }

    public boolean hasDeadline() {
        return hasDeadline;
    }

    public long deadlineNanos() {
        return deadlineNanos;
    }

    public Timeout clearTimeout() {
        // Zero is the value that means no timeout is set.
        this.timeoutNanos = 0;
        return this;
    }

    public Timeout clearDeadline() {
        // deadlineNanos is kept but ignored while hasDeadline is false.
        this.hasDeadline = false;
        return this;
    }

    /**
     * Throws when the thread has been interrupted or the deadline has passed.
     */
    public void throwIfReached() throws InterruptedIOException {
        if (Thread.interrupted()) {
            // Thread.interrupted() clears the flag, so it is set again before throwing to keep the
            // interrupt visible to callers.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
        // Subtracting before comparing stays correct when nanoTime wraps, where comparing the two
        // values directly would not.
        if (hasDeadline && deadlineNanos - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }
}
