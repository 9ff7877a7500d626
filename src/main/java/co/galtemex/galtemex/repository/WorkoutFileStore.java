package co.galtemex.galtemex.repository;

import android.content.Context;
import android.util.Log;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * File system access to load workout data from.
 */
public class WorkoutFileStore {

    private final Context context;

    /**
     * Create new <code>WorkoutFileStore</code> instance.
     *
     * @param context the application context
     */
    public WorkoutFileStore(Context context) {
        this.context = context;
    }

    /**
     * Returns null when external storage is unavailable. mkdirs creates the folder as a side
     * effect, and its result is ignored. A null name gives a folder called "null", as in
     * getVideoPath.
     */
    private File getExternalDir(Context context, String dirName) {
        File file = null;
        if (AppUtils.isExternalStorageMounted()) {
            file = new File(context.getExternalFilesDir(null), String.valueOf(dirName));
            file.mkdirs();
        }
        return file;
    }

    /**
     * For example, week 4 gives "workout-4".
     */
    private String getWorkoutFolderName(Program program) {
        return String.format("workout-%d", program.getWeek());
    }

    /**
     * Only levels 1 to 3 map to a folder. Any other value, none, or a null program, gives null.
     */
    private String getLevelFolderName(Program program) {
        String name = null;
        if (program != null && program.getLevel() != null) {
            switch (program.getLevel()) {
                case 1:
                    name = "level-1";
                    break;
                case 2:
                    name = "level-2";
                    break;
                case 3:
                    name = "level-3";
                    break;
            }
        }
        return name;
    }

    /**
     * Get video asset file for a workout exercise.
     *
     * @param exercise the exercise
     * @return the video file or <code>null</code> if it does not exist
     */
    public File getVideoFile(Workout exercise) {
        File result = null;
        // A null level name yields a folder literally called "null" under the external files
        // directory.
        File dir = getExternalDir(context, getLevelFolderName(exercise.getProgram()));
        if (dir != null) {
            File videoFile = new File(
                    String.format("%s/%s/%s.mp4", dir.getPath(),
                            getWorkoutFolderName(exercise.getProgram()), exercise.getVideoName()));
            // Only an existing regular file counts; a missing file or a directory gives null.
            if (videoFile.isFile()) {
                result = videoFile;
            }
        }
        return result;
    }

    /**
     * Get workout directory. It will be the parent of all the workout assets (videos).
     *
     * @param program the workout program
     * @return the workout directory, or <code>null</code> when external storage is unavailable
     */
    public File getWorkoutDir(Program program) {
        File dir = getExternalDir(context, getLevelFolderName(program));
        return dir == null ? null : new File(
                String.format("%s/%s", dir.getPath(), getWorkoutFolderName(program)));
    }

    /**
     * Read the workouts XML file from the raw resources.
     *
     * @return the XML as a <code>String</code>
     */
    public String readWorkoutsXml() {
        // Read errors are logged and whatever was copied so far is returned, possibly an empty
        // string.
        InputStream is = context.getResources().openRawResource(R.raw.workouts);
        StringWriter writer = new StringWriter();
        try {
            if (is != null) {
                IOUtils.copy(is, writer, "UTF-8");
            }
        } catch (IOException e) {
            Log.e("FileUtils", e.getMessage(), e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
        return writer.toString();
    }

    /**
     * Returns true only if the file existed and the delete call did not throw.
     */
    public boolean deleteFile(File file) {
        boolean result = false;
        if (file != null && file.exists()) {
            try {
                FileUtils.deleteDirectory(file);
                result = true;
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    public boolean hasVideo(Workout workout) {
        File video = getVideoFile(workout);
        return video != null && video.isFile();
    }

    /**
     * The relative path has no storage prefix. For example: "level-2/workout-4/name.mp4".
     */
    public String getVideoPath(Workout workout) {
        return String.format("%s/%s/%s.mp4",
                getLevelFolderName(workout.getProgram()),
                getWorkoutFolderName(workout.getProgram()),
                workout.getVideoName());
    }
}
