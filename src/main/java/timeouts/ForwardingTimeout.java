/*
 * Wraps another Timeout and forwards each overridden getter and setter to it, so the wrapped
 * timeout can be swapped at run time through setDelegate. The delegate can never be null, since
 * both the constructor and the setter reject null.
 */
package timeouts;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class ForwardingTimeout extends Timeout {
    private Timeout delegate;


    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
        // Returns this wrapper so that calls can be chained.
        return this;
    }

    public final Timeout getDelegate() {
        return this.delegate;
    }

    @Override
    public Timeout timeout(long timeout) {
        // This and the other setters return whatever the delegate returns rather than this
        // wrapper, so chained calls continue on the delegate.
        return this.delegate.timeout(timeout);
    }

    @Override
    public Timeout timeout(long timeout, TimeUnit unit) {
        return this.delegate.timeout(timeout, unit);
    }

    @Override
    public long deadlineNanos() {
        return this.delegate.deadlineNanos();
    }

    @Override
    public Timeout clearDeadline() {
        return this.delegate.clearDeadline();
    }

    @Override
    public void throwIfReached() throws InterruptedIOException {
        this.delegate.throwIfReached();
    }

    @Override
    public long timeoutNanos() {
        return this.delegate.timeoutNanos();
    }

    @Override
    public boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public Timeout clearTimeout() {
        return this.delegate.clearTimeout();
    }
}
