/*
 * Runs workouts through WorkoutActivity in Robolectric, moving the main looper forward whole
 * seconds with tick so the timers fire. At each step the tests check the state label, counter, set
 * rows, bold highlights, ongoing notification, sounds, vibration, menus and dialogs. open destroys
 * any earlier WorkoutActivity before building the next, and the controller and w fields hold the
 * one the helpers read. Program l1w1 drives most checks: push-ups with 20-second breaks, a
 * squats-and-lunges superset, and a timed plank. WorkoutTimer is also tested alone through
 * EventBus events, along with stored or streamed exercise video from a local VimeoServer and the
 * saving of finished sessions.
 */
package co.galtemex.galtemex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import co.galtemex.galtemex.activity.MainActivity;
import co.galtemex.galtemex.activity.WorkoutActivity;
import co.galtemex.galtemex.activity.WorkoutOverviewActivity;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.Events;
import co.galtemex.galtemex.model.Exercise;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.timer.WorkoutTimer;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import vimeo.VimeoServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Running a workout from the overview's start button, and the rules it rests on. */
public class WorkoutRunTest extends AppTestBase {

    /**
     * Intent extra key for the workout id, as read by the overview and the workout screen.
     */
    private static final String ID = "co.galtemex.galtemex.workoutId";
    /**
     * Kept between calls so a test can recreate or destroy the current activity; w must be
     * refreshed from it after a recreate.
     */
    private ActivityController<WorkoutActivity> controller;
    private WorkoutActivity w;

