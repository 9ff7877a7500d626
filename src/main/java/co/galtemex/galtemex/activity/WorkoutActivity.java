/*
 * Runs one workout program on screen, exercise by exercise and set by set, with a bound
 * WorkoutService that owns the countdown timer. Each exercise starts in a get-ready countdown,
 * then moves through its sets, with a break after each group of sets, and ends with the
 * program-completed view. Timer start, tick and finish events come back over EventBus to the
 * onEvent methods. The finish handler chooses the next step from the `mode` string and the
 * `inBreak` flag. The main floating button is rebound at every step to start, pause, resume, skip
 * or done, and a two-line notification mirrors the current state through the service.
 */
package co.galtemex.galtemex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.common.Events;
import co.galtemex.galtemex.common.SetListRenderer;
import co.galtemex.galtemex.common.VideoDownloader;
import co.galtemex.galtemex.common.VideoRunner;
import co.galtemex.galtemex.common.WhistlePlayer;
import co.galtemex.galtemex.model.Exercise;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Workout;
import co.galtemex.galtemex.repository.WorkoutCatalog;
import co.galtemex.galtemex.service.WorkoutService;

import com.devbrackets.android.exomedia.EMVideoView;
import com.devbrackets.android.exomedia.widget.VideoSurfaceView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import de.greenrobot.event.EventBus;

import java.util.Iterator;
import java.util.ListIterator;

import org.apache.commons.lang3.BooleanUtils;

public class WorkoutActivity extends GoogleFitActivity {

    /**
     * Modes of the main floating button; setButtonState maps each one to a show method that sets
     * the icon and replaces the click listener.
     */
    private enum ButtonState {

        START,
        PAUSE,
        SKIP,
        DONE
    }

    private Menu optionsMenu;

    private Toolbar toolbar2;

    /**
     * Holds the connection used both to bind in onCreate and to unbind in quitWorkout, so the same
     * instance must be kept for the activity's lifetime.
     */
    private WorkoutActivity.ServiceBinding serviceBinding;

    /**
     * Set on connect and cleared on disconnect or quit; quitWorkout only stops the timer and
     * unbinds while it is true, so unbinding happens at most once per binding.
     */
    private boolean serviceBound = false;

    private InterstitialAd interstitialAd;

    /**
     * Program loaded in readIntent; its getWorkouts() list is what exerciseIterator walks and what
     * peekNextExercise and showProgress index into.
     */
    private Program workout;

    /**
     * Cursor over the program's exercises; its nextIndex() is one past the current exercise, which
     * is what onSaveInstanceState stores.
     */
    private ListIterator<Workout> exerciseIterator;

    /**
     * Iterator over the current exercise's sets, recreated in startExercise and advanced only by
     * nextSet.
     */
    private Iterator<Exercise> setIterator;

    private Workout currentExercise;

    private Exercise currentSet;

    /**
     * Number of sets taken in the current group by nextSet, used to highlight and later remove
     * that many rows from the top of the set list; zeroed when the break shows the next exercise
     * so no rows are removed.
     */
    private int setCount;

    /**
     * True when nextSet merged more than one set into the current group because the earlier sets
     * had no break.
     */
    private boolean superset;

    private boolean paused;

    /**
     * True between the end of a set group and the start of the next one; nextPhase flips it on
     * every call.
     */
    private boolean inBreak;

    /**
     * Either the prepare-for-exercise string or the exercise string; null until prepareExercise
     * runs, in which case timer-finish events do nothing.
     */
    private String mode;

    /**
     * Taken once in onCreate and passed to createFitSession when the program completes.
     */
    private long startTime;

    private WorkoutService workoutService;

    private WhistlePlayer timer;

    /**
     * Wraps the service connection and remembers the string given at construction, which is shown
     * as the counter value in the first notification once the service connects.
     */
    private class ServiceBinding {

        private final String workoutId;

        public ServiceBinding(String workoutId) {
            this.workoutId = workoutId;
        }

