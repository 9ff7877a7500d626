/*
 * Supplies a pager with one WorkoutOverviewFragment per program, created on demand by position and
 * titled with the program's week number. The constructor caps the page count by the first
 * program's level: 40 pages for level 1, 30 for level 2 and 20 for level 3.
 */
package co.galtemex.galtemex.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import co.galtemex.galtemex.fragments.WorkoutOverviewFragment;
import co.galtemex.galtemex.model.Program;

import java.util.ArrayList;
import java.util.List;

public class WorkoutPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so a null or empty list, or a level other than 1 to 3, gives zero pages.
     */
    private List<Program> workouts = new ArrayList<>();

    public WorkoutPagerAdapter(FragmentManager fragmentManager,
                               List<Program> workouts) {
        super(fragmentManager);
        if (workouts != null && !workouts.isEmpty()) {
            // The number of pages depends on the cycle of the first workout
            int cycleOrdinalValue = workouts.get(0).getLevel();
            if (1 == cycleOrdinalValue) {
                // subList is a view backed by the caller's list, not a copy; for example, level 2
                // with 35 programs keeps the first 30.
                this.workouts = workouts.subList(0, Math.min(40, workouts.size()));
            } else if (2 == cycleOrdinalValue) {
                this.workouts = workouts.subList(0, Math.min(30, workouts.size()));
            } else if (3 == cycleOrdinalValue) {
                this.workouts = workouts.subList(0, Math.min(20, workouts.size()));
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        return WorkoutOverviewFragment.newInstance(workouts.get(i).getId());
    }

    @Override
    public int getCount() {
        return workouts.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return String.valueOf(workouts.get(i).getWeek());
    }
}
