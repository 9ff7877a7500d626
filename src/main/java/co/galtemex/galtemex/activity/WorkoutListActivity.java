/*
 * Shows workouts in three tabs, one per level, with the tab named by the launching intent
 * preselected, and keeps the full list of stored sessions in memory. The list is loaded in
 * onCreate before the pager is built and reloaded whenever the Fit sync flow inherited from
 * GoogleFitActivity reports it is finished; syncIfNeeded starts that flow right after the pager is
 * set up.
 */
package co.galtemex.galtemex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.fragments.WorkoutListFragment;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.WorkoutSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WorkoutListActivity extends GoogleFitActivity {

    private ViewPager pager;
    /**
     * Replaced rather than refilled by loadSessions, so a list obtained earlier from getSessions
     * keeps the older contents.
     */
    private List<WorkoutSession> sessions = new ArrayList<>();

    private void setupPager() {
        final Intent intent = getIntent();
        // Both extras default to 1 when absent; level is 1-based while pager positions are
        // 0-based.
        int level = intent.getIntExtra("co.galtemex.galtemex.level", 1);
        int workoutNumber = intent.getIntExtra("co.galtemex.galtemex.workoutNumber", 1);
        final LevelPagerAdapter adapter = new LevelPagerAdapter(getSupportFragmentManager(),
                workoutNumber, level);
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.pager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every level's fragment alive once it is created.
        this.pager.setOffscreenPageLimit(2);
        // For level 3 this selects position 2, the last tab.
        this.pager.setCurrentItem(level - 1);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
    }

    public List<WorkoutSession> getSessions() {
        return sessions;
    }

    private void loadSessions() {
        SessionRepository sessionRepository = SessionRepository.getInstance(this);
        this.sessions = sessionRepository.getAllSessions();
    }

    /**
     * Reloads after the Fit flow ends, so sessions saved from the Fit history show up in
     * getSessions.
     */
    @Override
    public void onFitFinished() {
        loadSessions();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_list);
        setupToolbar();
        loadSessions();
        // The pager is built after the first load, and the sync starts only once the pager exists.
        setupPager();
        syncIfNeeded();
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.workouts));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The up button starts MainActivity as a new activity instead of finishing this one.
        if (item.getItemId() == android.R.id.home) {
            this.startActivity(new Intent(this, MainActivity.class));
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Three level pages; each fragment receives its level, the workout number from the intent, and
     * whether its level is the one the intent asked for.
     */
    public class LevelPagerAdapter extends FragmentPagerAdapter {
        private final int workoutNumber;
        private final int level;

        public LevelPagerAdapter(final FragmentManager fm, final int workoutNumber, final int level) {
            super(fm);
            this.workoutNumber = workoutNumber;
            this.level = level;
        }

        @Override
        public Fragment getItem(final int position) {
            // Pages are 0-based and levels 1-based: position 1 gives level 2, which is flagged
            // true only when the intent asked for level 2.
            int fragmentLevel = position + 1;
            return
                    WorkoutListFragment.newInstance(
                            fragmentLevel, workoutNumber, level == fragmentLevel);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            final Locale l = Locale.getDefault();
            String title = null;
            // Only positions 0 to 2 get a title, matching getCount; any other position yields
            // null.
            switch (position) {
                case 0:
                    title = getString(R.string.level1).toUpperCase(l);
                    break;
                case 1:
                    title = getString(R.string.level2).toUpperCase(l);
                    break;
                case 2:
                    title = getString(R.string.level3).toUpperCase(l);
                    break;
            }
            return title;
        }

    }
}