        private final ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                // The cast assumes the service is bound in-process, which holds here because
                // bindService targets WorkoutService by class.
                WorkoutService.LocalBinder binder = (WorkoutService.LocalBinder) service;
                workoutService = binder.getService();
                serviceBound = true;
                // onCreate constructs the binding with the prepare time, so the first notification
                // shows the get-ready countdown value before any timer tick arrives.
                updateNotification(ServiceBinding.this.workoutId);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                serviceBound = false;
            }
        };

        public ServiceConnection getConnection() {
            return serviceConnection;
        }
    }

    @Override
    public void onFitFinished() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        toolbar2 = (Toolbar) findViewById(R.id.workout_activity_toolbar);
        toolbar2.setNavigationIcon(R.drawable.ic_close_white_24dp);
        setSupportActionBar(toolbar2);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // The ad listener reloads a fresh ad and finishes the activity when the ad closes, because
        // quitWorkout shows the ad instead of calling finish when one is loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id_after_workout));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Call finish(), which was stopped when interstitial ad was shown.
                WorkoutActivity.this.loadAd();
                WorkoutActivity.this.finish();
            }
        });
        loadAd();
        // The string passed here is the prepare-time preference, not an id; it only feeds the
        // first notification text.
        serviceBinding = new WorkoutActivity.ServiceBinding(getPrepareTime());
        connectIfNeeded();
        // Must run before prepareExercise so that currentExercise and exerciseIterator are set
        // when the first exercise is drawn.
        readIntent(savedInstanceState);
        timer = new WhistlePlayer(this);
        timer.load();
        setNavigationAction(true);
        initVideoButton();
        setButtonState(WorkoutActivity.ButtonState.START);
        // BIND_AUTO_CREATE creates the service if needed; until onServiceConnected runs,
        // workoutService is null, so updateNotification skips its call.
        bindService(new Intent(this, WorkoutService.class), serviceBinding.getConnection(), Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);
        startTime = AppUtils.now();
        prepareExercise();
        // Registered last and unregistered in onDestroy; the onEvent methods below are found by
        // EventBus through their name and parameter type.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 of the inflated menu is treated as mute and item 1 as unmute by the helpers
        // below, so the order of items in the menu resource matters.
        getMenuInflater().inflate(R.menu.menu_workout, menu);
        optionsMenu = menu;
        initMuteItem();
        initUnmuteItem();
        // Exactly one of the two items is made visible, matching the stored muted flag, which
        // defaults to false and so shows mute first.
        if (PreferenceManager.getDefaultSharedPreferences(this.getBaseContext())
            .getBoolean("volume_muted", false)) {
            setUnmuteItemVisible(true);
        } else {
            setMuteItemVisible(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // quitWorkout may show the interstitial ad; if none is loaded it calls finish, which has
        // no further effect here because the activity is already being destroyed.
        quitWorkout();
    }

    /**
     * A finished get-ready countdown starts the exercise; a finished set or break timer advances
     * through nextPhase, which decides from inBreak whether a break or the next set follows.
     */
    public void onEvent(Events.OnTimerFinishEvent event) {
        if ("co.galtemex.workoutModePrepareForExercise".equals(mode)) {
            startExercise();
        } else if ("co.galtemex.workoutModeExercise".equals(mode)) {
            nextPhase();
        }
    }

    /**
     * Start and tick events both carry the display value of the remaining time, written to the
     * toolbar counter and the notification.
     */
    public void onEvent(Events.OnTimerStartEvent event) {
        String value = event.getValue();

        setCounter(value);
        updateNotification(value);
    }

    public void onEvent(Events.OnTimerTickEvent event) {
        String value = event.getValue();

        setCounter(value);
        updateNotification(value);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the stored preference as a string with the resource default as fallback; callers
     * parse it with Integer.parseInt when starting the timer, so a non-numeric value would throw
     * there.
     */
    private String getPrepareTime() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        return sharedPreferences.getString(
            "prepare_for_exercise_time",
            getString(R.string.pref_default_prepare_for_exercise_time));
    }

    /**
     * Alternates between ending a set group, which starts a break, and ending a break, which
     * starts the next group; it is entered from timer finish, the done button and skip.
     */
    private void nextPhase() {
        if (inBreak) {
            inBreak = false;
            // Removes the finished group's rows first so the highlight in nextSet lands on the
            // rows of the new group, which are now at the top.
            removeFinishedSets();
            nextSet();
            if (currentSet == null) {
                // When no sets remain, the exercise is over and the next exercise's get-ready
                // phase begins.
                nextExercise();
            } else {
                showSetState();
                startSet();
            }
        } else {
            inBreak = true;
            showBreakState();
            setButtonState(ButtonState.SKIP);
            // The break length comes from the last set of the group, because nextSet leaves
            // currentSet on the group's final set.
            Integer duration = currentSet.getBreakTime();
            // nextSet only stops on a set with a null or zero break when the iterator is
            // exhausted, so a zero break here means the exercise has no sets left and the code
            // goes straight to the next exercise.
            if (duration != null && duration > 0) {
                timer.playSecondWhistle();
                startTimer(duration);
                // A set number equal to the set count means this was the last set, so the break
                // view previews the next exercise's name and sets while the timer runs.
                if (currentExercise != null
                    && currentExercise.getSets().size() == currentSet.getNumber()) {
                    // show next exercise
                    Workout nextWorkout = peekNextExercise();
                    if (nextWorkout != null) {
                        TextView state = (TextView) findViewById(R.id.state);
                        state.setText(String.format("%s - %s", getString(R.string.breakk).toUpperCase(), getString(R.string.next_exercise)));
                        showName(null, nextWorkout, false);
                        renderSets(nextWorkout);
                        // The preview's rows must not be removed when the break ends, so the count
                        // of rows to remove is reset.
                        setCount = 0;
                    }
                }
            } else {
                nextExercise();
            }
        }
    }

    /**
     * Removes setCount rows from the top of the list, stopping early if the list runs out; for
     * example, with a two-set superset just done, the first two rows are removed.
     */
    private void removeFinishedSets() {
        LinearLayout sets = (LinearLayout) findViewById(R.id.sets);
        if (sets.getChildCount() > 0) {
            for (int i = 0; i < this.setCount && sets.getChildCount() > 0; i++) {
                sets.removeViewAt(0);
            }
        }
    }

    private void startSet() {
        // A set with a time gets a countdown and a pause button; a set without a time waits for
        // the done button, with the counter cleared.
        String mode = getTimerMode(currentSet);
        if (!TextUtils.isEmpty(mode)) {
            if ("START_NEW_COUNT_DOWN_TIMER".equals(mode)) {
                startTimer(currentSet.getTime());
                setButtonState(ButtonState.PAUSE);
            } else if ("WAIT_FOR_USER_ACTION".equals(mode)) {
                setButtonState(ButtonState.DONE);
                // Passing null leaves the timer value out of the notification text for a set
                // without a timer.
                updateNotification(null);
                setCounter("");
            }
            // The first whistle sounds for both timer modes, but not when getTimerMode returns
            // null for a missing set.
            timer.playFirstWhistle();
        }
    }

    private void showGetReadyState() {
        TextView state = (TextView) findViewById(R.id.state);
        state.setText(getString(R.string.getready).toUpperCase());
    }

    private void showSetState() {
        TextView state = (TextView) findViewById(R.id.state);
        if (superset) {
            state.setText(getString(R.string.superset).toUpperCase());
        } else {
            state.setText(getString(R.string.set).toUpperCase());
        }
    }

    private void showBreakState() {
        TextView state = (TextView) findViewById(R.id.state);
        state.setText(getString(R.string.breakk).toUpperCase());
    }

    /**
     * Groups consecutive sets into one round: it keeps taking sets while the current one has a
     * null or zero break. For example, sets with breaks 0, 0 and 60 become one superset with
     * setCount 3 and currentSet on the third.
     */
    private void nextSet() {
        if (setIterator != null && setIterator.hasNext()) {
            currentSet = setIterator.next();
            setCount = 1;
            superset = false;
            while ((currentSet.getBreakTime() == null || currentSet.getBreakTime().equals(0)) && setIterator.hasNext()) {
                currentSet = setIterator.next();
                setCount++;
                superset = true;
            }
            // highlightSets runs before showName, and both use the group's count and last set.
            highlightSets(setCount);
            showName(currentSet, currentExercise, superset);
        } else {
            // A null currentSet is what nextPhase checks to move on to the next exercise.
            currentSet = null; // no sets left in this exercise
            superset = false;
        }
    }

    private void showStartButton() {
        final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
        button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the get-ready countdown; when it finishes in prepare mode, onEvent calls
                // startExercise.
                startTimer(Integer.parseInt(getPrepareTime()));
                ((FloatingActionButton) findViewById(R.id.video_button)).setEnabled(false);
                // Both buttons stay disabled during the countdown so it cannot be started twice;
                // prepareExercise and setButtonState enable them again.
                button.setEnabled(false);
            }
        });
    }

    private void quitWorkout() {
        // The service is stopped and unbound before the activity closes, so no timer events arrive
        // after that.
        if (serviceBound) {
            workoutService.stopTimer();
            unbindService(serviceBinding.getConnection());
            serviceBound = false;
        }
        disconnectClient();
        // Showing the ad defers finish to the ad listener's onAdClosed; without a network or a
        // loaded ad the activity finishes at once.
        if (AppUtils.isNetworkAvailable(this) && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            finish();
        }
    }

    private void showQuitWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Initialize content view.
        View view = LayoutInflater.from(this).inflate(co.galtemex.galtemex.base.R.layout.quit_workout_warning, null);
        boolean showMessageWithGoogleFit = PreferenceManager.getDefaultSharedPreferences(this)
            .getBoolean("google_fit", false);
        // The layout's default message is used when the Google Fit preference is on; otherwise the
        // message is replaced with the short form.
        if (!showMessageWithGoogleFit) {
            TextView warningMessage = (TextView) view.findViewById(R.id.quit_workout_warning_message);
            warningMessage.setText(getText(co.galtemex.galtemex.base.R.string.quit_workout_warning_message_short));
        }
        builder.setView(view);

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                quitWorkout();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog does not pause the workout itself, so cancel resumes only when the
                // user had paused before opening it.
                if (paused) {
                    resumeWorkout();
                }
            }
        });

        final AlertDialog dialogAlert = builder.create();
        dialogAlert.show();
    }

    private void showRateUsDialog() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        boolean eval = sp.getBoolean("evaluate_in_google_play", false);
        // Shown only until the flag is stored; either button sets it, while dismissing the dialog
        // any other way leaves the flag unset, so the dialog can appear again after the next
        // completed workout.
        if (!eval) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // Initialize content view.
            View view = LayoutInflater.from(this).inflate(R.layout.rate_us_in_google_play_dialog, null);
            builder.setView(view);

            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markEvaluated();
                    AppUtils.openGooglePlay(getBaseContext());
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markEvaluated();
                }
            });

            final AlertDialog dialogAlert = builder.create();
            dialogAlert.show();
        }
    }

    private void markEvaluated() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WorkoutActivity.this.getBaseContext()).edit();
        editor.putBoolean("evaluate_in_google_play", true);
        editor.apply();
    }

    private void initVideoButton() {
        FloatingActionButton fab = (FloatingActionButton) this.findViewById(R.id.video_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks for a downloaded file first and builds a streaming URL from the video
                // name; offline with no file shows a toast, and otherwise the dialog plays the
                // file if there is one, else streams the URL.
                String path = VideoRunner.getVideoFile(view.getContext(), currentExercise);
                String url = VideoDownloader.buildVimeoUrl(currentExercise.getVideoName());
                // If the network is down stream only downloaded videos.
                if (!AppUtils.isNetworkAvailable(view.getContext()) && TextUtils.isEmpty(path)) {
                    Toast.makeText(getApplicationContext(), getText(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                } else if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(url)) {
                    // Show popup window with the video.
                    final Dialog dialog = new Dialog(view.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.video_dialog);
                    dialog.setCancelable(true);

                    // The built-in controls are off, and playback starts from the prepared
                    // listener, with no user action.
                    final EMVideoView videoView = (EMVideoView) dialog.findViewById(R.id.exercise_video_view);
                    videoView.setDefaultControlsEnabled(false);
                    // Put the video surface on top of the dialog window.
                    EMVideoView.TouchVideoView androidVideoView = (EMVideoView.TouchVideoView) videoView.findViewById(R.id.exomedia_android_video_view);
                    // Only one of the two surface views is expected to exist, depending on which
                    // player the library chose; it is raised above the dialog window so the video
                    // is not hidden behind it.
                    VideoSurfaceView exoVideoView = (VideoSurfaceView) videoView.findViewById(R.id.exomedia_exo_video_surface);
                    if (exoVideoView != null) {
                        exoVideoView.setZOrderOnTop(true);
                    } else if (androidVideoView != null) {
                        androidVideoView.setZOrderOnTop(true);
                    }

                    int dialogWidth = getResources().getDisplayMetrics().widthPixels;
                    // The dialog is sized to a square with the screen width as both sides.
                    dialog.getWindow().setLayout(dialogWidth, dialogWidth);

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            videoView.start();
                        }
                    });
                    // Seeking to zero and starting again on completion makes the video loop until
                    // the dialog is cancelled.
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            videoView.seekTo(0);
                            videoView.start();
                        }
                    });
                    if (AppUtils.isNotEmpty(path)) {
                        videoView.setVideoPath(path);
                    } else if (AppUtils.isNotEmpty(url)) {
                        VideoRunner videoRunner = new VideoRunner(view.getContext());
                        videoRunner.streamVideo(videoView, url);
                    } else {
                        showVideoFailed();
                    }
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            // Cancel is the only place the player is stopped and released, by back
                            // press or a touch outside the dialog.
                            videoView.stopPlayback();
                            videoView.release();
                            dialogInterface.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void showVideoFailed() {
        Toast.makeText(this, getText(R.string.opening_video_failed), Toast.LENGTH_SHORT).show();
    }

    private void showPauseButton() {
        final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
        button.setImageResource(R.drawable.ic_pause_white_24dp);
        button.setEnabled(true);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseWorkout();
            }
        });
    }

    private void pauseWorkout() {
        paused = true;
        // Assumes the service is connected; pausing before the connection exists would dereference
        // a null service.
        workoutService.pauseTimer();
        showResumeButton();
    }

    private void showSkipButton() {
        final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
        button.setEnabled(true);
        button.setImageResource(R.drawable.ic_fast_forward_white_24dp);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                skip();
            }
        });
    }

    private void showDoneButton() {
        final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
        button.setEnabled(true);
        button.setImageResource(R.drawable.ic_done_white_24dp);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextPhase();
            }
        });
    }

    private void skip() {
        // Skipping only happens during a break, the only time the skip button shows.
        if (!BooleanUtils.isFalse(inBreak)) {
            workoutService.stopTimer();
            nextPhase();
        }
    }

    private void showResumeButton() {
        final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
        button.setEnabled(true);
        button.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resumeWorkout();
            }
        });
    }

    private void resumeWorkout() {
        paused = false;
        // After resuming, the main button goes back to pause, including when the resume comes from
        // the quit dialog's cancel.
        workoutService.resumeTimer();
        setButtonState(ButtonState.PAUSE);
    }

    /**
     * Returns null for a null set, the countdown mode when the set has a time, and the
     * wait-for-user mode when it does not.
     */
    private String getTimerMode(Exercise exercise) {
        String mode = null;
        if (exercise != null) {
            if (exercise.getTime() != null) {
                mode = "START_NEW_COUNT_DOWN_TIMER";
            } else {
                mode = "WAIT_FOR_USER_ACTION";
            }
        }
        return mode;
    }

    private void readIntent(Bundle savedInstanceState) {
        // Read intent.
        Intent intent = getIntent();

        // Get workout Id.
        String workoutId = intent.getStringExtra("co.galtemex.galtemex.workoutId");

        // The workout id comes from the intent extra; the program found for it is assumed to be
        // non-null, as its exercise list is read right away.
        workout = WorkoutCatalog.getInstance(this).findById(workoutId);
        exerciseIterator = workout.getWorkouts().listIterator();

        // Get exercise number.
        int exerciseNumber = intent.getIntExtra("co.galtemex.galtemex.exerciseNumber", 1);
        // Positions the iterator so that its next element is the requested 1-based exercise; the
        // default 1 leaves it at the start.
        moveToExercise(exerciseNumber);

        // On recreation the exercise saved in onSaveInstanceState is taken again; with none saved
        // (the program was over) currentExercise stays null.
        if (savedInstanceState == null) {
            currentExercise = takeNextExercise();
        } else if (savedInstanceState.containsKey("co.galtemex.galtemex.exerciseNumber")) {
            moveToExercise(savedInstanceState.getInt("co.galtemex.galtemex.exerciseNumber"));
            currentExercise = takeNextExercise();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentExercise != null) {
            // After the current exercise is taken, nextIndex() equals its 1-based number. For
            // example, the third exercise (index 2) gives 3, and readIntent moves to index 2 and
            // takes the third exercise again.
            outState.putInt("co.galtemex.galtemex.exerciseNumber", exerciseIterator.nextIndex());
        }
    }

    private void setButtonState(ButtonState buttonState) {
        if (buttonState == ButtonState.START) {
            showStartButton();
        } else if (buttonState == ButtonState.PAUSE) {
            showPauseButton();
        } else if (buttonState == ButtonState.SKIP) {
            showSkipButton();
        } else if (buttonState == ButtonState.DONE) {
            showDoneButton();
        }
    }

    /**
     * Draws all sets of the given exercise into the set list and makes the list visible; a null
     * exercise leaves the list as it is.
     */
    private void renderSets(Workout exercise) {
        if (exercise != null) {
            // Render a set list.
            SetListRenderer setListRenderer = new SetListRenderer();
            LinearLayout layout = (LinearLayout) this.findViewById(R.id.sets);
            layout.setVisibility(View.VISIBLE);
            setListRenderer.renderSets(exercise.getSets(), this, layout, true);
        }
    }

    /**
     * In a superset the exercise name is shown, or the word superset if the exercise has no name.
     * A single set shows its own name and description, falling back to the exercise's; if neither
     * has a name, the views keep their current text.
     */
    private void showName(Exercise set, Workout exercise, boolean isSuperset) {
        TextView name = (TextView) this.findViewById(R.id.name);
        TextView description = (TextView) this.findViewById(R.id.description);
        if (isSuperset) {
            if (exercise == null || TextUtils.isEmpty(exercise.getName())) {
                name.setText(getString(R.string.superset).toUpperCase());
            } else {
                name.setText(exercise.getName());
                description.setText(exercise.getDescription());
            }
        } else {
            if (set == null || TextUtils.isEmpty(set.getName())) {
                if (exercise == null || TextUtils.isEmpty(exercise.getName())) {
                    // Do nothing.
                } else {
                    name.setText(exercise.getName());
                    description.setText(exercise.getDescription());
                }
            } else {
                name.setText(set.getName());
                description.setText(set.getDescription());
            }
        }
    }

    private void startTimer(Integer seconds) {
        // The service timer takes milliseconds, so 30 seconds becomes 30000.
        workoutService.startTimer(seconds * 1000);
    }

    private void setCounter(String counter) {
        if (toolbar2 != null) {
            // Relies on the toolbar's first child being a LinearLayout that contains the counter
            // view.
            TextView view = (TextView) ((LinearLayout) toolbar2.getChildAt(0)).findViewById(R.id.bar_counter);
            view.setText(counter);
        }
    }

    private void appendBreakTime(StringBuilder builder, Exercise set) {
        // Appends " | " and the formatted break only when the set has a non-zero break.
        if (set.getBreakTime() != null && !set.getBreakTime().equals(0)) {
            builder.append(String.format(" | %s", AppUtils.formatDuration(set.getBreakTime())));
        }
    }

    private void updateNotification(String value) {
        if (workoutService != null) {
            workoutService.showNotification(buildNotificationText(value));
        }
    }

    private void setMuted(boolean isMuted) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(WorkoutActivity.this.getBaseContext()).edit();
        editor.putBoolean("volume_muted", isMuted);
        editor.apply();
    }

    private void setVideoButtonVisibility(int video_button) {
        FloatingActionButton videoFab = (FloatingActionButton) this.findViewById(R.id.video_button);
        videoFab.setVisibility(video_button);
    }

    private void setMuteItemVisible(boolean value) {
        if (optionsMenu != null) {
            optionsMenu.getItem(0).setVisible(value);
        }
    }

    /**
     * Builds the notification's two lines: index 0 is the title (set or exercise name) and index 1
     * is the state line. For example, a set of 12 reps with no time and a 60 second break gives
     * "12 reps | " plus the formatted 60 seconds, using the reps resource text.
     */
    private String[] buildNotificationText(String value) {
        String[] heading = new String[2];
        StringBuilder subHeading = new StringBuilder();
        if ("co.galtemex.workoutModePrepareForExercise".equals(mode)) {
            subHeading.append(getText(R.string.getready));
            if (!TextUtils.isEmpty(value)) {
                subHeading.append("  ");
                subHeading.append(value);
            }
        } else if ("co.galtemex.workoutModeExercise".equals(mode) && currentSet != null) {
            // In a superset the state line shows the superset label, followed by the break
            // countdown during a break or by the break length during the set.
            if (superset) {
                subHeading.append(getString(R.string.superset));
                if (this.inBreak) {
                    subHeading.append(String.format(" | %s", value));
                } else {
                    appendBreakTime(subHeading, currentSet);
                }
            } else {
                // A max set shows the max label instead of a rep count, and the rep count is used
                // only when there is one.
                if (Boolean.TRUE.equals(currentSet.getMax())) {
                    subHeading.append(getString(R.string.max));
                } else if (currentSet.getReps() != null) {
                    subHeading.append(String.format("%d %s", currentSet.getReps(), getString(R.string.reps)));
                }
                if (this.inBreak) {
                    // During a break a timed set's own timer shows as 00:00 ahead of the break
                    // countdown; outside a break the live value is shown only for timed sets.
                    if (currentSet.getTime() != null) {
                        subHeading.append("00:00");
                    }
                    subHeading.append(String.format(" | %s", value));
                } else {
                    if (currentSet.getTime() != null) {
                        subHeading.append(value);
                    }
                    appendBreakTime(subHeading, currentSet);
                }
            }
        }

        // A superset always uses the exercise name as title, since its sets are merged into one
        // round.
        if (superset) {
            heading[0] = currentExercise.getName();
        } else if (currentSet == null || TextUtils.isEmpty(currentSet.getName())) {
            if (currentExercise != null) {
                heading[0] = currentExercise.getName();
            }
        } else {
            heading[0] = currentSet.getName();
        }
        heading[1] = subHeading.toString();
        return heading;
    }

    /**
     * Moves the list iterator forward or backward one step at a time until nextIndex() equals
     * exerciseNumber - 1; numbers below 1 are ignored.
     */
    private void moveToExercise(int exerciseNumber) {
        if (exerciseNumber >= 1 && exerciseIterator != null) {
            int expectedIndex = exerciseNumber - 1; // first exercise is located at 0 index
            int actualIndex = exerciseIterator.nextIndex();
            if (actualIndex < expectedIndex) {
                while (actualIndex < expectedIndex) {
                    if (exerciseIterator.hasNext()) {
                        exerciseIterator.next();
                        actualIndex = exerciseIterator.nextIndex();
                    }
                }
            } else if (actualIndex > expectedIndex) {
                while (actualIndex > expectedIndex) {
                    if (exerciseIterator.hasPrevious()) {
                        exerciseIterator.previous();
                        actualIndex = exerciseIterator.nextIndex();
                    }
                }
            }
        }
    }

    private void setUnmuteItemVisible(boolean value) {
        if (optionsMenu != null) {
            optionsMenu.getItem(1).setVisible(value);
        }
    }

    /**
     * Gives the first setCount rows the active background and bold numbers; it does nothing unless
     * the list has at least setCount rows.
     */
    private void highlightSets(int setCount) {
        LinearLayout sets = (LinearLayout) this.findViewById(R.id.sets);
        int size = sets.getChildCount();
        if (size > 0 && size >= setCount) {
            for (int i = 0; i < setCount; i++) {
                View view = sets.getChildAt(i);
                if (view != null) {
                    TextView number = (TextView) view.findViewById(R.id.set_number);
                    number.setBackground(getResources().getDrawable(R.drawable.active_set_number_circular_shape));
                    number.setTypeface(null, Typeface.BOLD);
                }
            }
        }
    }

    /**
     * True puts the quit warning dialog on the toolbar's close icon; false, used once the program
     * is completed, makes the icon quit at once.
     */
    private void setNavigationAction(final boolean isActivityCompleted) {
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActivityCompleted) {
                    showQuitWarning();
                } else {
                    quitWorkout();
                }
            }
        });
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("YOUR_TEST_DEVICE_ID")
            .build();
        interstitialAd.loadAd(adRequest);
    }

    private void initMuteItem() {
        if (optionsMenu != null) {
            // Returning false lets normal menu handling go on after the preference and the
            // visibility are switched.
            optionsMenu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    setMuted(true);
                    setMuteItemVisible(false);
                    setUnmuteItemVisible(true);
                    return false;
                }
            });
        }
    }

    private void initUnmuteItem() {
        if (optionsMenu != null) {
            optionsMenu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    setMuted(false);
                    setMuteItemVisible(true);
                    setUnmuteItemVisible(false);
                    return false;
                }
            });
        }
    }

    private void prepareExercise() {
        // Prepare mode makes the next timer-finish event start the exercise, rather than move to
        // another phase.
        mode = "co.galtemex.workoutModePrepareForExercise";
        showName(null, currentExercise, false);
        String time = getPrepareTime();
        // The counter and notification first show the full prepare time until the timer's start
        // event replaces them.
        setCounter(time);
        updateNotification(time);
        renderSets(currentExercise);
        setButtonState(ButtonState.START);
        setVideoButtonVisibility(View.VISIBLE);
        final FloatingActionButton videoButton = (FloatingActionButton) this.findViewById(R.id.video_button);
        videoButton.setEnabled(true);
        showGetReadyState();
        showProgress();
    }

    private void showProgress() {
        if (currentExercise != null && workout != null && toolbar2 != null) {
            TextView view = (TextView) ((LinearLayout) toolbar2.getChildAt(0)).findViewById(R.id.workout_progress);
            view.setText(String.format("%s %d/%d", getString(R.string.exercise).toUpperCase(), currentExercise.getNumber(), workout.getWorkouts().size()));
        }
    }

    /**
     * Takes the next exercise from the iterator; when none is left, the completed view is shown,
     * the buttons and set list are hidden, the session is stored and the rating prompt may appear.
     */
    private void nextExercise() {
        currentExercise = takeNextExercise();
        if (currentExercise == null) {
            // Workout is over.
            showWorkoutCompleted();

            // Hide buttons.
            final FloatingActionButton button = (FloatingActionButton) this.findViewById(R.id.main_button);
            button.setVisibility(View.GONE);
            setVideoButtonVisibility(View.GONE);

            hideSets();

            // Close without the quit warning from now on.
            setNavigationAction(false);

            // The stored session spans from the time taken in onCreate to now, covering the whole
            // program.
            storeSession(createFitSession(startTime, workout), workout);

            showRateUsDialog();
        } else {
            prepareExercise();
        }
    }

    private void hideSets() {
        LinearLayout sets = (LinearLayout) this.findViewById(R.id.sets);
        if (sets != null) {
            sets.setVisibility(View.GONE);
        }
    }

    private void showWorkoutCompleted() {
        TextView view = (TextView) this.findViewById(R.id.name);
        view.setTextSize(30);
        view.setText(getString(R.string.workout_completed).toUpperCase());
        view = (TextView) this.findViewById(R.id.state);
        view.setVisibility(View.INVISIBLE);
        view = (TextView) this.findViewById(R.id.description);
        view.setVisibility(View.INVISIBLE);
        setCounter("");
    }

    /**
     * A fresh set iterator is made here so that each exercise begins at its first set; a null
     * exercise leaves the mode unchanged.
     */
    private void startExercise() {
        if (currentExercise != null) {
            mode = "co.galtemex.workoutModeExercise";
            setVideoButtonVisibility(View.GONE);
            setIterator = currentExercise.getSets().iterator();
            nextSet();
            showSetState();
            startSet();
        }
    }

    /**
     * Advances the iterator and returns null at the end of the program or when there is no
     * iterator.
     */
    private Workout takeNextExercise() {
        return exerciseIterator != null && exerciseIterator.hasNext() ? exerciseIterator.next() : null;
    }

    /**
     * Reads the element at nextIndex() from the list without moving the iterator, so the following
     * takeNextExercise returns the same exercise.
     */
    private Workout peekNextExercise() {
        Workout workout;
        if (exerciseIterator.hasNext()) {
            int index = exerciseIterator.nextIndex();
            workout = this.workout.getWorkouts().get(index);
        } else {
            workout = null;
        }
        return workout;
    }
}
