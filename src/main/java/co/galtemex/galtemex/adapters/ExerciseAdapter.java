/*
 * Binds each workout of a program to a list row showing its number, name, description, sets, a pin
 * when its video is marked as downloaded, and a video button. Rows are recycled through a holder
 * stored in the view tag. Download states come from a map keyed by workout id, and
 * setDownloadStates swaps that map and refreshes the list. Tapping the video icon hands the stored
 * file name and a Vimeo URL built from the video name to a shared VideoRunner. Playback is refused
 * only when there is no network and no stored file.
 */
package co.galtemex.galtemex.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.common.SetListRenderer;
import co.galtemex.galtemex.common.VideoDownloader;
import co.galtemex.galtemex.common.VideoRunner;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;

public class ExerciseAdapter extends BaseAdapter {
    private final Context context;
    private final String workoutId;
    private List<Workout> exercises = Collections.emptyList();
    /**
     * Maps a workout id to whether its video is stored; a missing or null entry counts as not
     * downloaded, because getView tests it with BooleanUtils.isTrue.
     */
    private Map<String, Boolean> downloadStates = Collections.emptyMap();
    /**
     * Created once per adapter and shared by every row's video click listener, together with the
     * program id.
     */
    private final VideoRunner videoRunner;

    public ExerciseAdapter(Context context, Program program, Map<String, Boolean> downloadStates) {
        this.context = context;
        this.exercises = program.getWorkouts();
        this.workoutId = program.getId();
        this.downloadStates = downloadStates;

        videoRunner = new VideoRunner(context);
    }

    /**
     * Caches the child views of a row so that a recycled row skips the findViewById lookups.
     */
    private static class ExerciseViewHolder {
        public final TextView numberView;
        public final TextView nameView;
        public final TextView descriptionView;
        public final ImageView offlinePinView;
        public final ImageView movieView;
        public final View spacerView;

        public ExerciseViewHolder(TextView numberView, TextView nameView, TextView descriptionView,
                                  ImageView offlinePinView, ImageView movieView, View spacerView) {
            this.numberView = numberView;
            this.nameView = nameView;
            this.descriptionView = descriptionView;
            this.offlinePinView = offlinePinView;
            this.movieView = movieView;
            this.spacerView = spacerView;
        }
    }

    /**
     * Replaces any listener left from an earlier binding of a recycled row, so a tap always plays
     * the exercise currently shown in that row.
     */
    private void setVideoClickListener(ImageView movieView, final Workout exercise) {
        movieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String exerciseFileName = VideoRunner.getVideoFile(v.getContext(), exercise);
                String videoUrl = VideoDownloader.buildVimeoUrl(exercise.getVideoName());
                // Without a network connection only an already stored video can be played
                if (!AppUtils.isNetworkAvailable(v.getContext()) && TextUtils.isEmpty(exerciseFileName)) {
                    Toast.makeText(v.getContext(),
                            v.getContext().getText(R.string.network_not_available),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached when the device is online or a stored file name is non-empty; the file
                // name, the URL and the program id are passed on together.
                videoRunner.playWorkout(workoutId, exerciseFileName, videoUrl);
            }
        });
    }

    /**
     * The position must be inside the list, or List.get throws.
     */
    public Workout getExercise(int position) {
        return exercises.get(position);
    }

    public void setDownloadStates(Map<String, Boolean> downloadStates) {
        this.downloadStates = downloadStates;
        // Makes the visible rows bind again, so the pins reflect the new map.
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return getExercise(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, final ViewGroup parent) {
        TextView numberView;
        TextView nameView;
        TextView descriptionView;
        ImageView offlinePinView;
        ImageView movieView;
        View spacerView;
        // A fresh row is inflated and its views are cached in the tag; a recycled row takes its
        // views back from that tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.exercise_list_item, parent, false);
            numberView = (TextView) view.findViewById(R.id.exercise_number_view);
            nameView = (TextView) view.findViewById(R.id.exercise_name_view);
            descriptionView = (TextView) view.findViewById(R.id.exercise_description_view);
            offlinePinView = (ImageView) view.findViewById(R.id.offline_pin_image_view);
            movieView = (ImageView) view.findViewById(R.id.movie_image_view);
            spacerView = view.findViewById(R.id.spacer_view);

            ExerciseViewHolder exerciseViewHolder = new ExerciseViewHolder(numberView, nameView,
                    descriptionView, offlinePinView, movieView, spacerView);
            view.setTag(exerciseViewHolder);
        } else {
            ExerciseViewHolder holder = (ExerciseViewHolder) view.getTag();
            numberView = holder.numberView;
            nameView = holder.nameView;
            descriptionView = holder.descriptionView;
            offlinePinView = holder.offlinePinView;
            movieView = holder.movieView;
            spacerView = holder.spacerView;
        }

        Workout exercise = getExercise(position);
        numberView.setText(String.valueOf(exercise.getNumber()));
        nameView.setText(exercise.getName());
        descriptionView.setText(exercise.getDescription());
        // BooleanUtils.isTrue treats null as false, so a workout absent from the map hides the
        // pin.
        if (BooleanUtils.isTrue(downloadStates.get(exercise.getId()))) {
            offlinePinView.setVisibility(View.VISIBLE);
        } else {
            offlinePinView.setVisibility(View.GONE);
        }
        setVideoClickListener(movieView, exercise);
        // The sets container is looked up on each bind rather than cached in the holder, and its
        // contents are rendered again from the exercise's sets.
        LinearLayout sets = (LinearLayout) view.findViewById(R.id.sets);
        new SetListRenderer().renderSets(exercise.getSets(), context, sets, false);

        view.setOnClickListener(null);

        // Extra spacing after the last exercise of the list
        if (exercises.size() == exercise.getNumber()) {
            // This holds only when exercise numbers run from 1 to the list size; for example, with
            // 5 exercises the one numbered 5 gets the spacer.
            spacerView.setVisibility(View.VISIBLE);
        } else {
            spacerView.setVisibility(View.GONE);
        }
        return view;
    }
}
