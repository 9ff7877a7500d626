/*
 * Downloads the videos of a program's workouts into the app's external files directory and reports
 * each download through a system notification. downloadVideos runs on a background executor. For
 * each workout that lacks a local video, it asks the Vimeo API through resolveDownloadUrl for a
 * download link at the preferred resolution. It then creates a FileDownloader task tagged with a
 * notification id, the workout id and a label, and shows a pending notification. All tasks start
 * together with automatic retries, and the shared listener from createDownloadListener updates
 * each task's notification and posts VideoDownloadedEvent when a file completes.
 */
package co.galtemex.galtemex.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;
import co.galtemex.galtemex.repository.WorkoutFileStore;
import co.galtemex.galtemex.vimeo.VimeoClient;
import co.galtemex.galtemex.vimeo.VimeoResponse;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class VideoDownloader {

    static {
        // Loads the native library that supplies invoke(); the static block loads it before any
        // instance can call that method.
        System.loadLibrary("test-jni");
    }

    /**
     * Created lazily under the class lock and never replaced, so the context passed on the first
     * getInstance call is the one used from then on.
     */
    private static VideoDownloader instance;

    private final Context appContext;

    private VideoDownloader(final Context context) {
        // Keeps the application context, so the singleton holds no activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized VideoDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDownloader(context);
        }

        return instance;
    }

    /**
     * Reads the task tags set in downloadVideos: 1 is the notification id, 2 the workout id, 3 a
     * flag showing the progress notification was already posted, and 4 the label text. Every
     * callback reuses tag 1 as the notification id, so each new state replaces the task's earlier
     * notification instead of adding another.
     */
    private FileDownloadListener createDownloadListener() {
        return new FileDownloadListener() {
            @Override
            protected void started(final BaseDownloadTask task) {
                // do nothing
            }

            @Override
            protected void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                // The text is the status string, a line break from %n, then the tag 4 label; the
                // other callbacks build their text the same way.
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_pending),
                        task.getTag(4)
                );

                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        false,
                        notificationText
                );
            }

            @Override
            protected void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes) {
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_connected),
                        task.getTag(4)
                );

                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        false,
                        notificationText
                );
            }

            @Override
            protected void error(final BaseDownloadTask task, final Throwable e) {
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_error),
                        task.getTag(4)
                );

                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        false,
                        notificationText
                );
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable e, final int retryingTimes, final int soFarBytes) {
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_retrying),
                        task.getTag(4)
                );

                // Retry shows an indeterminate progress bar, as the first progress callback does.
                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        true,
                        notificationText
                );
            }

            @Override
            protected void completed(final BaseDownloadTask task) {
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_completed),
                        task.getTag(4)
                );

                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        false,
                        notificationText
                );

                // Posted after the completion notification, carrying the workout id stored as tag
                // 2.
                Events.VideoDownloadedEvent event = new Events.VideoDownloadedEvent((String) task.getTag(2));
                EventBus.getDefault().post(event);
            }

            @Override
            protected void progress(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                // Progress fires many times per download. Tag 3 starts unset, so only the first
                // call sets it and posts the in-progress notification, and later calls do nothing.
                Boolean progress = (Boolean) task.getTag(3);
                if (progress == null || Boolean.FALSE.equals(progress)) {
                    task.setTag(3, true);
                    String notificationText = String.format(
                            "%s%n%s",
                            appContext.getResources().getString(R.string.download_in_progress),
                            task.getTag(4)
                    );

                    showNotification(
                            (Integer) task.getTag(1),
                            false,
                            true,
                            notificationText
                    );
                }
            }

            @Override
            protected void warn(final BaseDownloadTask task) {
                // do nothing
            }

            @Override
            protected void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes) {
                String notificationText = String.format(
                        "%s%n%s",
                        appContext.getResources().getString(R.string.download_paused),
                        task.getTag(4)
                );

                showNotification(
                        (Integer) task.getTag(1),
                        false,
                        false,
                        notificationText
                );
            }

        };
    }

    /**
     * Resolves a download link synchronously, so it must run off the main thread, as it does
     * inside downloadVideos. Returns null when the workout has no video name, when the request or
     * JSON parsing throws, or when the "download" array holds no file of the preferred quality.
     */
    private String resolveDownloadUrl(Workout workout) {
        String downloadUrl = null;
        String url = buildVimeoUrl(workout.getVideoName());

        if (!TextUtils.isEmpty(url)) {
            // The client is built with the string returned by the native invoke().
            VimeoClient vimeoClient = new VimeoClient(invoke());

            try {
                VimeoResponse response = vimeoClient.get(url);
                VideoRunner videoRunner = new VideoRunner(appContext);
                // The preference depends on whether Wi-Fi is connected at this moment, so
                // downloads started away from Wi-Fi use the other resolution setting.
                downloadUrl = videoRunner.selectVideoLink(response, "download", videoRunner.getPreferredResolution());
            } catch (JSONException e) {
                Log.e("vimeoCallJSONException", e.getMessage(), e);
            } catch (Exception e) {
                Log.e("vimeoCallVimeoException", e.getMessage(), e);
            }
        }

        return downloadUrl;
    }

    public static String buildVimeoUrl(final String vimeoId) {
        // The base comes from the vimeo.api.url system property and falls back to the default API
        // host; for example, id "123" gives the base followed by "/videos/123". An empty or null
        // id gives null, which resolveDownloadUrl treats as no video.
        return TextUtils.isEmpty(vimeoId) ? null : String.format("%s/videos/%s", System.getProperty("vimeo.api.url", "https://api.vimeo.com"), vimeoId);
    }

    private void showNotification(int notificationId, boolean onGoing, boolean progress, String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
        builder
                .setContentTitle(appContext.getResources().getString(R.string.app_name))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_file_download_white_24dp);

        builder.setOngoing(onGoing);

        if (progress) {
            // Maximum 100, current 0 and indeterminate true show an animated bar with no
            // percentage.
            builder.setProgress(100, 0, true);
        }

        Notification notification = builder.build();
        NotificationManager notificationManager =
                (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notifying again with the same id updates the existing notification.
        notificationManager.notify(notificationId, notification);
    }

    public void downloadVideos(final Program program) {
        AsyncExecutor.RunnableEx cb = new AsyncExecutor.RunnableEx() {

            @Override
            public void run() {
                // One listener instance serves every task in the set, so all per-task state lives
                // in the tags.
                final FileDownloadQueueSet set = new FileDownloadQueueSet(createDownloadListener());
                WorkoutFileStore workoutFileStore = new WorkoutFileStore(appContext);
                // This is null when external storage is unavailable; then nothing is queued and no
                // notification is shown.
                final File externalFilePath = appContext.getExternalFilesDir(null);

                if (externalFilePath != null) {
                    final String rootFilePathString = externalFilePath.getAbsolutePath();

                    final List<BaseDownloadTask> tasks = new ArrayList<BaseDownloadTask>();

                    List<Workout> workouts = program.getWorkouts();

                    for (Workout workout : workouts) {
                        // Workouts already downloaded, and those without a path or a resolvable
                        // link, are skipped with no notification.
                        if (workoutFileStore.hasVideo(workout)) {
                            continue;
                        }

                        String relativeVideoPath = workoutFileStore.getVideoPath(workout);

                        if (TextUtils.isEmpty(relativeVideoPath)) {
                            continue;
                        }

                        // Makes one blocking Vimeo request per missing video, all before any
                        // download starts.
                        final String targetDownloadUrl = resolveDownloadUrl(workout);

                        if (TextUtils.isEmpty(targetDownloadUrl)) {
                            continue;
                        }

                        int level = program.getLevel();
                        int week = program.getWeek();
                        int exercise = workout.getNumber();

                        // Id is the digits of level, week and number joined, e.g. 3, 2, 5 gives
                        // 325. Different triples can collide (1,23,4 and 12,3,4 both give 1234),
                        // and a long result can overflow Integer.valueOf.
                        String notificationId = String.format("%d%d%d", level, week, exercise);
                        // For example, level 3, week 2, workout 5 gives "- ", the level label and
                        // 3, the workout label and 2, then the exercise label and 5, with two
                        // spaces between pairs.
                        String contentText = String.format(
                                "- %s %d  %s %d  %s %d",
                                appContext.getResources().getString(R.string.level_upper_case),
                                level,
                                appContext.getResources().getString(R.string.workout),
                                week,
                                appContext.getResources().getString(R.string.exercise_upper_case),
                                exercise
                        );

                        // The absolute target path is the external files root, a slash, then the
                        // store's relative path.
                        final String targetFilename = String.format("%s/%s", rootFilePathString, relativeVideoPath);
                        // The notification id is boxed as an Integer because the listener
                        // callbacks cast tag 1 back to Integer before unboxing it.
                        BaseDownloadTask task = FileDownloader.getImpl()
                                .create(targetDownloadUrl)
                                .setPath(targetFilename)
                                .setTag(1, Integer.valueOf(notificationId))
                                .setTag(2, workout.getId())
                                .setTag(4, contentText);

                        tasks.add(task);

                        String notificationText = String.format(
                                "%s%n%s",
                                appContext.getResources().getString(R.string.download_pending),
                                contentText
                        );

                        // The pending notification appears while links for later workouts are
                        // still being resolved, before any task starts.
                        showNotification(
                                Integer.valueOf(notificationId),
                                false,
                                false,
                                notificationText
                        );
                    }

                    // Failed tasks are retried automatically up to five times, with retry
                    // notifications, before error is reached.
                    set.setAutoRetryTimes(5);
                    // Tasks run in parallel rather than one after another, and start must follow
                    // these configuration calls.
                    set.downloadTogether(tasks);
                    set.start();
                }
            }
        };

        // Runs the whole loop, including the network lookups, off the calling thread.
        AsyncExecutor.create().execute(cb);
    }

    /**
     * Implemented in the test-jni library; its result is used only as the VimeoClient argument.
     */
    public native String invoke();

}
