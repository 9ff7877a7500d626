/*
 * Robolectric tests for syncing workout sessions with Google Fit from MainActivity: the
 * first-start connect dialog, skip and failure paths, the five-minute sync window, uploading of
 * local sessions and importing of sessions saved by the app's own packages. Tests reach
 * GoogleFitActivity's static lastSyncTime and its instance client through reflection; because
 * lastSyncTime is static it outlives each activity, so tests reset it, using -1 to force the next
 * sync. Fit sessions are written through clients whose context reports a chosen package name, so
 * sessions can appear to come from other apps, and fitSessions reads what the base package holds.
 * A sync counts as finished once lastSyncTime has changed and no local session is still waiting
 * for upload.
 */
package co.galtemex.galtemex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import co.galtemex.galtemex.AppTestBase;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.repository.WorkoutSession;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Session;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.net.ConnectivityManager.TYPE_WIFI;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class GoogleFitSyncTest extends AppTestBase {

    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000L;
    /**
     * Package whose Fit sessions count as uploaded by this app.
     */
    private static final String BASE = "co.galtemex.galtemex.base";

    private SessionRepository repo() {
        return SessionRepository.getInstance(app);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private Program program(String id) {
        return WorkoutCatalog.getInstance(app).findById(id);
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets startup work and any dialog settle before the test inspects the activity.
        idle();
        return activity;
    }

    /** The first start online: Fit not yet asked about. */
    private MainActivity firstStart() {
        setNetwork(TYPE_WIFI);
        // Without this key the activity asks about Fit on start; the network is set first because
        // offline no dialog is shown.
        prefs().edit().remove("show_google_fit_dialog").commit();
        return start();
    }

    /** A session saved locally, not yet in Fit, ended a day ago. */
    private void saveLocal(String id, int level, int week) {
        // The identifier joins id, level, week and end time, e.g. "sg-l1w2-1-2-" plus the end;
        // tests later match on that prefix. The session runs the hour before its end.
        long end = AppUtils.now() - 24 * HOUR;
        repo().saveNewSession("sg-" + id + "-" + level + "-" + week + "-" + end, id, level, " ",
                "calisthenics", "Calisthenics workout", end - HOUR, end);
    }

    /** Starts the home screen after the five minutes and waits for its sync and uploads. */
    private void sync() throws Exception {
        // -1 lets start() sync regardless of when the last sync ran.
        setLastSync(-1);
        start();
        waitFor(() -> lastSync() != -1 && repo().getIncompleteSessions().isEmpty());
    }

    private static Field field(String name) throws Exception {
        Field field = GoogleFitActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static long lastSync() {
        try {
            // The field is static, so get takes no instance.
            return (Long) field("lastSyncTime").get(null);
        } catch (Exception ex) {
            // Rethrown unchecked so lastSync can be used inside waitFor lambdas.
            throw new AssertionError(ex);
        }
    }

    private static void setLastSync(long time) throws Exception {
        field("lastSyncTime").set(null, time);
    }

    private static GoogleApiClient client(GoogleFitActivity activity) throws Exception {
        return (GoogleApiClient) field("client").get(activity);
    }

    /** A connected Fit client of the app with the given package. */
    private GoogleApiClient fitClient(final String pkg) {
        // The overridden package name makes Fit attribute inserted sessions to pkg instead of the
        // test app.
        GoogleApiClient client = new GoogleApiClient.Builder(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return pkg;
            }
        }).addApi(Fitness.SESSIONS_API).build();
        client.connect();
        // Lets the connection finish before the client is used.
        idle();
        return client;
    }

    private void insert(String pkg, Session session) {
        assertTrue(Fitness.SessionsApi.insertSession(fitClient(pkg),
                new com.google.android.gms.fitness.request.SessionInsertRequest.Builder().setSession(session).build()).await(1, MINUTES).isSuccess());
    }

    /** The sessions this app (base package) holds in Fit. */
    private List<Session> fitSessions() {
        // The interval from 1 ms to just past now covers every session ever inserted.
        return Fitness.SessionsApi.readSession(fitClient(BASE), new com.google.android.gms.fitness.request.SessionReadRequest.Builder()
                .setTimeInterval(1, AppUtils.now() + 1, MILLISECONDS).build()).await(1, MINUTES).getSessions();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void connectImportsUploadsAndRedraws() throws Exception {
        MainActivity activity = firstStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("CONNECT", dialog.getButton(BUTTON_POSITIVE).getText().toString());
        // Saved before connecting, so the sync must upload it.
        saveLocal("l1w2", 1, 2);
        // A session saved by the pro package, which the sync must import.
        insert("co.galtemex.galtemex.pro",
                activity.createFitSession(AppUtils.now() - HOUR, program("l2w3")));

        dialog.getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> lastSync() != -1 && repo().getIncompleteSessions().isEmpty());

        assertTrue(prefs().getBoolean("google_fit", false));
        // One uploaded local session plus one imported; the imported l2w3 ended later, so the
        // latest-workout view shows workout 3 of level 2.
        assertEquals(2, repo().getAllSessions().size());
        assertEquals("3", text(activity, R.id.latest_completed_workout_number));
        assertEquals(" (level 2)", text(activity, R.id.latest_completed_workout_level));
        List<Session> uploaded = fitSessions();
        // Only the local session is stored under the base package; the imported one stays under
        // pro.
        assertEquals(1, uploaded.size());
        assertTrue(uploaded.get(0).getIdentifier().startsWith("sg-l1w2-1-2-"));
    }

    @Test
    public void skipEndsFlowWithFitOff() throws Exception {
        MainActivity activity = firstStart();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // stored meanwhile: the redraw after Skip shows it
        saveLocal("l2w3", 2, 3);
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(dialog.isShowing());
        assertEquals("3", text(activity, R.id.latest_completed_workout_number));
        assertFalse(prefs().getBoolean("google_fit", false));
        // Skip creates no client and starts no sync.
        assertNull(client(activity));
        assertEquals(-1, lastSync());
    }

    @Test
    public void unresolvableFailureShowsErrorDialog() throws Exception {
        MainActivity activity = firstStart();
        AlertDialog connect = ShadowAlertDialog.getLatestAlertDialog();
        // A failure result without a resolution intent cannot be resolved, so an error dialog
        // replaces the connect dialog.
        GoogleApiClient.failConnections(new com.google.android.gms.common.ConnectionResult(2, null));
        connect.getButton(BUTTON_POSITIVE).performClick();
        idle();

        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(connect, error);
        assertTrue(error.isShowing());
        assertEquals("Connection failed", shadowOf(error).getTitle().toString());
        assertFalse(client(activity).isConnected());
        assertFalse(prefs().getBoolean("google_fit", false));
        assertEquals(-1, lastSync());
    }

    @Test
    public void declinedSignInEndsFlow() throws Exception {
        MainActivity activity = firstStart();
        // This failure carries a resolution intent, so sign-in is started; the cancelled result
        // below ends the flow.
        GoogleApiClient.failConnections(new com.google.android.gms.common.ConnectionResult(4,
                PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
        // Saved while sign-in is open; the redraw after the cancel must show it.
        saveLocal("l2w3", 2, 3);
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("3", text(activity, R.id.latest_completed_workout_number));
        assertFalse(prefs().getBoolean("google_fit", false));
    }

    @Test
    public void noSyncWithinFiveMinutesOrOffline() throws Exception {
        setNetwork(TYPE_WIFI);
        prefs().edit().putBoolean("google_fit", true).commit();
        saveLocal("l1w2", 1, 2);
        // A sync four minutes ago is inside the window, so no client is created.
        setLastSync(AppUtils.now() - 240000);
        assertNull(client(start()));

        long sixMinutesAgo = AppUtils.now() - 360000;
        // Six minutes ago is outside it, so a client connects and syncs.
        setLastSync(sixMinutesAgo);
        assertNotNull(client(start()));
        waitFor(() -> lastSync() > sixMinutesAgo && repo().getIncompleteSessions().isEmpty());

        setNetwork(null);
        setLastSync(-1);
        prefs().edit().clear().commit();
        // Offline with Fit never asked about, neither a client nor the connect dialog appears.
        assertNull(client(start()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void workoutGoesToFitWhenConnectedElseStaysLocal() throws Exception {
        setNetwork(TYPE_WIFI);
        prefs().edit().putBoolean("google_fit", true).commit();
        MainActivity activity = start();
        waitFor(() -> lastSync() != -1);
        assertTrue(client(activity).isConnected());

        Program first = program("l1w3");
        // While connected, a finished workout is saved locally and uploaded at once.
        activity.storeSession(activity.createFitSession(AppUtils.now() - HOUR, first), first);
        waitFor(() -> repo().getAllSessions().size() == 1);
        assertTrue(repo().getIncompleteSessions().isEmpty());
        assertTrue(fitSessions().get(0).getIdentifier().startsWith("sg-l1w3-1-3-"));

        // After disconnecting, the next workout is saved locally and stays waiting for upload.
        activity.disconnectClient();
        Program second = program("l2w1");
        activity.storeSession(activity.createFitSession(AppUtils.now() - HOUR, second), second);
        waitFor(() -> repo().getAllSessions().size() == 2);
        List<WorkoutSession> local = repo().getIncompleteSessions();
        assertEquals(1, local.size());
        assertEquals("l2w1", local.get(0).getWorkoutId());
        assertEquals(1, fitSessions().size());
    }

    @Test
    public void importReadsNamesOfOwnPackagesOnlyAndKeepsOneRecordEach() throws Exception {
        setNetwork(TYPE_WIFI);
        prefs().edit().putBoolean("google_fit", true).commit();
        saveLocal("l1w2", 1, 2);
        sync(); // uploads it
        MainActivity activity = start();
        long startTime = AppUtils.now() - HOUR;
        insert(BASE, activity.createFitSession(startTime, program("l2w3")));
        insert("co.galtemex.galtemex.pro", activity.createFitSession(startTime, program("l3w1")));
        // Sessions from another app and a non-workout session of the base package must both be
        // ignored on import.
        insert("com.other.app", activity.createFitSession(startTime, program("l1w5")));
        insert(BASE, new Session.Builder().setName("walk").setIdentifier("walk").setStartTime(startTime, MILLISECONDS)
                .setEndTime(startTime + 1, MILLISECONDS).build());

        Map<String, Integer> expected = new TreeMap<>();
        expected.put("l1w2", 1);
        expected.put("l2w3", 2);
        expected.put("l3w1", 3);
        // Syncing twice checks that importing does not duplicate records; put returning null
        // proves one record per workout.
        for (int round = 0; round < 2; round++) {
            sync();
            Map<String, Integer> levels = new TreeMap<>();
            for (WorkoutSession session : repo().getAllSessions()) {
                assertNull(levels.put(session.getWorkoutId(), session.getLevel()));
            }
            assertEquals(expected, levels);
        }
    }
}
