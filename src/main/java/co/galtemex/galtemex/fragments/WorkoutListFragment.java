/*
 * Lists the programs of one workout level and routes a tap either to the store page of the pro
 * app, for pro programs, or to the overview screen of the tapped program. The level, the row to
 * scroll to and whether to scroll travel in the arguments set by newInstance, and an ad banner is
 * loaded below the list.
 */
package co.galtemex.galtemex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import co.galtemex.galtemex.activity.WorkoutOverviewActivity;
import co.galtemex.galtemex.adapters.WorkoutAdapter;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.repository.WorkoutCatalog;

import com.google.android.gms.ads.AdView;

import java.util.List;

public class WorkoutListFragment extends Fragment {

    public static WorkoutListFragment newInstance(int workoutLevel, int workoutNumber, boolean setSelection) {
        WorkoutListFragment fragment = new WorkoutListFragment();
        Bundle bundle = new Bundle();

        bundle.putInt("co.galtemex.galtemex.level", workoutLevel);
        bundle.putInt("co.galtemex.galtemex.workoutNumber", workoutNumber);
        bundle.putBoolean("co.galtemex.galtemex.setSelection", setSelection);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Shows the banner declared in the layout and requests an ad built by
     * AppUtils.createAdRequest; this runs on every onCreateView.
     */
    private void loadAd(final View view) {
        final AdView adView = (AdView) view.findViewById(R.id.workout_list_view_ad);

        adView.setVisibility(View.VISIBLE);

        adView.loadAd(AppUtils.createAdRequest());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        int workoutLevel = getArguments().getInt("co.galtemex.galtemex.level");
        // The default of 1 applies only when the key is absent and leads to position 0 in the
        // selection below.
        final int workoutNumber = getArguments().getInt("co.galtemex.galtemex.workoutNumber", 1);
        boolean setSelection = getArguments().getBoolean("co.galtemex.galtemex.setSelection");

        // Programs come from the shared catalog filtered by level; the adapter holds them and
        // hands them back by row in the click handler.
        List<Program> programs = WorkoutCatalog.getInstance(getActivity()).getWorkoutsByLevel(workoutLevel);
        WorkoutAdapter workoutAdapter = new WorkoutAdapter(getActivity(), programs);

        View view = inflater.inflate(R.layout.fragment_workout_list, viewGroup, false);

        final ListView listView = (ListView) view.findViewById(R.id.workout_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                WorkoutAdapter adapter = (WorkoutAdapter)parent.getAdapter();
                Program program = adapter.getWorkout(position);
                // Pro programs are not opened here; the store app is tried first through a market
                // URI, and when no activity handles it the same listing opens through the https
                // address.
                if(program.isPro()) {
                    try {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.galtemex.galtemex.pro")));
                    } catch (ActivityNotFoundException anfe) {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=co.galtemex.galtemex.pro")));
                    }
                } else {
                    Intent intent = new Intent(view.getContext(), WorkoutOverviewActivity.class);
                    intent.putExtra("co.galtemex.galtemex.workoutId", program.getId());

                    view.getContext().startActivity(intent);
                }
            }
        });

        listView.setAdapter(workoutAdapter);



        // The selection is posted so it runs after the list has laid out its rows; workoutNumber
        // is 1-based, so a value of 3 selects adapter position 2.
        if(setSelection) {
            listView.clearFocus();
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.setSelection(workoutNumber-1);
                }
            });
        }

        loadAd(view);

        return view;
    }
}
