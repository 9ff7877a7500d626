/*
 * Robolectric tests that drive the workout list, the swipeable workout overview, exercise video
 * playback, download and delete through the real activities, and check what the screens, intents,
 * toasts, dialogs and files show afterwards. Helpers build the overview from a workout id extra,
 * scroll list rows into view, read set texts and offline-pin visibility, and write fake video
 * files under level-1/workout-N folders of the external files dir. Tests that stream or download
 * first start a local VimeoServer over a temporary folder and point the "vimeo.api.url" system
 * property at it. Network type and resolution preferences are changed between clicks on a live
 * activity, and later clicks follow the new values.
 */
package co.galtemex.galtemex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import co.galtemex.galtemex.activity.MainActivity;
import co.galtemex.galtemex.activity.VideoActivity;
import co.galtemex.galtemex.activity.WorkoutListActivity;
import co.galtemex.galtemex.activity.WorkoutOverviewActivity;
import co.galtemex.galtemex.adapters.WorkoutPagerAdapter;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.VideoRunner;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.repository.WorkoutFileStore;
import co.galtemex.galtemex.vimeo.VimeoResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import vimeo.VimeoServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Workout list, overview, exercise video, download and delete. */
public class WorkoutVideoJobsTest extends AppTestBase {

    /**
     * Intent extra keys the activities read; tests use them both to build intents and to inspect
     * the intents the activities start.
     */
    private static final String ID = "co.galtemex.galtemex.workoutId";
    private static final String URI = "co.galtemex.galtemex.videoUri";

    /**
     * Gives each serve call a fresh directory; JUnit deletes it after every test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null unless the test called serve, which is why stopServer checks it.
     */
    private VimeoServer server;

    @Before
    public void mountStorage() {
        // Storage is mounted before every test because WorkoutFileStore answers null or false
        // while it is removed; tests that need it removed switch it off themselves.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Cleared even when no server ran, so no test inherits another test's API address.
        System.clearProperty("vimeo.api.url");
    }

    /** Starts the Vimeo stand-in with the files, each holding its own name. */
    private void serve(String token, String... names) throws IOException {
        // Each served file's bytes are its own name, so the content of a downloaded file tells
        // which resolution was fetched, e.g. "100001-720.mp4".
        File dir = tmp.newFolder();
        for (String name : names) {
            Files.write(new File(dir, name).toPath(), name.getBytes());
        }
        // Port 0 lets the server pick a free port; the token is handed to it, and the one test
        // that passes a non-empty token expects streaming to fail.
        server = VimeoServer.start(0, dir, token);
        System.setProperty("vimeo.api.url", server.url());
    }

    /**
     * The first value applies on Wi-Fi and the second on a mobile connection; for example "HD" on
     * Wi-Fi leads to the 1080 link and "SD" on mobile to the 360 one.
     */
    private void prefer(String wifi, String mobile) {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("download_resolution_wifi_connection", wifi)
                .putString("download_resolution_internet_connection", mobile).commit();
    }

    /**
     * Mirrors the level-N/workout-N/id.mp4 layout that WorkoutFileStore uses, fixed here to level
     * 1.
     */
    private File video(String workout, String id) {
        return new File(app.getExternalFilesDir(null), "level-1/" + workout + "/" + id + ".mp4");
    }

