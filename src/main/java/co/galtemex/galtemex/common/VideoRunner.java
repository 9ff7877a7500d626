/*
 * Plays workout videos from a local file or from a stream link looked up on Vimeo, and picks file
 * links from Vimeo responses by preferred resolution. For a local path, playWorkout starts
 * VideoActivity directly. Otherwise a VimeoLinkTask fetches the response in the background, then
 * either sets the URI on a given video view or builds an intent that passes through the Wi-Fi
 * check. The workoutId field carries the workout from playWorkout to that later intent.
 * VideoDownloader also uses selectVideoLink and getPreferredResolution.
 */
package co.galtemex.galtemex.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import co.galtemex.galtemex.activity.VideoActivity;
import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Workout;
import co.galtemex.galtemex.repository.WorkoutFileStore;
import co.galtemex.galtemex.vimeo.VimeoClient;
import co.galtemex.galtemex.vimeo.VimeoResponse;

import com.devbrackets.android.exomedia.EMVideoView;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoRunner {

    static {
        // Supplies the native video() method used by VimeoLinkTask.
        System.loadLibrary("test-jni");
    }

    private final Context context;
    /**
     * Set only by playWorkout and read in onPostExecute; streamVideo leaves it as it was.
     */
    private String workoutId;

    public VideoRunner(final Context context) {
        this.context = context;
    }

    /**
     * OK starts the video, and if the checkbox is ticked it first stores "no_wifi_warning" as
     * false, so startVideoActivity skips this dialog from then on. Cancel closes the dialog
     * without playing.
     */
    private void showWifiWarning(final Intent videoIntent) {
        AlertDialog.Builder b = new AlertDialog.Builder(this.context);
        LayoutInflater factory = LayoutInflater.from(this.context);
        final View view = factory.inflate(R.layout.no_wifi_warning, null);

        b.setView(view);
        b.setPositiveButton(this.context.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {

                CheckBox checker = (CheckBox) view.findViewById(R.id.no_wifi_warning_pref);

                if (checker.isChecked()) {
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("no_wifi_warning", false);
                    editor.apply();
                }

                context.startActivity(videoIntent);
            }
        });

        b.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int which) {
            }
        });

        AlertDialog ad = b.create();

        ad.show();
    }

    private void startVideoActivity(final Intent videoIntent) {

        boolean connectedToWifi = AppUtils.isWifiConnected(context);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

        boolean volumePref = preferences.getBoolean("no_wifi_warning", true);

        // Warns only when Wi-Fi is down and the preference is still true, which is its default; on
        // Wi-Fi, or after the user opts out, playback starts at once.
        if (!connectedToWifi && volumePref) {
            showWifiWarning(videoIntent);
        } else {
            this.context.startActivity(videoIntent);
        }
    }

    private Intent createVideoIntent(final String workoutId, final String videoPath, final String videoUri) {
        Intent intent = new Intent(this.context, VideoActivity.class);

        // Exactly one source extra is set, and a local path takes precedence over the URI.
        if (TextUtils.isEmpty(videoPath)) {
            intent.putExtra("co.galtemex.galtemex.videoUri", videoUri);
        } else {
            intent.putExtra("co.galtemex.galtemex.videoPath", videoPath);
        }

        intent.putExtra("co.galtemex.galtemex.workoutId", workoutId);

        return intent;
    }

    /**
     * Returns the file's path, or null when the file store returns no file for the workout.
     */
    public static String getVideoFile(Context context, Workout workout) {
        String videoPath = null;
        WorkoutFileStore workoutFileStore = new WorkoutFileStore(context);
        File videoFile = workoutFileStore.getVideoFile(workout);

        if (videoFile != null) {
            videoPath = videoFile.getPath();
        }

        return videoPath;
    }

    public String getPreferredResolution() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String defaultPref = "SD";
        boolean connectedToWifi = AppUtils.isWifiConnected(this.context);
        // Wi-Fi and other connections have separate settings, and both default to "SD".
        String key = connectedToWifi ? "download_resolution_wifi_connection" : "download_resolution_internet_connection";

        return preferences.getString(key, defaultPref);
    }

    public String selectVideoLink(VimeoResponse vimeoResponse, String arrayKey, String quality) throws JSONException {
        String videoLink = null;

        // Returns null for a null response, an empty key or quality, or a quality other than HD or
        // SD.
        if (vimeoResponse != null && !TextUtils.isEmpty(arrayKey) && !TextUtils.isEmpty(quality)) {
            JSONArray fileArray = vimeoResponse.getJson().getJSONArray(arrayKey);

            int maxHeight = 0;
            int height = 1080; // initialize to 1080 to catch the lowest resolution


            // Only entries whose quality matches, ignoring case, are considered. HD keeps the link
            // of the tallest file, and SD keeps the shortest one under 1080. For example, SD
            // heights 720, 360 and 540 pick 360, and HD heights 720 and 1080 pick 1080.
            for (int i = 0; i < fileArray.length(); i++) {
                JSONObject file = fileArray.getJSONObject(i);

                if (quality.equalsIgnoreCase(file.getString("quality"))) {
                    // The height is read as a string and parsed to an int.
                    int fileHeight = Integer.valueOf(file.getString("height"));

                    if ("HD".equalsIgnoreCase(quality) && fileHeight > maxHeight) {
                        videoLink = file.getString("link");
                        maxHeight = fileHeight; // set new highest height
                    } else if ("SD".equalsIgnoreCase(quality) && fileHeight < height) {
                        videoLink = file.getString("link");
                        height = fileHeight; // set new lowest height
                    }
                }
            }
        }

        return videoLink;
    }

    public native String video();

    public void streamVideo(EMVideoView emVideoView, String videoId) {
        // Does nothing for an empty id or a missing view.
        if (!AppUtils.isNotEmpty(videoId) || emVideoView == null) {
            return;
        }

        VimeoLinkTask vimeoLinkTask = new VimeoLinkTask(emVideoView);
        vimeoLinkTask.execute(videoId);
    }

    public void playWorkout(final String workoutId, final String videoPath, final String videoUri) {
        this.workoutId = workoutId;

        if (TextUtils.isEmpty(videoPath)) {
            // With neither a path nor a URI, nothing happens.
            if (AppUtils.isNotEmpty(videoUri)) {
                // A null view makes onPostExecute open VideoActivity through the Wi-Fi check.
                VimeoLinkTask vimeoLinkTask = new VimeoLinkTask(null);
                vimeoLinkTask.execute(videoUri);
            }
        } else { // we already have the local video.
            // Local playback skips the Wi-Fi warning.
            Intent intent = createVideoIntent(workoutId, videoPath, null);
            this.context.startActivity(intent);
        }
    }

    /**
     * Async task utility class to get the proper Vimeo video Uri and then either set 'videoView' to
     * the Uri or open the video in the video activity
     */
    private class VimeoLinkTask extends AsyncTask<String, Integer, VimeoResponse> {

        private EMVideoView videoView;

        public VimeoLinkTask(final EMVideoView videoView) {
            this.videoView = videoView;
        }

        @Override
        protected VimeoResponse doInBackground(final String... params) {
            VimeoResponse vimeoResponse = null;

            if (params.length > 0) {
                // Built with the native video() result. Only the first parameter is requested, and
                // any failure leaves the result null.
                VimeoClient vimeoClient = new VimeoClient(video());
                try {
                    vimeoResponse = vimeoClient.get(params[0]);
                } catch (Exception e) {
                    Log.e("VimeoLinkTaskException", e.getMessage(), e);
                }
            }

            return vimeoResponse;
        }

        @Override
        protected void onPostExecute(final VimeoResponse result) {
            // A null response ends the task with no message; the toast appears only when a
            // response arrived but no link matched.
            if (result != null) {
                String videoLink = null;
                String videoQuality = getPreferredResolution();

                try {
                    // Streaming reads the "files" array, while VideoDownloader reads "download".
                    videoLink = selectVideoLink(result, "files", videoQuality);
                } catch (JSONException e) {
                    Log.e("vimeoCallJSONException", e.getMessage(), e);
                }

                if (TextUtils.isEmpty(videoLink)) {
                    Toast.makeText(context, context.getText(R.string.video_stream_failed), Toast.LENGTH_SHORT).show();
                } else {
                    if (videoView != null) {
                        videoView.setVideoURI(Uri.parse(videoLink));
                    } else {
                        Intent videoIntent = createVideoIntent(workoutId, null, videoLink);
                        startVideoActivity(videoIntent);
                    }
                }
            }
        }

    }

}
