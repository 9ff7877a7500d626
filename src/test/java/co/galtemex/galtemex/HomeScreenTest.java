/*
 * Drives the home screen in Robolectric after seeding sessions through SessionRepository, then
 * reads labels, spinners and the bar chart's data. The screen is checked for the latest workout,
 * progress per level and session counts per month for the chosen year. save records a half-hour
 * session ending at noon on a given day, start builds MainActivity and idles before any view is
 * read, and bars pulls the chart's entries by reflection. The remaining tests follow the intents
 * fired by the round button and the toolbar menu.
 */
package co.galtemex.galtemex;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import co.galtemex.galtemex.activity.MainActivity;
import co.galtemex.galtemex.activity.PreferencesActivity;
import co.galtemex.galtemex.activity.WebViewActivity;
import co.galtemex.galtemex.activity.WorkoutListActivity;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.repository.SessionRepository;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Start, home screen, round button, home menu. */
public class HomeScreenTest extends AppTestBase {

    /**
     * The end time is part of the id, so saving the same program on two days gives two ids; the
     * start lies 1800000 ms, thirty minutes, before the end.
     */
    private long save(String program, int level, int year, int month, int day) {
        // Months are zero-based, hence the Calendar constants; the time of day is fixed at 12:00.
        long end = new GregorianCalendar(year, month, day, 12, 0).getTimeInMillis();
        SessionRepository.getInstance(app).saveNewSession("sg-" + program + "-" + level + "-" + end,
                program, level, " ", "calisthenics", "GalteMex", end - 1800000, end);
        return end;
    }

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The chart's bars as "label=value" for the non-zero ones, in entry order (Jan first). */
    private static String bars(MainActivity a) throws Exception {
        // getDeclaredField looks only at the chart's own runtime class, so the field named data
        // must be declared there and not inherited.
        Field field = a.findViewById(R.id.progress_chart).getClass().getDeclaredField("data");
        field.setAccessible(true);
        BarData data = (BarData) field.get(a.findViewById(R.id.progress_chart));
        List<BarEntry> entries = data.getDataSets().get(0).getEntries();
        // Twelve entries, one per month, zero months included; the loop drops zeros so the string
        // lists only months with sessions.
        assertEquals(12, entries.size());
        List<String> bars = new ArrayList<>();
        for (BarEntry e : entries) {
            if (e.getVal() != 0) {
                // The label comes from the x values at the entry's x index and the value is cut to
                // int, so two March sessions give "Mar=2".
                bars.add(data.getXVals().get(e.getXIndex()) + "=" + (int) e.getVal());
            }
        }
        return bars.toString();
    }

    private static Spinner spinner(MainActivity a, int id) {
        return (Spinner) a.findViewById(id);
    }

    @Test
    public void appStartsWithToolbarAndMenu() throws Exception {
        assertTrue(app instanceof GalteMexApplication);
        // The downloader's static appContext must be the Application itself, so the app must have
        // set it up during startup.
        Field context = com.liulishuo.filedownloader.FileDownloader.class.getDeclaredField("appContext");
        context.setAccessible(true);
        assertSame(app, context.get(null));
        MainActivity activity = start();
        assertNotNull(activity.getActionBar());
        android.widget.Toolbar toolbar = (android.widget.Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals(5, toolbar.getMenu().size());
        assertEquals("Settings", toolbar.getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void homeShowsLatestWorkoutProgressAndChart() throws Exception {
        save("l1w1", 1, 2021, Calendar.JULY, 3);
        save("l1w1", 1, 2023, Calendar.MARCH, 5);
        save("l1w2", 1, 2023, Calendar.MARCH, 9);
        // This December session is the latest by end time, although the January one is saved after
        // it.
        long latest = save("l2w3", 2, 2023, Calendar.DECEMBER, 20);
        save("l1w5", 1, 2023, Calendar.JANUARY, 2);
        MainActivity a = start();

        // The number and level shown come from the latest program, l2w3: workout 3 at level 2.
        assertEquals("3", text(a, R.id.latest_completed_workout_number));
        assertEquals(" (level 2)", text(a, R.id.latest_completed_workout_level));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(latest), text(a, R.id.completed_on));
        // Position 1 matches the latest session's level 2: one distinct level-2 program done out
        // of 30.
        assertEquals(1, spinner(a, R.id.progress_spinner).getSelectedItemPosition());
        assertEquals(" 1 / 30", text(a, R.id.progress));
        spinner(a, R.id.progress_spinner).setSelection(0);
        idle();
        // Position 0 is level 1: l1w1 twice counts once, plus l1w2 and l1w5, so 3 out of 40.
        assertEquals(" 3 / 40", text(a, R.id.progress));

        Spinner years = spinner(a, R.id.chart_spinner);
        // Only years that have sessions are listed, newest first, so 2022 is absent.
        assertEquals(2, years.getCount());
        assertEquals("2023", years.getItemAtPosition(0));
        assertEquals("2021", years.getItemAtPosition(1));
        // 2023 holds Jan 2, Mar 5, Mar 9 and Dec 20, which gives Jan=1, Mar=2, Dec=1.
        assertEquals("[Jan=1, Mar=2, Dec=1]", bars(a));
        years.setSelection(1);
        idle();
        // 2021 has only the July 3 session.
        assertEquals("[Jul=1]", bars(a));
    }

    @Test
    public void homeWithoutSessionsShowsCurrentYearAndEmptyBars() throws Exception {
        MainActivity a = start();
        Spinner years = spinner(a, R.id.chart_spinner);
        assertEquals(1, years.getCount());
        // With no sessions, the year spinner still offers the current year on its own.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), years.getItemAtPosition(0));
        assertEquals("[]", bars(a));
    }

    @Test
    public void roundButtonOpensListAtLatestWorkout() {
        start().findViewById(R.id.main_activity_fab).performClick();
        Intent none = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutListActivity.class.getName(), none.getComponent().getClassName());
        // Without any session, the list is opened with no level or workout extras.
        assertNull(none.getExtras());

        save("l1w1", 1, 2023, Calendar.MAY, 9);
        save("l3w7", 3, 2023, Calendar.MAY, 10);
        start().findViewById(R.id.main_activity_fab).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutListActivity.class.getName(), open.getComponent().getClassName());
        // The latest session is l3w7, so the extras carry level 3 and workout number 7.
        assertEquals(3, open.getIntExtra("co.galtemex.galtemex.level", 0));
        assertEquals(7, open.getIntExtra("co.galtemex.galtemex.workoutNumber", 0));
    }

    @Test
    public void menuOpensSettingsAndPages() {
        MainActivity a = start();
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // ids and keys are paired by index: each page item must open WebViewActivity with its
        // matching web_key.
        int[] ids = {R.id.action_howto, R.id.action_help, R.id.action_aboutsg, R.id.action_terms};
        String[] keys = {"how_to", "help", "about_sg", "terms"};
        for (int i = 0; i < ids.length; i++) {
            shadowOf(a).clickMenuItem(ids[i]);
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(keys[i], page.getStringExtra("web_key"));
        }
    }
}