    /**
     * Writes the id as content and returns the file so tests can compare its path or check that it
     * still exists.
     */
    private File store(String workout, String id) throws IOException {
        File file = video(workout, id);
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), id.getBytes()).toFile();
    }

    private Activity overview(String id) {
        // setup() runs create, start and resume, so the options menu and lists exist when the test
        // acts.
        return Robolectric.buildActivity(WorkoutOverviewActivity.class,
                new Intent(app, WorkoutOverviewActivity.class).putExtra(ID, id)).setup().get();
    }

    private static Fragment page(Activity activity) {
        // The fragment currently held in the pager container; the refused-request test hands it a
        // permission result directly.
        return activity.getFragmentManager().findFragmentById(R.id.workout_overview_pager);
    }

    /** The list's row at the position, scrolled into view and laid out. */
    private static View row(Activity activity, int list, int position) {
        ListView view = activity.findViewById(list);
        // setSelection only requests the scroll; idle lets layout run so the row has a child view.
        view.setSelection(position);
        idle();
        // getChildAt indexes visible children only, so position 5 with first visible position 3 is
        // child 2.
        return view.getChildAt(position - view.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String set(View row, int index) {
        // The sets container holds one child per set; index picks which set's first text line is
        // read.
        return text(((ViewGroup) row.findViewById(R.id.sets)).getChildAt(index), R.id.set_text_1);
    }

    private static boolean pinned(Activity activity, int position) {
        return row(activity, R.id.exercise_list_view, position)
                .findViewById(R.id.offline_pin_image_view).getVisibility() == View.VISIBLE;
    }

    private static void play(Activity activity, int position) {
        row(activity, R.id.exercise_list_view, position).findViewById(R.id.movie_image_view).performClick();
    }

    private Intent started() throws InterruptedException {
        // The player is started after an asynchronous response, so the test waits; peek does not
        // consume the intent, and the following get returns that same intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's handlers and any activity start they cause run before the caller
        // asserts.
        idle();
    }

    @Test
    public void workoutListShowsLevelsCountsAndOpensPrograms() {
        SessionRepository sessions = SessionRepository.getInstance(app);
        // Two saved sessions for l2w1 make that row show "2x"; the level extra 2 selects the
        // second tab.
        sessions.saveNewSession("s1", "l2w1", 2, "d", "a", "n", 1000L, 2000L);
        sessions.saveNewSession("s2", "l2w1", 2, "d", "a", "n", 3000L, 4000L);
        Activity list = Robolectric.buildActivity(WorkoutListActivity.class,
                new Intent(app, WorkoutListActivity.class).putExtra("co.galtemex.galtemex.level", 2))
                .setup().get();
        ViewGroup tabs = list.findViewById(R.id.tabs);
        assertEquals(3, tabs.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("LEVEL " + (i + 1), ((TextView) tabs.getChildAt(i)).getText().toString());
            assertEquals(i == 1, tabs.getChildAt(i).isSelected());
        }
        View first = row(list, R.id.workout_list, 0);
        assertEquals("1", text(first, R.id.workout_number_view));
        assertEquals("2x", text(first, R.id.workout_item_view_1));
        // The third row of level 2 is marked as pro-only.
        View pro = row(list, R.id.workout_list, 2);
        assertEquals("3", text(pro, R.id.workout_number_view));
        assertEquals(View.VISIBLE, pro.findViewById(R.id.workout_available_in_pro_version_view).getVisibility());
        ListView rows = list.findViewById(R.id.workout_list);
        // Clicking a pro-only row opens a store details page for the pro package instead of the
        // overview.
        rows.performItemClick(pro, 2, 2);
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("details?id=co.galtemex.galtemex.pro"));
        rows.performItemClick(row(list, R.id.workout_list, 0), 0, 0);
        assertEquals("l2w1", shadowOf(app).getNextStartedActivity().getStringExtra(ID));
        // Home from the list goes back to MainActivity.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overviewShowsExercisesSwipesAndGoesUp() throws Exception {
        // Only the first exercise's video is stored, so only row 0 shows the offline pin.
        store("workout-1", "100001");
        Activity overview = overview("l1w1");
        assertEquals("WORKOUT 1", overview.getActionBar().getTitle().toString());
        assertEquals("LEVEL 1", overview.getActionBar().getSubtitle().toString());
        View pushUps = row(overview, R.id.exercise_list_view, 0);
        assertEquals("1", text(pushUps, R.id.exercise_number_view));
        assertEquals("Push-ups", text(pushUps, R.id.exercise_name_view));
        assertTrue(text(pushUps, R.id.exercise_description_view).startsWith("Hands under the shoulders"));
        // Set texts take several forms: reps and time, "max" and time, reps with a name, and two
        // times.
        assertEquals("10 reps | 00:20", set(pushUps, 0));
        assertEquals("max | 00:30", set(pushUps, 2));
        assertTrue(pinned(overview, 0));
        assertEquals("15 reps Squats", set(row(overview, R.id.exercise_list_view, 1), 0));
        assertFalse(pinned(overview, 1));
        assertEquals("00:20 | 00:15", set(row(overview, R.id.exercise_list_view, 2), 0));

        View pager = overview.findViewById(R.id.workout_overview_pager);
        // Dragging from x=300 to x=20 flips the pager one page forward; the title follows to
        // WORKOUT 2 while the level subtitle stays.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 150, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 200, 0));
        assertEquals("WORKOUT 2", overview.getActionBar().getTitle().toString());
        assertEquals("LEVEL 1", overview.getActionBar().getSubtitle().toString());
        List<Program> ten = WorkoutCatalog.getInstance(app).getWorkoutsByLevel(1).subList(0, 10);
        // The adapter's count equals the size of the list it is given, checked here with ten
        // programs.
        assertEquals(10, new WorkoutPagerAdapter(((WorkoutOverviewActivity) overview).getSupportFragmentManager(), ten).getCount());

        // The up intent carries the level and the number of the page now shown, 2 after the swipe.
        shadowOf(overview).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutListActivity.class.getName(), up.getComponent().getClassName());
        assertEquals(1, up.getIntExtra("co.galtemex.galtemex.level", 0));
        assertEquals(2, up.getIntExtra("co.galtemex.galtemex.workoutNumber", 0));
    }

    @Test
    public void movieButtonPlaysPreferredQualityOrStoredFile() throws Exception {
        // Four heights of the same video are served, so the chosen file shows which preference was
        // applied.
        serve("", "100001-360.mp4", "100001-540.mp4", "100001-720.mp4", "100001-1080.mp4");
        prefer("HD", "SD");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity overview = overview("l1w1");
        play(overview, 0);
        // The HD preference on Wi-Fi streams the tallest HD file, 1080.
        assertEquals(server.url() + "/play/100001-1080.mp4", started().getStringExtra(URI));

        // On mobile data a warning dialog appears first and nothing starts until it is confirmed.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        play(overview, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(app).peekNextStartedActivity());
        ((CheckBox) warning.findViewById(R.id.no_wifi_warning_pref)).setChecked(true);
        ok(warning);
        // The SD preference on mobile streams the shortest SD file, 360.
        assertEquals(server.url() + "/play/100001-360.mp4", shadowOf(app).getNextStartedActivity().getStringExtra(URI));
        play(overview, 0);
        started();
        assertSame(warning, ShadowAlertDialog.getLatestAlertDialog());

        // Once the file is stored, playback uses the local path even with no network, and passes
        // it as a path extra instead of a URI.
        String path = store("workout-1", "100001").getPath();
        setNetwork(null);
        play(overview, 0);
        Intent stored = shadowOf(app).getNextStartedActivity();
        assertEquals(path, stored.getStringExtra("co.galtemex.galtemex.videoPath"));
        Activity player = Robolectric.buildActivity(VideoActivity.class, stored).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.exercise_video_view));
        assertEquals(path, video.getVideoPath());
        // Completing playback returns the view to its START state, so the video starts again.
        video.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Home finishes the player and reopens the overview of the same workout.
        shadowOf(player).clickMenuItem(android.R.id.home);
        assertTrue(player.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutOverviewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("l1w1", back.getStringExtra(ID));
    }

    @Test
    public void downloadAsksChecksAndStoresEachVideo() throws Exception {
        // Videos are served at different heights: 100001 at 360 and 720, 100013 at 720, 100004 at
        // 1080 only.
        serve("", "100001-360.mp4", "100001-720.mp4", "100013-720.mp4", "100004-1080.mp4");
        prefer("SD", "HD");
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Activity overview = overview("l1w1");
        Menu menu = shadowOf(overview).getOptionsMenu();
        // A confirmation dialog comes first, then the storage permission request.
        menu.performIdentifierAction(R.id.action_download, 0);
        ok(ShadowAlertDialog.getLatestAlertDialog());
        Intent ask = shadowOf(overview).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The permission is granted in the shadow and the matching result fed back, as the system
        // would deliver it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(overview).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
        // After permission, the mobile-data warning appears because the device is on mobile.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(warning.findViewById(R.id.no_wifi_warning_pref));
        ok(warning);
        // The download item is disabled as soon as the download starts.
        assertFalse(menu.getItem(0).isEnabled());
        waitFor(() -> pinned(overview, 0) && pinned(overview, 1) && pinned(overview, 2));
        // Under the HD preference on mobile, 100001's 720 file is stored rather than its 360 one.
        assertEquals("100001-720.mp4", new String(Files.readAllBytes(video("workout-1", "100001").toPath())));
        assertEquals("100004-1080.mp4", new String(Files.readAllBytes(video("workout-1", "100004").toPath())));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Each exercise i gets its own completion notification, with id 110 + i.
        for (int i = 1; i <= 3; i++) {
            assertEquals("Download completed\n- LEVEL 1  Workout 1  EXERCISE " + i,
                    shadowOf(notifications).getNotification(110 + i).extras.getString("android.text"));
        }
        // After all videos are stored, download stays disabled and delete becomes enabled.
        assertFalse(menu.getItem(0).isEnabled());
        assertTrue(menu.getItem(1).isEnabled());
    }

    @Test
    public void deleteRemovesTheProgramsVideos() throws Exception {
        store("workout-1", "100001");
        store("workout-1", "100013");
        // The same video id under workout-2 must survive deleting workout-1.
        File other = store("workout-2", "100001");
        Activity overview = overview("l1w1");
        Menu menu = shadowOf(overview).getOptionsMenu();
        assertTrue(pinned(overview, 0));
        menu.performIdentifierAction(R.id.action_delete, 0);
        // The whole workout-1 folder is removed, not only its files.
        assertFalse(video("workout-1", "100001").getParentFile().exists());
        assertTrue(other.exists());
        assertFalse(pinned(overview, 0) || pinned(overview, 1));
        // With nothing stored, download is enabled again and delete disabled.
        assertTrue(menu.getItem(0).isEnabled());
        assertFalse(menu.getItem(1).isEnabled());
    }

    @Test
    public void videoLinkIsTheShortestSdOrTallestHd() throws Exception {
        // Files arrive unordered; selection must not depend on their order.
        VimeoResponse response = new VimeoResponse(new JSONObject("{files:[{quality:'sd',height:540,link:'sd540'},"
                + "{quality:'hd',height:720,link:'hd720'},{quality:'sd',height:360,link:'sd360'},"
                + "{quality:'hd',height:1080,link:'hd1080'}]}"), 200);
        VideoRunner runner = new VideoRunner(app);
        // HD picks the tallest HD entry, SD the shortest SD entry; the quality matches regardless
        // of case, and an unknown quality or a null response yields null.
        assertEquals("hd1080", runner.selectVideoLink(response, "files", "HD"));
        assertEquals("sd360", runner.selectVideoLink(response, "files", "sd"));
        assertNull(runner.selectVideoLink(response, "files", "4K"));
        assertNull(runner.selectVideoLink(null, "files", "SD"));
    }

    @Test
    public void videoFilesLiveUnderLevelAndWorkoutFolders() throws Exception {
        WorkoutFileStore files = new WorkoutFileStore(app);
        Program program = WorkoutCatalog.getInstance(app).findById("l2w4");
        Workout exercise = program.getWorkouts().get(0);
        File dir = new File(app.getExternalFilesDir(null), "level-2/workout-4");
        File file = new File(dir, "200003.mp4");
        // The relative path is level, workout and video name; the first exercise of l2w4 uses
        // video 200003.
        assertEquals("level-2/workout-4/200003.mp4", files.getVideoPath(exercise));
        assertEquals(dir, files.getWorkoutDir(program));
        // No file yet, so no video file is returned.
        assertNull(files.getVideoFile(exercise));
        // A directory at the video's path does not count as a video.
        file.mkdirs();
        assertFalse(files.hasVideo(exercise));
        file.delete();
        // A one-byte file is enough to be found.
        Files.write(file.toPath(), new byte[] {1});
        assertEquals(file, files.getVideoFile(exercise));
        // An exercise whose program has no level yields no file.
        Workout noLevel = new Workout();
        noLevel.setProgram(new Program());
        noLevel.setVideoName("200003");
        assertNull(files.getVideoFile(noLevel));
        // With storage removed, lookups report nothing, yet deleteFile still works on the given
        // path.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(files.hasVideo(exercise));
        assertNull(files.getWorkoutDir(program));
        // The directory holds the written file; deleteFile removes it with its contents and
        // returns true, and a second call returns false.
        assertTrue(files.deleteFile(dir));
        assertFalse(dir.exists() || files.deleteFile(dir));
    }

    @Test
    public void refusedOfflineOrUnstoredRequestsOnlyWarn() throws Exception {
        // The server holds a token the app does not send, so the stream request is refused and
        // only a toast follows.
        serve("secret", "100001-360.mp4");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Activity overview = overview("l1w1");
        play(overview, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.video_stream_failed), ShadowToast.getTextOfLatestToast());
        Menu menu = shadowOf(overview).getOptionsMenu();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permission is granted but storage removed, so download stops at the storage check.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        menu.performIdentifierAction(R.id.action_download, 0);
        assertEquals(app.getString(R.string.external_storage_not_mounted), ShadowToast.getTextOfLatestToast());
        // A denied permission result delivered to the page fragment shows its own toast.
        page(overview).onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.write_external_storage_denied), ShadowToast.getTextOfLatestToast());

        setNetwork(null);
        ShadowToast.reset();
        // Offline, an exercise without a stored video cannot play and only warns.
        play(overview, 1);
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        menu.performIdentifierAction(R.id.action_download, 0);
        assertEquals(app.getString(R.string.network_not_available), ShadowToast.getTextOfLatestToast());
        // The refused download leaves its menu item enabled and starts no activity.
        assertTrue(menu.getItem(0).isEnabled());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A player started with neither a URI nor a path shows an error toast and sends the user
        // back to the same workout's overview.
        Activity player = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra(ID, "l1w1")).setup().get();
        assertEquals(app.getString(R.string.opening_video_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("l1w1", shadowOf(player).getNextStartedActivity().getStringExtra(ID));
    }
}
