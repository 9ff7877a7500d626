/*
 * Round-trips each Fit request and result through a Parcel with its CREATOR and checks what
 * survives. cross writes a value, rewinds to position 0, reads it back with the given creator and
 * recycles the parcel in every case. field reads private fields by reflection for classes without
 * getters. The SessionStartRequest checks come first, then DisableFitRequest,
 * SessionInsertRequest, SessionReadRequest and SessionReadResult cross in turn.
 */
package co.galtemex.galtemex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.internal.ut;
import com.google.android.gms.internal.uu;
import com.google.android.gms.fitness.request.DisableFitRequest;
import com.google.android.gms.fitness.request.SessionStartRequest;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** The Fit requests and results cross a Parcel and the project's creators rebuild them. */
public class FitParcelTest extends AppTestBase {

    @Test
    public void creatorsRebuildRequestsAndResults() throws Exception {
        long now = System.currentTimeMillis();
        Session ongoing = new Session.Builder().setName("GalteMex").setIdentifier("sg-l1w1-1-1-" + now).setActivity("calisthenics")
                .setStartTime(now - 60000, TimeUnit.MILLISECONDS).build();
        Session ended = new Session.Builder().setName("GalteMex").setIdentifier("sg-l1w2-1-2-" + now).setDescription(" ").setActivity("calisthenics")
                .setStartTime(now - 60000, TimeUnit.MILLISECONDS).setEndTime(now, TimeUnit.MILLISECONDS).build();
        Session future = new Session.Builder().setName("GalteMex").setStartTime(now + 60000, TimeUnit.MILLISECONDS).build();
        // A session starting a minute ahead and one with an end time are both rejected, while the
        // ongoing session started a minute ago is accepted.
        assertThrows(IllegalStateException.class, () -> new SessionStartRequest(future, null));
        assertThrows(IllegalStateException.class, () -> new SessionStartRequest(ended, null));
        SessionStartRequest start = new SessionStartRequest(ongoing, null);
        // SessionStartRequest equality looks only at the session, so this shows the session
        // survives while the null callback crosses as a null binder.
        assertEquals(start, cross(start, SessionStartRequest.CREATOR));

        // A real callback is needed because DisableFitRequest asks the callback for its binder
        // when writing. assertSame then expects the rebuilt request to hold this very object.
        ut callback = new uu() {
            @Override
            public void a(Status status) {
            }
        };
        DisableFitRequest disable = cross(new DisableFitRequest(callback), DisableFitRequest.CREATOR);
        // 2 is the version the public DisableFitRequest constructor sets.
        assertEquals(2, field(disable, "a"));
        assertSame(callback, field(disable, "b"));

        com.google.android.gms.fitness.request.SessionInsertRequest insert = cross(
                new com.google.android.gms.fitness.request.SessionInsertRequest.Builder().setSession(ended).build(),
                com.google.android.gms.fitness.request.SessionInsertRequest.CREATOR);
        assertEquals(ended, insert.getSession());

        com.google.android.gms.fitness.request.SessionReadRequest read = cross(new com.google.android.gms.fitness.request.SessionReadRequest.Builder()
                .setTimeInterval(now - 1000, now, TimeUnit.MILLISECONDS).readSessionsFromAllApps().build(),
                com.google.android.gms.fitness.request.SessionReadRequest.CREATOR);
        // The window went in as now - 1000 to now, and the request had no session name or id, so
        // both come back null.
        assertEquals(now - 1000, read.getStartTimeMillis());
        assertEquals(now, read.getEndTimeMillis());
        assertTrue(read.readsAllApps());
        assertNull(read.getSessionName());
        assertNull(read.getSessionId());

        com.google.android.gms.fitness.result.SessionReadResult result = com.google.android.gms.fitness.result.SessionReadResult.empty(new Status(0, "ok"));
        // getSessions() returns the list empty() created, so these additions are written to the
        // parcel. The received result must then hold both sessions and the same status.
        result.getSessions().add(ended);
        result.getSessions().add(ongoing);
        com.google.android.gms.fitness.result.SessionReadResult received = cross(result, com.google.android.gms.fitness.result.SessionReadResult.CREATOR);
        assertEquals(result, received);
        assertEquals(new Status(0, "ok"), received.getStatus());
        assertEquals(2, received.getSessions().size());
    }

    private static <T> T cross(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            // Rewinding makes reading start where writing began; otherwise the creator would start
            // at the end of the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // The finally block recycles the parcel even when the creator throws.
            parcel.recycle();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
