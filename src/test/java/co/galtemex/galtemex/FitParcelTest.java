package co.galtemex.galtemex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.a.h;
import com.google.android.gms.fitness.a.j;
import com.google.android.gms.fitness.data.d;
import com.google.android.gms.internal.ut;
import com.google.android.gms.internal.uu;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/** J14: the Fit requests and results cross a Parcel and the project's creators rebuild them. */
public class FitParcelTest extends AppTestBase {

    @Test
    public void creatorsRebuildRequestsAndResults() throws Exception {
        long now = System.currentTimeMillis();
        d ongoing = new d.a_2().a("GalteMex").b("sg-l1w1-1-1-" + now).d("calisthenics")
                .a(now - 60000, TimeUnit.MILLISECONDS).a();
        d ended = new d.a_2().a("GalteMex").b("sg-l1w2-1-2-" + now).c(" ").d("calisthenics")
                .a(now - 60000, TimeUnit.MILLISECONDS).b(now, TimeUnit.MILLISECONDS).a();
        d future = new d.a_2().a("GalteMex").a(now + 60000, TimeUnit.MILLISECONDS).a();
        assertThrows(IllegalStateException.class, () -> new h(future, null));
        assertThrows(IllegalStateException.class, () -> new h(ended, null));
        h start = new h(ongoing, null);
        assertEquals(start, cross(start, h.CREATOR));

        ut callback = new uu() {
            @Override
            public void a(Status status) {
            }
        };
        j disable = cross(new j(callback), j.CREATOR);
        assertEquals(2, field(disable, "a"));
        assertSame(callback, field(disable, "b"));

        com.google.android.gms.fitness.a.a_2 insert = cross(
                new com.google.android.gms.fitness.a.a_2.a_3().a(ended).a(),
                com.google.android.gms.fitness.a.a_2.CREATOR);
        assertEquals(ended, insert.getSession());

        com.google.android.gms.fitness.a.b_2 read = cross(new com.google.android.gms.fitness.a.b_2.a_2()
                .a(now - 1000, now, TimeUnit.MILLISECONDS).a().b(),
                com.google.android.gms.fitness.a.b_2.CREATOR);
        assertEquals(now - 1000, read.getStartTimeMillis());
        assertEquals(now, read.getEndTimeMillis());
        assertTrue(read.readsAllApps());
        assertNull(read.getSessionName());
        assertNull(read.getSessionId());

        com.google.android.gms.fitness.b.a_2 result = com.google.android.gms.fitness.b.a_2.a(new Status(0, "ok"));
        result.b().add(ended);
        result.b().add(ongoing);
        com.google.android.gms.fitness.b.a_2 received = cross(result, com.google.android.gms.fitness.b.a_2.CREATOR);
        assertEquals(result, received);
        assertEquals(new Status(0, "ok"), received.a());
        assertEquals(2, received.b().size());
    }

    private static <T> T cross(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