    @Test
    public void runsFirstProgramOfLevelOne() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // The preparation time is stored as a string; "3" makes GET READY show 3 and then count
        // 00:03 down.
        prefs().edit().putString("prepare_for_exercise_time", "3").commit();
        WorkoutOverviewActivity overview = Robolectric.buildActivity(WorkoutOverviewActivity.class,
                new Intent(app, WorkoutOverviewActivity.class).putExtra(ID, "l1w1")).setup().get();
        overview.findViewById(R.id.workout_overview_fab).performClick();
        open(shadowOf(overview).getNextStartedActivity());
        // Reflection reaches the activity's timer and its SoundPool. Both whistles are then marked
        // as loaded so later checks can tell whether each was played.
        SoundPool sounds = (SoundPool) field(field(w, "timer"), "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.whistle1, true);
        shadowOf(sounds).notifyResourceLoaded(R.raw.whistle2, true);

        // Before the main button is pressed, the counter shows the bare preparation seconds, not
        // mm:ss.
        assertScreen("GET READY", "Push-ups", "3", "EXERCISE 1/3");
        assertTrue(text(R.id.description).startsWith("Hands under the shoulders"));
        // Each row shows the reps, or max, and then its break; push-ups have two 20-second breaks
        // and a final 30-second one.
        assertRows("10 reps | 00:20", "8 reps | 00:20", "max | 00:30");
        assertNote("Push-ups", "Get ready  3");
        click(R.id.main_button);
        assertEquals("00:03", text(R.id.bar_counter));
        tick(1);
        assertEquals("00:02", text(R.id.bar_counter));
        assertNote("Push-ups", "Get ready  00:02");
        // whistle1 sounds only when a set starts and whistle2 only when a set is marked done.
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.whistle1));
        tick(2);
        // a repetitions set waits for done
        assertScreen("SET", "Push-ups", "", "EXERCISE 1/3");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.whistle1));
        // Sixty seconds pass with no change, because a repetitions set has no timer.
        tick(60);
        assertEquals("SET", text(R.id.state));
        assertFalse(shadowOf(sounds).wasResourcePlayed(R.raw.whistle2));
        click(R.id.main_button);
        assertScreen("BREAK", "Push-ups", "00:20", "EXERCISE 1/3");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.whistle2));
        // Nineteen ticks bring the 20-second break to 00:01, and one more starts the next set,
        // leaving one row fewer.
        tick(19);
        assertEquals("00:01", text(R.id.bar_counter));
        tick(1);
        assertEquals("SET", text(R.id.state));
        assertRows("8 reps | 00:20", "max | 00:30");
        click(R.id.main_button);
        click(R.id.main_button); // skip the break
        assertEquals("SET", text(R.id.state));
        assertRows("max | 00:30");
        click(R.id.main_button);
        // the break after the last set previews the next exercise
        assertScreen("BREAK - Next exercise", "Squats and lunges", "00:30", "EXERCISE 1/3");
        // The superset rows with zero break show no break; only each pair's second row carries the
        // 30-second break.
        assertRows("15 reps Squats", "10 reps Lunges | 00:30", "15 reps Squats", "10 reps Lunges | 00:30");
        click(R.id.main_button);
        assertScreen("GET READY", "Squats and lunges", "3", "EXERCISE 2/3");
        // a rotation starts the exercise on screen again
        controller.recreate();
        // recreate builds a new activity instance, so w is taken again before any view is read.
        w = controller.get();
        idle();
        assertScreen("GET READY", "Squats and lunges", "3", "EXERCISE 2/3");

        click(R.id.main_button);
        tick(3);
        // zero-break sets run together as a superset, their rows highlighted
        assertScreen("SUPERSET", "Squats and lunges", "", "EXERCISE 2/3");
        // Only the two rows of the current superset round are bold; the second round's rows are
        // not.
        assertArrayEquals(new boolean[] {true, true, false, false}, bold());
        click(R.id.main_button);
        click(R.id.main_button);
        assertEquals("SUPERSET", text(R.id.state));
        // After one round is done, the two remaining rows are the current round and both are bold.
        assertArrayEquals(new boolean[] {true, true}, bold());
        click(R.id.main_button);
        assertScreen("BREAK - Next exercise", "Plank", "00:30", "EXERCISE 2/3");
        click(R.id.main_button);
        assertScreen("GET READY", "Plank", "3", "EXERCISE 3/3");

        click(R.id.main_button);
        tick(3);
        // a timed set counts down, pauses and resumes
        assertScreen("SET", "Plank", "00:20", "EXERCISE 3/3");
        tick(5);
        assertEquals("00:15", text(R.id.bar_counter));
        // Pausing freezes the counter: ten ticks later it still reads 00:15.
        click(R.id.main_button);
        tick(10);
        assertEquals("00:15", text(R.id.bar_counter));
        click(R.id.main_button);
        // Resuming shows one second less than when paused, 00:14. Thirteen ticks then leave the
        // set running, and the fourteenth ends it.
        assertEquals("00:14", text(R.id.bar_counter));
        tick(13);
        assertEquals("SET", text(R.id.state));
        tick(1);
        // The plank's first break is 15 seconds and its last set 30 seconds, after which the
        // workout completes.
        assertScreen("BREAK", "Plank", "00:15", "EXERCISE 3/3");
        tick(15);
        assertScreen("SET", "Plank", "00:30", "EXERCISE 3/3");
        tick(30);

        assertEquals("WORKOUT COMPLETED", text(R.id.name));
        // On completion the counter is emptied and the buttons and set rows are hidden.
        assertEquals("", text(R.id.bar_counter));
        assertEquals(View.GONE, w.findViewById(R.id.main_button).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.video_button).getVisibility());
        assertEquals(View.GONE, sets().getVisibility());
        SessionRepository sessions = SessionRepository.getInstance(app);
        // The finished session must appear in storage before it is read; waitFor holds the test
        // until exactly one is stored.
        waitFor(() -> sessions.getAllSessions().size() == 1);
        assertEquals("l1w1", sessions.getIncompleteSessions().get(0).getWorkoutId());
        AlertDialog rateUs = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rateUs.isShowing());
        // Even the negative button sets evaluate_in_google_play, which keeps the dialog from
        // showing after later workouts.
        rateUs.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(prefs().getBoolean("evaluate_in_google_play", false));
        // closing now quits at once: no warning, and no interstitial holds the screen
        navigation();
        assertTrue(w.isFinishing());
        // No new dialog was created since the rate-us one.
        assertSame(rateUs, ShadowAlertDialog.getLatestAlertDialog());

        // the rate-us dialog does not come back after another workout
        open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w2"));
        // For l1w2, preparation and one done click finish the workout.
        click(R.id.main_button);
        tick(3);
        click(R.id.main_button);
        assertEquals("WORKOUT COMPLETED", text(R.id.name));
        assertSame(rateUs, ShadowAlertDialog.getLatestAlertDialog());
        waitFor(() -> sessions.getAllSessions().size() == 2);
        // The workout screen is destroyed before the home screen is built and reads the two stored
        // sessions.
        controller.destroy();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The home screen takes l1w2, the latest session, and shows its number 2.
        assertEquals("2", ((TextView) home.findViewById(R.id.latest_completed_workout_number)).getText().toString());
    }

    @Test
    public void muteVibratesAndClosingAsksFirst() throws Exception {
        prefs().edit().putString("prepare_for_exercise_time", "3").commit();
        // exerciseNumber 3 opens the workout at its third exercise, the plank.
        open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w1")
                .putExtra("co.galtemex.galtemex.exerciseNumber", 3));
        // The menu is read by reflection; item 0 is mute and item 1 is unmute, and only one of
        // them is visible at a time.
        Menu menu = (Menu) field(w, "optionsMenu");
        assertTrue(menu.getItem(0).isVisible());
        assertFalse(menu.getItem(1).isVisible());
        menu.performIdentifierAction(R.id.action_mute, 0);
        assertFalse(menu.getItem(0).isVisible());
        assertTrue(menu.getItem(1).isVisible());
        assertTrue(prefs().getBoolean("volume_muted", false));
        click(R.id.main_button);
        tick(3);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // While muted, a set start vibrates for 500 ms in place of a whistle.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        tick(20);
        assertEquals("BREAK", text(R.id.state));
        // The 20-second set ends with the pattern 0, 300, 100, 300, 100 ms.
        assertArrayEquals(new long[] {0, 300, 100, 300, 100}, shadowOf(vibrator).getPattern());
        menu.performIdentifierAction(R.id.action_unmute, 0);
        assertTrue(menu.getItem(0).isVisible());
        assertFalse(menu.getItem(1).isVisible());
        assertFalse(prefs().getBoolean("volume_muted", true));

        tick(15);
        // After the 15-second break, the second plank set starts at 00:30 and is paused at once.
        click(R.id.main_button); // pause the timed set
        assertEquals("00:30", text(R.id.bar_counter));
        navigation();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // With google_fit off, the short warning text is shown.
        assertEquals(app.getString(R.string.quit_workout_warning_message_short), dialogText(warning));
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Cancelling the warning resumes the set, again one second lower, at 00:29.
        assertEquals("00:29", text(R.id.bar_counter));
        tick(1);
        assertEquals("00:28", text(R.id.bar_counter));
        assertFalse(w.isFinishing());

        prefs().edit().putBoolean("google_fit", true).commit();
        navigation();
        warning = ShadowAlertDialog.getLatestAlertDialog();
        // With google_fit on, the warning switches to the longer message.
        assertEquals(app.getString(R.string.quit_workout_warning_message), dialogText(warning));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(w.isFinishing());
        tick(5);
        // After quitting, the counter no longer moves and no session is stored.
        assertEquals("00:28", text(R.id.bar_counter));
        assertTrue(SessionRepository.getInstance(app).getAllSessions().isEmpty());
    }

    @Test
    public void videoButtonPlaysStoredFileElseStream() throws Exception {
        File folder = Files.createTempDirectory("videos").toFile();
        // The file name carries the video id 100001 and the 360 quality that the local server
        // plays from this folder.
        Files.write(new File(folder, "100001-360.mp4").toPath(), new byte[] {1});
        String token = System.getenv("VIMEO_ACCESS_TOKEN");
        // The token is taken from the environment, or an empty string if it is unset.
        VimeoServer server = VimeoServer.start(0, folder, token == null ? "" : token);
        // The app finds the server through this system property; the streamed URL below must start
        // with server.url().
        System.setProperty("vimeo.api.url", server.url());
        try {
            // External storage is marked mounted, so the app checks its external files folder
            // first.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w1"));
            // A stored video sits at level-1/workout-1/<video id>.mp4 under the app's external
            // files folder.
            File stored = new File(app.getExternalFilesDir(null), "level-1/workout-1/100001.mp4");
            stored.getParentFile().mkdirs();
            Files.write(stored.toPath(), new byte[] {1});
            click(R.id.video_button);
            Dialog popup = ShadowDialog.getLatestDialog();
            assertTrue(popup.isShowing());
            assertEquals(stored.getPath(), shadowOf((VideoView) popup.findViewById(R.id.exercise_video_view)).getVideoPath());
            popup.cancel();

            stored.delete();
            // With the stored file gone, the popup streams /play/100001-360.mp4 from the local
            // server instead. That URI is set later, so the test waits for it.
            click(R.id.video_button);
            VideoView view = (VideoView) ShadowDialog.getLatestDialog().findViewById(R.id.exercise_video_view);
            waitFor(() -> shadowOf(view).getVideoURIString() != null);
            assertEquals(server.url() + "/play/100001-360.mp4", shadowOf(view).getVideoURIString());
        } finally {
            // The server, the property and the temporary files are cleared even if a check fails,
            // so no later test sees them.
            server.stop();
            System.clearProperty("vimeo.api.url");
            new File(folder, "100001-360.mp4").delete();
            folder.delete();
        }
    }

    @Test
    public void timerTicksPausesResumesAndFinishes() {
        List<String> events = new ArrayList<>();
        EventBus.getDefault().register(new TimerEvents(events));
        WorkoutTimer timer = new WorkoutTimer();
        timer.startTimer(0);
        // A zero duration finishes at once, with no start or tick event.
        assertEquals(List.of("finish"), events);
        events.clear();
        timer.startTimer(3000);
        tick(1);
        tick(1);
        // 3000 ms posts "start 00:03", then one tick event per second; the third second brings
        // finish instead of 00:00.
        assertEquals(List.of("start 00:03", "00:02", "00:01"), events);
        tick(1);
        assertEquals("finish", events.get(3));
        events.clear();
        timer.startTimer(5000);
        tick(2);
        timer.pause();
        // Ten ticks while paused add no events.
        tick(10);
        assertEquals(List.of("start 00:05", "00:04", "00:03"), events);
        timer.resume();
        tick(2);
        // resume restarts at 00:02, not 00:03, and finishes two ticks later.
        assertEquals(List.of("start 00:05", "00:04", "00:03", "start 00:02", "00:01", "finish"), events);
    }

    @Test
    public void supersetsNotificationsAndStartingExercise() throws Exception {
        // evaluate_in_google_play is set to true, so the completed workout below shows no rate-us
        // dialog.
        prefs().edit().putString("prepare_for_exercise_time", "3")
                .putBoolean("evaluate_in_google_play", true).commit();
        // The catalog's push-up sets are changed in place, and the finally block puts back their
        // 20-second breaks.
        List<Exercise> pushUps = WorkoutCatalog.getInstance(app).findById("l1w1").getWorkouts().get(0).getSets();
        pushUps.get(0).setBreakTime(0);
        pushUps.get(1).setBreakTime(0);
        try {
            open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w1"));
            click(R.id.main_button);
            tick(3);
            // break times 0, 0, 30: one superset phase of three rows
            assertScreen("SUPERSET", "Push-ups", "", "EXERCISE 1/3");
            assertArrayEquals(new boolean[] {true, true, true}, bold());
            // The note shows the 30-second break that follows the superset.
            assertNote("Push-ups", "Superset | 00:30");
            click(R.id.main_button);
            tick(1);
            assertNote("Push-ups", "Superset | 00:29");
            // After done, the next-exercise break counts down while the note keeps its Superset
            // label.
            assertEquals("BREAK - Next exercise", text(R.id.state));
        } finally {
            pushUps.get(0).setBreakTime(20);
            pushUps.get(1).setBreakTime(20);
        }

        open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w1")
                .putExtra("co.galtemex.galtemex.exerciseNumber", 3));
        assertScreen("GET READY", "Plank", "3", "EXERCISE 3/3");
        assertNote("Plank", "Get ready  3");
        click(R.id.main_button);
        tick(3);
        // For a timed set the note shows the set counter, then the break.
        assertNote("Plank", "00:20 | 00:15");
        tick(20);
        assertNote("Plank", "00:00 | 00:15");
        tick(1);
        // After the set reaches 00:00, the second figure counts the 15-second break down.
        assertNote("Plank", "00:00 | 00:14");
        tick(14);
        tick(30);
        assertEquals("WORKOUT COMPLETED", text(R.id.name));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        open(new Intent(app, WorkoutActivity.class).putExtra(ID, "l1w1")
                .putExtra("co.galtemex.galtemex.exerciseNumber", 1));
        click(R.id.main_button);
        tick(3);
        // A repetitions set's note shows the reps, with two spaces before reps, and its break.
        assertNote("Push-ups", "10  reps | 00:20");
        click(R.id.main_button);
        tick(1);
        assertNote("Push-ups", "10  reps | 00:19");
    }

    private void open(Intent intent) {
        // The intent must target WorkoutActivity, such as the one the overview's button started.
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        if (controller != null) {
            // The previous activity is destroyed first, so only one workout screen exists at a
            // time.
            controller.destroy();
        }
        controller = Robolectric.buildActivity(WorkoutActivity.class, intent).setup();
        w = controller.get();
        idle();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static void tick(int seconds) {
        // idleFor runs the main looper's tasks that fall due within the given seconds, which
        // drives every timer in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so clicking an unwired view
        // fails the test.
        assertTrue(w.findViewById(id).performClick());
    }

    private void navigation() {
        ViewGroup toolbar = (ViewGroup) w.findViewById(R.id.workout_activity_toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // A toolbar's navigation icon is an ImageButton child, so clicking each ImageButton
            // presses close.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    private String text(int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.quit_workout_warning_message)).getText().toString();
    }

    private LinearLayout sets() {
        return (LinearLayout) w.findViewById(R.id.sets);
    }

    private void assertScreen(String state, String name, String counter, String progress) {
        assertEquals(state, text(R.id.state));
        assertEquals(name, text(R.id.name));
        assertEquals(counter, text(R.id.bar_counter));
        assertEquals(progress, text(R.id.workout_progress));
    }

    /** The set rows (the spacer after them left out). */
    private void assertRows(String... rows) {
        // The container holds one spacer after the set rows, hence the extra child.
        assertEquals(rows.length + 1, sets().getChildCount());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], ((TextView) sets().getChildAt(i).findViewById(R.id.set_text_1)).getText().toString());
        }
    }

    private boolean[] bold() {
        // The spacer is left out; a row whose typeface is null counts as not bold.
        boolean[] bold = new boolean[sets().getChildCount() - 1];
        for (int i = 0; i < bold.length; i++) {
            TextView number = (TextView) sets().getChildAt(i).findViewById(R.id.set_number);
            bold[i] = number.getTypeface() != null && number.getTypeface().isBold();
        }
        return bold;
    }

    private void assertNote(String title, String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The workout notification uses id 101 and must be marked ongoing.
        Notification note = shadowOf(manager).getNotification(101);
        assertEquals(title, String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertTrue((note.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Records the timer's events; public, as the bus calls only public subscribers. */
    public static class TimerEvents {
        private final List<String> events;

        TimerEvents(List<String> events) {
            this.events = events;
        }

        /**
         * EventBus of this kind calls methods named onEvent by the type of their argument; start
         * events are prefixed "start ".
         */
        public void onEvent(Events.OnTimerStartEvent e) {
            events.add("start " + e.getValue());
        }

        public void onEvent(Events.OnTimerTickEvent e) {
            events.add(e.getValue());
        }

        public void onEvent(Events.OnTimerFinishEvent e) {
            events.add("finish");
        }
    }
}
