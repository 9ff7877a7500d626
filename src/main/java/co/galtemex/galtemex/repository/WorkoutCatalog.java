/*
 * Keeps the list of programs parsed from the bundled workouts XML as one shared instance. It
 * parses the XML again when the default locale changes to or from pl_PL.
 */
package co.galtemex.galtemex.repository;

import android.content.Context;

import co.galtemex.galtemex.model.Program;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class WorkoutCatalog {

    private static WorkoutCatalog instance;

    /**
     * The parsed programs; each load replaces the whole list.
     */
    private List<Program> workouts;

    /**
     * The default locale at the last load, which reloadIfLocaleChanged compares against.
     */
    private Locale locale;

    private WorkoutCatalog(Context context) {
        loadWorkouts(context);
    }

    public static synchronized WorkoutCatalog getInstance(Context context) {
        if (instance == null) {
            instance = new WorkoutCatalog(context);
        } else {
            instance.reloadIfLocaleChanged(context);
        }
        return instance;
    }

    private void loadWorkouts(Context context) {
        WorkoutFileStore fileStore = new WorkoutFileStore(context.getApplicationContext());
        workouts = WorkoutXmlReader.parse(fileStore.readWorkoutsXml());
        locale = Locale.getDefault();
    }

    /**
     * Reloads only when the locale has changed and one side of the change is pl_PL. Example: en_US
     * to de_DE keeps the current list, while en_US to pl_PL, or pl_PL to de_DE, parses it again.
     */
    private void reloadIfLocaleChanged(Context context) {
        Locale eng = Locale.getDefault();
        boolean should = false;
        if (!eng.equals(locale)) {
            Locale deu = new Locale("pl", "PL");
            if (deu.equals(eng) || deu.equals(locale)) {
                should = true;
            }
        }
        if (should) {
            loadWorkouts(context);
        }
    }

    /**
     * Searches the list in order for a matching id. A null or blank id returns null at once, and
     * so does an id that no program has.
     */
    public Program findById(String programId) {
        if (StringUtils.isNotBlank(programId)) {
            for (Program program : workouts) {
                if (programId.equals(program.getId())) {
                    return program;
                }
            }
        }
        return null;
    }

    /**
     * Compares against getLevel, the XML level attribute; programs without a
     * level never match a nonzero level.
     */
    public List<Program> getWorkoutsByLevel(int level) {
        List<Program> selected = new ArrayList<Program>();

        for (Program workout : workouts) {
            if (workout.getLevel() == level) {
                selected.add(workout);
            }
        }

        return selected;
    }
}
