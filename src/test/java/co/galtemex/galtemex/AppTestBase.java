/*
 * Robolectric base for the app's tests. Before each test it resets static singletons and fields by
 * reflection, clears the session and connection state of SessionsApi and GoogleApiClient, and
 * turns off the first-start Google Fit dialog. It also registers the binder of a newly created
 * WorkoutService for the app's bind intent. Subclasses switch the network with setNetwork and wait
 * for background work with idle or waitFor.
 */
package co.galtemex.galtemex;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import co.galtemex.galtemex.activity.GoogleFitActivity;
import co.galtemex.galtemex.common.VideoDownloader;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.service.WorkoutService;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.SessionsApi;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Host side shared by the tests: the app's process-wide state starts clean for each test, the
 * workout service binds as Android would bind it, and the network can be switched.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these fields makes each test build the singletons anew, so no state carries over
        // between tests. The names must match the declarations exactly or getDeclaredField throws
        // NoSuchFieldException.
        clearStatic(SessionRepository.class, "instance");
        clearStatic(VideoDownloader.class, "instance");
        setStatic(GoogleFitActivity.class, "lastSyncTime", -1L);
        setStatic(EventBus.class, "defaultInstance", null);
        SessionsApi.clearSessions();
        GoogleApiClient.failConnections(null);
        // The first start asks whether to connect Google Fit; tests that are about Fit ask again.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("show_google_fit_dialog", false).commit();
        // A service is created for each test, and its onBind result is registered for this intent
        // and component. A bindService call for WorkoutService therefore reaches this instance.
        WorkoutService service = Robolectric.buildService(WorkoutService.class).create().get();
        Intent bind = new Intent(app, WorkoutService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(app, WorkoutService.class), service.onBind(bind));
    }

    @After
    public void tearDownHost() {
        // Clearing again after the test means one that stored sessions or set failures leaves
        // nothing for the next.
        GoogleApiClient.failConnections(null);
        SessionsApi.clearSessions();
    }

    /**
     * Passing null removes the active network, so AppUtils sees no connection. Any other type,
     * such as ConnectivityManager.TYPE_WIFI, installs a connected network of that type, and only
     * that one makes isWifiConnected true.
     */
    protected void setNetwork(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on background threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds. Idling before each check lets posted main-thread
        // work run, and once the time is used up the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        setStatic(type, name, null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
