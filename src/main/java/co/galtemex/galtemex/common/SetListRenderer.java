/*
 * Renders a list of exercises as inflated set rows inside a LinearLayout. Each call replaces any
 * rows already there and can append a fixed-height blank view at the end.
 */
package co.galtemex.galtemex.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Exercise;

import java.util.List;

public class SetListRenderer {

    /**
     * Fills the layout with one row per set, optionally followed by a spacer view.
     */
    public void renderSets(final List<Exercise> exercises, final Context applicationContext, final LinearLayout parent, boolean addSpacer) {
        // Clears earlier rows, so calling this again rebuilds the list instead of appending to it.
        if (parent.getChildCount() > 0) {
            parent.removeAllViewsInLayout();
        }

        for (Exercise exercise : exercises) {
            LayoutInflater inflater = LayoutInflater.from(applicationContext);
            View view = inflater.inflate(R.layout.set_list_item, null, false);

            TextView index = (TextView) view.findViewById(R.id.set_number);
            TextView reps = (TextView) view.findViewById(R.id.set_text_1);
            TextView description = (TextView) view.findViewById(R.id.set_description);

            index.setText(String.valueOf(exercise.getNumber()));

            StringBuilder sb = new StringBuilder();

            // Shows exactly one of max, reps or time, in that priority, and a set with none of
            // them starts with empty text. For example, reps 12, name "Squat" and break 60 give
            // "12" plus the reps string, then " Squat", then " | " and formatDuration(60).
            if (Boolean.TRUE.equals(exercise.getMax())) {
                sb.append(applicationContext.getString(R.string.max));
            } else if (exercise.getReps() != null) {
                sb.append(String.format("%d%s", exercise.getReps(), applicationContext.getString(R.string.reps)));
            } else if (exercise.getTime() != null) {
                sb.append(AppUtils.formatDuration(exercise.getTime()));
            }

            if (!TextUtils.isEmpty(exercise.getName())) {
                sb.append(String.format(" %s", exercise.getName()));
            }

            // A null or zero break adds nothing.
            if (exercise.getBreakTime() != null && !exercise.getBreakTime().equals(0)) {
                sb.append(String.format(" | %s", AppUtils.formatDuration(exercise.getBreakTime())));
            }

            reps.setText(sb.toString());

            // Each row is freshly inflated, so hiding the description never needs undoing on a
            // later pass.
            if (TextUtils.isEmpty(exercise.getDescription())) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(exercise.getDescription());
            }

            parent.addView(view);
        }

        if (addSpacer) {
            View spacer = new View(applicationContext);
            // The minimum height is in pixels, not density-independent units.
            spacer.setMinimumHeight(200);
            parent.addView(spacer);
        }
    }

}
