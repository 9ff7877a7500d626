/*
 * Shows one page per program at the same level as the program named in the intent, starting on
 * that program's week. The action bar title and subtitle are kept as the workout and level labels
 * while the user swipes.
 */
package co.galtemex.galtemex.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import co.galtemex.galtemex.adapters.WorkoutPagerAdapter;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.repository.WorkoutCatalog;

import java.util.List;

public class WorkoutOverviewActivity extends ToolbarActivity {
    /**
     * Prefixes each value with its upper-cased label, so a title of 4 shows the upper-cased
     * workout string followed by a space and 4.
     */
    private void updateTitle(String title, String subtitle) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(String.format("%s %s",
                    getString(R.string.workout).toUpperCase(), title));
            actionBar.setSubtitle(String.format("%s %s",
                    getString(R.string.level).toUpperCase(), subtitle));
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_overview);
        setupToolbar();
        WorkoutCatalog catalog = WorkoutCatalog.getInstance(this);
        final Program program = catalog.findById(getIntent().getStringExtra("co.galtemex.galtemex.workoutId"));
        // Pages are all programs sharing this program's level, so the subtitle stays fixed
        // while swiping.
        List<Program> programs = catalog.getWorkoutsByLevel(program.getLevel());
        final WorkoutPagerAdapter adapter =
                new WorkoutPagerAdapter(getSupportFragmentManager(), programs);
        ViewPager pager = (ViewPager) findViewById(R.id.workout_overview_pager);
        pager.setAdapter(adapter);
        // Assumes the pages are ordered by week starting at 1, so week 3 selects position 2.
        pager.setCurrentItem(program.getWeek() - 1);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(final int position) {
                        // After a swipe the title comes from the adapter's page title rather than
                        // from the week, while the subtitle keeps the original program's level.
                        CharSequence title = adapter.getPageTitle(position);
                        updateTitle(String.valueOf(title), String.valueOf(program.getLevel()));
                    }
                }
        );
        // The listener was added after setCurrentItem, so it did not fire for the starting page
        // and the first title must be set here.
        updateTitle(String.valueOf(program.getWeek()), String.valueOf(program.getLevel()));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
