/*
 * Home screen showing the most recently completed workout, a progress figure per level, and a
 * horizontal bar chart of completed sessions per month for a chosen year. onCreate sets up the
 * level spinner first. It then fills the latest-workout panel, which selects a level in that
 * spinner and stores level and week tags on the floating button. Last it builds the year spinner,
 * whose selection drives the chart. Chart data flows from the repository's sessions grouped by
 * year, through a per-month count map, into twelve bar entries whose indices match the reversed
 * month labels. onFitFinished, an override of the parent class's hook, repeats the panel and
 * year-spinner setup against the repository's current contents.
 */
package co.galtemex.galtemex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.repository.WorkoutSession;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MainActivity extends GoogleFitActivity {

    /**
     * Assigned at the end of onCreate and read only when the floating button is clicked, to log a
     * selection event.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Renders axis and bar values as whole numbers by truncating the float toward zero, e.g. 3.0
     * shows as "3" and 2.7 as "2".
     */
    private static class IntegerAxisFormatter implements ValueFormatter {

        public IntegerAxisFormatter() {
        }

        @Override
        public String getFormattedValue(float value) {
            return String.valueOf((int) value);
        }
    }

    /**
     * Returns the years to offer in the chart spinner, newest first, so position 0, which the
     * spinner selects initially, is the latest year with sessions. With no sessions at all it
     * falls back to the current calendar year so the spinner still has one item.
     */
    private List<Integer> getYears(final Set<Map.Entry<Integer, List<WorkoutSession>>> entries) {
        final List<Integer> years = new ArrayList<>();
        if (entries.isEmpty()) {
            // there are no entries, add current year
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            years.add(calendar.get(Calendar.YEAR));
        } else {
            for (final Map.Entry<Integer, List<WorkoutSession>> entry : entries) {
                years.add(entry.getKey());
            }
            // Sorting ascending then reversing gives descending order, e.g. keys 3, 1, 2 become 1,
            // 2, 3 and then 3, 2, 1.
            Collections.sort(years);
            Collections.reverse(years);
        }
        return years;
    }

    /**
     * Fills the chart's year spinner with the years as strings and redraws the chart whenever a
     * year is picked. The listener parses the chosen label back to an Integer to look up that
     * year's sessions, so labels must stay plain numbers.
     */
    private void setupYearSpinner(
            final Context context,
            final List<Integer> years,
            final Map<Integer, List<WorkoutSession>> sessionsByYear) {
        final List<String> strings = new ArrayList<>();
        for (final Integer year : years) {
            strings.add(String.valueOf(year));
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.spinner_item, strings);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = (Spinner) findViewById(R.id.chart_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            final AdapterView<?> parent,
                            final View view,
                            final int pos,
                            final long id) {
                        final String selectedYear = (String) parent.getSelectedItem();
                        final List<WorkoutSession> thisYearSessions = sessionsByYear.get(Integer.valueOf(selectedYear));
                        // The repository turns the year's session list into a month-keyed count
                        // map, which the chart builders index with Calendar month constants.
                        final Map<Integer, Integer> countPerMonths = SessionRepository.getInstance(context)
                                .countPerMonth(thisYearSessions);
                        showProgressChart(countPerMonths);
                    }

                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Makes the chart a static display with no touch, scaling or highlighting, and an empty
     * description so only the legend labels the data.
     */
    private void styleChart(final HorizontalBarChart chart) {
        chart.setHighlightEnabled(false);
        chart.setScaleEnabled(false);
        chart.setTouchEnabled(false);
        chart.setDescription("");
        chart.setDescriptionTextSize(20);
        chart.setGridBackgroundColor(getResources().getColor(R.color.card_bg));
        chart.getLegend().setEnabled(true);
    }

    /**
     * Gives both value axes the same ceiling: 8 when the largest monthly count is below 8,
     * otherwise one above it so the longest bar does not reach the edge. A peak of 5 gives a
     * ceiling of 8; a peak of 12 gives 13.
     */
    private void configureAxes(final HorizontalBarChart chart, final Map<Integer, Integer> countPerMonth) {
        final int maxValue = getMaxValue(countPerMonth);
        final int axisMax;
        if (maxValue < 8) {
            axisMax = 8;
        } else {
            axisMax = maxValue + 1;
        }
        final YAxis left = chart.getAxisLeft();
        left.setValueFormatter(new MainActivity.IntegerAxisFormatter());
        left.setAxisMaxValue(axisMax);
        left.setDrawGridLines(false);
        left.setDrawAxisLine(false);

        final YAxis right = chart.getAxisRight();
        // The bar data set is bound to the right axis, so this ceiling is the one that scales the
        // bars; the left axis gets the same values so both sides read alike.
        right.setValueFormatter(new MainActivity.IntegerAxisFormatter());
        right.setAxisMaxValue(axisMax);
        right.setDrawGridLines(false);
    }

    /**
     * Redraws the progress chart from scratch. Styling and axes are reapplied on each call, then
     * one data set is paired with the twelve month labels, and invalidate makes the view draw the
     * new data.
     */
    private void showProgressChart(final Map<Integer, Integer> countPerMonth) {
        final HorizontalBarChart chart = (HorizontalBarChart) findViewById(R.id.progress_chart);
        styleChart(chart);
        configureAxes(chart, countPerMonth);
        configureXAxis(chart);

        final List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(createBarDataSet(countPerMonth));
        final BarData data = new BarData(
                createConnectCallbacks(), dataSets);
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Largest monthly count, or 0 for an empty map, which configureAxes then lifts to its minimum
     * of 8.
     */
    private int getMaxValue(final Map<Integer, Integer> countPerMonth) {
        int max = 0;
        for (final Integer val : countPerMonth.values()) {
            max = val > max ? val : max;
        }
        return max;
    }

    /**
     * Month labels are placed on the bottom side of the category axis, without grid lines.
     */
    private void configureXAxis(final HorizontalBarChart chart) {
        final XAxis xAxis = chart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    // the chart lists months from December down to January, so January gets the last index
    private List<BarEntry> createBarEntries(final Map<Integer, Integer> countPerMonth) {
        // Each entry pairs a month's count with an index into the labels from
        // createConnectCallbacks, where index 0 is "dec". For example, a March count of 4 becomes
        // a bar of value 4 at index 9, the "mar" label. Lookups use Calendar's zero-based month
        // constants, so the map's keys must follow that scheme.
        final List<BarEntry> entries = new ArrayList<>();
        entries.add(new BarEntry(countPerMonth.get(Calendar.JANUARY), 11));
        entries.add(new BarEntry(countPerMonth.get(Calendar.FEBRUARY), 10));
        entries.add(new BarEntry(countPerMonth.get(Calendar.MARCH), 9));
        entries.add(new BarEntry(countPerMonth.get(Calendar.APRIL), 8));
        entries.add(new BarEntry(countPerMonth.get(Calendar.MAY), 7));
        entries.add(new BarEntry(countPerMonth.get(Calendar.JUNE), 6));
        entries.add(new BarEntry(countPerMonth.get(Calendar.JULY), 5));
        entries.add(new BarEntry(countPerMonth.get(Calendar.AUGUST), 4));
        entries.add(new BarEntry(countPerMonth.get(Calendar.SEPTEMBER), 3));
        entries.add(new BarEntry(countPerMonth.get(Calendar.OCTOBER), 2));
        entries.add(new BarEntry(countPerMonth.get(Calendar.NOVEMBER), 1));
        entries.add(new BarEntry(countPerMonth.get(Calendar.DECEMBER), 0));
        return entries;
    }

    /**
     * Shows the first two elements of the repository's progress array for the given level as " a /
     * b", e.g. {4, 18} becomes " 4 / 18".
     */
    private void showProgress(final int level) {
        final int[] progress = SessionRepository.getInstance(this).getLevelProgress(level);
        final TextView progressTextView = (TextView) findViewById(R.id.progress);
        progressTextView.setText(String.format(" %d / %d", progress[0], progress[1]));
    }

    /**
     * Builds the single data set, titled with the completed-workouts string for the legend. It is
     * bound to the right axis so its scale follows the ceiling set in configureAxes, and its value
     * labels are whole numbers.
     */
    private BarDataSet createBarDataSet(final Map<Integer, Integer> countPerMonthMap) {
        final BarDataSet dataSet = new BarDataSet(
                createBarEntries(countPerMonthMap), getString(R.string.completed_workouts));
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setValueFormatter(new MainActivity.IntegerAxisFormatter());
        dataSet.setColor(getResources().getColor(R.color.chart_bar));
        dataSet.setHighlightEnabled(false);
        return dataSet;
    }

    /**
     * Fills the latest-workout panel from the newest session (week number, level and completion
     * date) and stores level and week as tags on the floating button. Nothing happens when there
     * is no session or the session's workout id is not in the catalog, so in that case the button
     * carries no tags.
     */
    private void shouldSync() {
        final SessionRepository sessionRepository = SessionRepository.getInstance(this);
        final WorkoutSession latestSession = sessionRepository.getLatestSession();
        if (latestSession != null) {
            final WorkoutCatalog workoutCatalog = WorkoutCatalog.getInstance(this);
            final Program program = workoutCatalog.findById(latestSession.getWorkoutId());
            if (program != null) {
                final TextView latestCompletedWorkoutNumber = (TextView) findViewById(R.id.latest_completed_workout_number);
                latestCompletedWorkoutNumber.setText(String.valueOf(program.getWeek()));

                final TextView latestCompletedWorkoutLevel = (TextView) findViewById(R.id.latest_completed_workout_level);
                latestCompletedWorkoutLevel.setText(String.format(" (%s %d)",
                        getString(R.string.level_lower_case), program.getLevel()));

                final TextView completedOn = (TextView) findViewById(R.id.completed_on);
                // The session start time, in epoch milliseconds, is shown as day.month.year,
                // formatted in the default locale.
                final DateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                final Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(latestSession.getStartTime());
                completedOn.setText(sdf.format(calendar.getTime()));

                final FloatingActionButton startWorkoutBtn = (FloatingActionButton) findViewById(R.id.main_activity_fab);
                // The tags hold the program's level and week values; the button's click handler
                // reads them back to open the workout list at that place.
                startWorkoutBtn.setTag(R.id.TAG_LEVEL, program.getLevel());
                startWorkoutBtn.setTag(R.id.TAG_NUMBER, program.getWeek());

                final Spinner spinner = (Spinner) findViewById(R.id.progress_spinner);
                // Levels 1 to 3 map to positions 0 to 2, the order in which the level spinner's
                // adapter was filled, so that adapter must already be set. Selecting a new
                // position also triggers that spinner's listener, which shows the same level's
                // progress.
                final int progressLevelIdx = program.getLevel() - 1;
                spinner.setSelection(progressLevelIdx);

                showProgress(program.getLevel());
            }
        }
    }

    /**
     * Attaches the floating button's click handler. It logs a select-content analytics event, then
     * opens the workout list. Level and workout-number extras are added only when the tags from
     * the latest-workout panel are present and the level is positive; otherwise the list opens
     * with no extras.
     */
    private void isGoogleFitEnabled() {
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.main_activity_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "main_activity_button");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "main_activity_button");
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "main_activity_button");
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

                final Object levelTagObj = v.getTag(R.id.TAG_LEVEL);
                final Object numberTagObj = v.getTag(R.id.TAG_NUMBER);
                final Intent workoutListIntent = new Intent(v.getContext(), WorkoutListActivity.class);
                if (levelTagObj != null && (Integer) levelTagObj > 0 &&
                        numberTagObj != null && (Integer) levelTagObj > 0) {
                    workoutListIntent.putExtra("co.galtemex.galtemex.level", (Integer) levelTagObj);
                    workoutListIntent.putExtra("co.galtemex.galtemex.workoutNumber", (Integer) numberTagObj);
                }
                startActivity(workoutListIntent);
            }
        });
    }

    /**
     * Sets up the level spinner with three labels and shows progress for the chosen one. The
     * choice is mapped back to a level number by comparing the selected label with each string, so
     * the three level strings need to differ.
     */
    private void markGoogleFitEnabled() {
        final List<String> levels = new ArrayList<>();
        final String level1 = getString(R.string.level1);
        final String level2 = getString(R.string.level2);
        final String level3 = getString(R.string.level3);
        levels.add(level1);
        levels.add(level2);
        levels.add(level3);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, R.layout.spinner_item, levels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = (Spinner) findViewById(R.id.progress_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(
                            final AdapterView<?> parent,
                            final View view,
                            final int pos,
                            final long id) {
                        final String selectedLevel = (String) parent.getSelectedItem();
                        if (level1.equals(selectedLevel)) {
                            showProgress(1);
                        } else if (level2.equals(selectedLevel)) {
                            showProgress(2);
                        } else if (level3.equals(selectedLevel)) {
                            showProgress(3);
                        }
                    }

                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
    }

    /**
     * Loads sessions grouped by year and builds the year spinner, whose selection then draws the
     * chart.
     */
    private void createSyncCallbacks() {
        final SessionRepository sessionRepository = SessionRepository.getInstance(this);
        final Map<Integer, List<WorkoutSession>> sessionsByYear = sessionRepository.getSessionsByYear();
        setupYearSpinner(this, getYears(sessionsByYear.entrySet()), sessionsByYear);
    }

    /**
     * Returns the chart's category labels from December at index 0 to January at index 11; this
     * order must match the indices given in createBarEntries.
     */
    private List<String> createConnectCallbacks() {
        final List<String> months = new ArrayList<>();
        months.add(getString(R.string.dec));
        months.add(getString(R.string.nov));
        months.add(getString(R.string.oct));
        months.add(getString(R.string.sep));
        months.add(getString(R.string.aug));
        months.add(getString(R.string.jul));
        months.add(getString(R.string.jun));
        months.add(getString(R.string.may));
        months.add(getString(R.string.apr));
        months.add(getString(R.string.mar));
        months.add(getString(R.string.feb));
        months.add(getString(R.string.jan));
        return months;
    }

    @Override
    public void onFitFinished() {
        // Rebuilds the latest-workout panel and the year spinner so both reflect the repository's
        // current sessions.
        shouldSync();
        createSyncCallbacks();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolbar();

        // setContentView must precede every findViewById below. The level spinner is set up before
        // the latest-workout panel because the panel selects a position in it.
        markGoogleFitEnabled();
        shouldSync();
        createSyncCallbacks();
        syncIfNeeded();
        isGoogleFitEnabled();
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Each menu item opens another screen. The web items pass a web_key that WebViewActivity
     * matches to choose its page and title. The superclass result is returned in every case,
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        if (id == R.id.action_settings) {
            final Intent intent = new Intent(this, PreferencesActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_howto) {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_key", "how_to");
            startActivity(intent);
        } else if (id == R.id.action_help) {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_key", "help");
            startActivity(intent);
        } else if (id == R.id.action_aboutsg) {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_key", "about_sg");
            startActivity(intent);
        } else if (id == R.id.action_terms) {
            final Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_key", "terms");
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
