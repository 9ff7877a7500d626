/*
 * Checks that a ForwardingTimeout reads and writes deadlines and timeouts on whichever Timeout it
 * wraps at the moment. It also checks that swapping the delegate leaves the old Timeout's state
 * alone, and that null is rejected both by the constructor and by setDelegate.
 */
package co.galtemex.galtemex;

import org.junit.Test;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

import timeouts.ForwardingTimeout;
import timeouts.Timeout;

import static org.junit.Assert.*;

/** ForwardingTimeout hands every call to its current delegate. */
public class ForwardingTimeoutTest extends AppTestBase {

    @Test
    public void forwardsToCurrentDelegate() throws Exception {
        Timeout first = new Timeout();
        Timeout second = new Timeout();
        ForwardingTimeout forwarding = new ForwardingTimeout(first);
        // An hour ahead keeps this deadline unreached, so the first throwIfReached below must not
        // throw.
        long deadline = System.nanoTime() + TimeUnit.HOURS.toNanos(1);
        assertSame(first, forwarding.timeout(deadline));
        assertSame(first, forwarding.timeout(5, TimeUnit.SECONDS));
        assertTrue(first.hasDeadline() && forwarding.hasDeadline());
        assertEquals(deadline, forwarding.deadlineNanos());
        assertEquals(TimeUnit.SECONDS.toNanos(5), forwarding.timeoutNanos());
        // Only the timeout is cleared; first keeps its deadline, which the later check that first
        // still has one relies on.
        forwarding.clearTimeout();
        assertEquals(0, first.timeoutNanos());
        forwarding.throwIfReached();

        assertSame(forwarding, forwarding.setDelegate(second));
        assertSame(second, forwarding.getDelegate());
        assertFalse(forwarding.hasDeadline());
        // One nanosecond in the past is already reached, so throwIfReached throws at once. The
        // past deadline goes only to second, so first still does not throw.
        forwarding.timeout(System.nanoTime() - 1);
        assertThrows(InterruptedIOException.class, forwarding::throwIfReached);
        first.throwIfReached();
        forwarding.clearDeadline();
        assertFalse(second.hasDeadline());
        assertTrue(first.hasDeadline());
        forwarding.throwIfReached();

        assertThrows(IllegalArgumentException.class, () -> new ForwardingTimeout(null));
        assertThrows(IllegalArgumentException.class, () -> forwarding.setDelegate(null));
    }
}
