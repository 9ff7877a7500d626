/*
 * Lists programs as rows showing each program's week number, followed by either a pro-only notice
 * or a count of the stored sessions that match the program. The context must be a
 * WorkoutListActivity, because the session list is read from it through a cast. Rows are recycled
 * through a holder kept in the view tag. A null list gives zero rows.
 */
package co.galtemex.galtemex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import co.galtemex.galtemex.activity.WorkoutListActivity;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.repository.SessionRepository;

import java.util.List;

public class WorkoutAdapter extends BaseAdapter {
    private final List<Program> workouts;
    private final Context context;

    public WorkoutAdapter(Context context,
                          List<Program> workouts) {
        this.context = context;
        this.workouts = workouts;
    }

    private static class WorkoutViewHolder {
        public final TextView numberView;
        public final TextView nameView;
        public final TextView availableView;

        public WorkoutViewHolder(TextView numberView, TextView nameView, TextView availableView) {
            this.numberView = numberView;
            this.nameView = nameView;
            this.availableView = availableView;
        }
    }

    /**
     * Counts the activity's sessions that match the program id; for example, 3 matches shows "3x",
     * while 0 clears the text. A context other than WorkoutListActivity makes the cast throw
     * ClassCastException.
     */
    private void bindSetCount(TextView nameView, Program workout) {
        int count = SessionRepository.countMatching(workout.getId(), ((WorkoutListActivity) context).getSessions());
        nameView.setText(count > 0 ? String.format("%dx", count) : null);
    }

    public Program getWorkout(int position) {
        // A null list yields null for any position.
        if(workouts != null) {
            return workouts.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (workouts != null)
            return workouts.size();
        else return 0;
    }

    @Override
    public Object getItem(int position) {
        return getWorkout(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final Program workout = getWorkout(position);
        TextView numberTextView;
        TextView nameTextView;
        TextView availableTextView;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.workout_list_item, parent, false);
            numberTextView = (TextView) view.findViewById(R.id.workout_number_view);
            nameTextView = (TextView) view.findViewById(R.id.workout_item_view_1);
            availableTextView = (TextView) view.findViewById(R.id.workout_available_in_pro_version_view);

            WorkoutViewHolder rowViewHolder = new WorkoutViewHolder(numberTextView, nameTextView,
                    availableTextView);
            view.setTag(rowViewHolder);
        } else {
            WorkoutViewHolder holder = (WorkoutViewHolder) view.getTag();
            numberTextView = holder.numberView;
            nameTextView = holder.nameView;
            availableTextView = holder.availableView;
        }

        numberTextView.setText(String.valueOf(workout.getWeek()));

        if (workout.isPro()) { //Workout available only in Pro version
            nameTextView.setVisibility(View.GONE);
            availableTextView.setVisibility(View.VISIBLE);
        } else {
            nameTextView.setVisibility(View.VISIBLE);
            availableTextView.setVisibility(View.GONE);
            // The count is written only on non-pro rows; on pro rows the name view is hidden, so
            // any text left from a recycled row stays out of sight.
            bindSetCount(nameTextView, workout);
        }
        return view;
    }
}
