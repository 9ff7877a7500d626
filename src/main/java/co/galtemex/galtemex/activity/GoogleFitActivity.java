/*
 * Connects the screen to Google Fit through a GoogleApiClient and reports the end of each Fit flow
 * to the subclass through onFitFinished. Subclasses start the flow with syncIfNeeded or
 * connectIfNeeded, which connect directly when the google_fit preference is set and otherwise
 * first show a connect dialog. The connect callbacks decide what follows: the sync path reads this
 * app's past Fit sessions into SessionRepository and uploads incomplete local ones in the
 * background, while the connect path only records that Fit is enabled. Finished workouts go
 * through storeSession, which uploads when a client is connected and otherwise saves locally. The
 * client and authPending are per-instance state, while lastSyncTime is static and so shared by
 * every instance in the process.
 */
package co.galtemex.galtemex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.model.Program;
import co.galtemex.galtemex.model.Progress;
import co.galtemex.galtemex.repository.SessionRepository;
import co.galtemex.galtemex.repository.SyncParams;
import co.galtemex.galtemex.repository.SyncTask;
import co.galtemex.galtemex.repository.WorkoutSession;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.data.Session;

import de.greenrobot.event.util.AsyncExecutor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Base activity that connects to Google Fit, asks the user for access when
 * needed and syncs the workout sessions with the Fit history.
 * Sub-classes are notified through {@link #onFitFinished()} when the
 * Fit flow is over.
 */
abstract public class GoogleFitActivity extends ToolbarActivity {

    /**
     * Used only to parse the fixed history start date in GoogleFitSyncTask.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Time of the last completed sync in epoch millis, -1 until one finishes; being static, a new
     * activity instance in the same process still sees it, so shouldSync can skip a sync.
     */
    private static long lastSyncTime = -1;
    /**
     * Replaced by each buildClient call and null until the first one, which is why uploadSessions,
     * storeSession and disconnectClient check it.
     */
    private GoogleApiClient client = null;
    /**
     * True while a resolution screen started by onConnectionFailed is open, so repeated failures
     * do not launch it twice; cleared in onActivityResult and kept across recreation through the
     * saved instance state.
     */
    private boolean authPending = false;

    /**
     * Builds the local record paired with a Fit session for upload: identifier, description,
     * activity, name and times come from the Fit session, workout id and level from the local
     * session, and the record always starts unfinished.
     */
    private Progress toRecord(Session dd, WorkoutSession workout) {
        Progress progress = new Progress();
        progress.setName(dd.getIdentifier());
        progress.setTitle(workout.getWorkoutId());
        progress.setPosition(workout.getLevel());
        progress.setDescription(dd.getDescription());
        progress.setThumbnail(dd.getActivity());
        progress.setCode(dd.getName());
        progress.setStartTime(dd.getStartTime(TimeUnit.MILLISECONDS));
        progress.setEndTime(dd.getEndTime(TimeUnit.MILLISECONDS));
        progress.setFinished(false);
        return progress;
    }

    /**
     * Turns a stored local session back into a Fit session; name and identifier both take the
     * local identifier, and a blank description becomes a single space, the same value
     * createFitSession uses.
     */
    private Session toFitSession(WorkoutSession workout) {
        return new Session.Builder().
                setName(workout.getIdentifier()).
                setDescription(StringUtils.isBlank(workout.getDescription()) ? " " : workout.getDescription()).
                setIdentifier(workout.getIdentifier()).
                setActivity(workout.getActivity()).
                setStartTime(workout.getStartTime(), TimeUnit.MILLISECONDS).
                setEndTime(workout.getEndTime(), TimeUnit.MILLISECONDS).
                build();
    }

    /**
     * For id w3, level 2, week 4 and endTime 1000 this gives sg-w3-2-4-1000, from which
     * extractWorkoutId reads w3 and extractLevel reads 2.
     */
    private String buildSessionName(Program workout, long endTime) {
        // Name layout is sg-id-level-week-endTime; extractWorkoutId and extractLevel read fields 1
        // and 2, so ids and levels must not contain a dash.
        return "sg-" + workout.getId() + "-" +
                workout.getLevel() + "-" + workout.getWeek() + "-" + endTime;
    }

    /**
     * Returns the second dash-separated field of the identifier, or null when the identifier is
     * empty or contains no dash; for sg-w3-2-4-1000 it returns w3.
     */
    private String extractWorkoutId(Session dd) {
        String sessionName = dd.getIdentifier();
        String workoutId = null;
        if (AppUtils.isNotEmpty(sessionName)) {
            String[] fields = sessionName.split("-");
            if (fields.length > 1) {
                workoutId = fields[1];
            }
        }
        return workoutId;
    }

    /**
     * Must run off the main thread, because await blocks for up to one minute. Sessions from every
     * app in the interval are read, filtered to the two app package names, and those whose
     * identifier yields a workout id are converted and saved in one batch; the rest are dropped.
     */
    private void syncHistory(long start, long stop) {
        com.google.android.gms.fitness.request.SessionReadRequest readRequest = new com.google.android.gms.fitness.request.SessionReadRequest.Builder()
                .setTimeInterval(start, stop, TimeUnit.MILLISECONDS)
                .readSessionsFromAllApps()
                .build();
        com.google.android.gms.fitness.result.SessionReadResult dataRsp =
                com.google.android.gms.fitness.Fitness.SessionsApi.readSession(client, readRequest)
                        .await(1L, TimeUnit.MINUTES);
        SessionRepository sessionDAO =
                SessionRepository.getInstance(this);
        List<Progress> records = new ArrayList<>();
        // Keep only the sessions written by this app
        for (Session session : dataRsp.getSessions()) {
            if ("co.galtemex.galtemex.base".equals(session.getAppPackageName()) ||
                    "co.galtemex.galtemex.pro".equals(session.getAppPackageName())) {
                String workoutId = extractWorkoutId(session);
                if (AppUtils.isNotEmpty(workoutId)) {
                    // History records are converted with true as the last argument, where
                    // storeSession passes false for a freshly finished workout.
                    records.add(sessionDAO.fromFitnessData(session, workoutId, extractLevel(session), true));
                }
            }
        }
        sessionDAO.saveSessions(records);
    }

    /**
     * Shows the explanation layout with a connect button that runs the given listener and a skip
     * button that ends the flow through onFitFinished without writing any preference.
     */
    private void showConnectDialog(DialogInterface.OnClickListener connectListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView((getLayoutInflater().inflate(R.layout.google_fit_dialog, null)));
        dialogBuilder.setPositiveButton(getString(R.string.connect).toUpperCase(), connectListener);
        dialogBuilder.setNegativeButton(getString(R.string.skip).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                onFitFinished();
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Creates a new client for the Sessions API with the fitness activity write scope; the caller
     * supplies the connected and suspended callbacks and must then call connect on the client.
     */
    private void buildClient(GoogleApiClient.ConnectionCallbacks callbacks) {
        client =
                new GoogleApiClient.Builder(GoogleFitActivity.this)
                        .addApi(com.google.android.gms.fitness.Fitness.SESSIONS_API)
                        .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                        .addConnectionCallbacks(callbacks)
                        .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                            @Override
                            public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
                                // Without a resolution the user only sees the error dialog and the
                                // flow ends; with one, a consent or fix-up screen is launched
                                // under request code 1, which onActivityResult matches in order to
                                // reconnect or give up.
                                if (!result.hasResolution()) {
                                    // Show the localized error dialog
                                    GooglePlayServicesUtil.getErrorDialog(
                                            result.getErrorCode(), GoogleFitActivity.this, 0
                                    ).show();
                                    onFitFinished();
                                } else {
                                    if (!authPending) {
                                        try {
                                            // Set before launching, so a second failure callback
                                            // that arrives while the screen is open is ignored.
                                            authPending = true;
                                            result.startResolutionForResult(GoogleFitActivity.this,
                                                    1);
                                        } catch (IntentSender.SendIntentException e) {
                                            // If the resolution screen cannot be started, the flow
                                            // ends.
                                            onFitFinished();
                                        }
                                    }
                                }
                            }
                        }).build();
    }

    /**
     * Reads the third dash-separated identifier field as the level, or null when there are fewer
     * than three fields; a non-numeric field makes Integer.valueOf throw NumberFormatException.
     */
    private Integer extractLevel(Session dd) {
        String sessionName = dd.getIdentifier();
        Integer level = null;
        if (AppUtils.isNotEmpty(sessionName)) {
            String[] fields = sessionName.split("-");
            if (fields.length > 2) {
                level = Integer.valueOf(fields[2]);
            }
        }
        return level;
    }

    /**
     * Offline fallback for storeSession: writes the session to SessionRepository on an
     * AsyncExecutor background thread, using the application context rather than the activity.
     */
    private void saveSession(final Session session, final Program workout) {
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() {
                SessionRepository sessionDao =
                        SessionRepository.getInstance(getApplicationContext());
                sessionDao.saveNewSession(session.getIdentifier(),
                        workout.getId(), workout.getLevel(), session.getDescription(),
                        session.getActivity(), session.getName(),
                        session.getStartTime(TimeUnit.MILLISECONDS),
                        session.getEndTime(TimeUnit.MILLISECONDS));
            }
        });
    }

    /**
     * True when no sync has completed in this process or the last one ended more than 300000 ms
     * (five minutes) ago; exactly 300000 ms still counts as recent.
     */
    private boolean shouldSync() {
        return lastSyncTime == -1 ||
                (System.currentTimeMillis() - lastSyncTime > 300000L);
    }

    /**
     * Reads the flag written by markGoogleFitEnabled, defaulting to false when it was never
     * written.
     */
    private boolean isGoogleFitEnabled() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("google_fit", false);
    }

    /**
     * Called on every successful connection, so later syncIfNeeded and connectIfNeeded calls
     * connect directly instead of showing the dialog; apply writes asynchronously.
     */
    private void markGoogleFitEnabled() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor preferences = sharedPreferences.edit();
        preferences.putBoolean("google_fit", true);
        preferences.apply();
    }

    /**
     * Callbacks for the sync path: on connect the enabled flag is stored and GoogleFitSyncTask
     * runs the history download and upload in the background, and its completion ends the flow.
     */
    private GoogleApiClient.ConnectionCallbacks createSyncCallbacks() {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                // Connection suspended: end the Fit flow
                switch (cause) {
                    // Cause codes 1 and 2 both end the flow; any other code returns without
                    // calling onFitFinished.
                    case 2:
                        onFitFinished();
                        break;
                    case 1:
                        onFitFinished();
                        break;
                }

            }

            @Override
            public void onConnected(Bundle bundle) {
                markGoogleFitEnabled();
                new GoogleFitSyncTask().execute();
            }
        };
    }

    /**
     * Callbacks for the connect-only path: a successful connection records that Fit is enabled and
     * ends the flow, leaving the client connected for later storeSession calls.
     */
    private GoogleApiClient.ConnectionCallbacks createConnectCallbacks() {
        return new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnectionSuspended(int cause) {
                // Connection suspended: end the Fit flow
                switch (cause) {
                    case 2:
                        onFitFinished();
                        break;
                    case 1:
                        onFitFinished();
                        break;
                }

            }

            @Override
            public void onConnected(Bundle bundle) {
                markGoogleFitEnabled();
                onFitFinished();
            }
        };
    }

    /**
     * Invoked when the user skips or declines, when a connection fails or is suspended, when a
     * connect-only connection succeeds, and after a sync task completes.
     */
    abstract protected void onFitFinished();

    /**
     * Runs on the GoogleFitSyncTask background thread and does nothing unless the client is
     * connected; every incomplete local session is converted into a Fit session plus a record, and
     * all of them go to a single SyncTask, which runs even with an empty array.
     */
    private void uploadSessions() {
        if (null != client) {
            if (client.isConnected()) {
                SessionRepository sessionRepository =
                        SessionRepository.getInstance(this);
                List<WorkoutSession> sessions = sessionRepository.getIncompleteSessions();
                List<SyncParams> syncPars = new ArrayList<>();
                for (WorkoutSession workout : sessions) {
                    Session dd = toFitSession(workout);
                    Progress record = toRecord(dd, workout);
                    SyncParams syncParams = new SyncParams();
                    syncParams.setDataSource(dd);
                    syncParams.setWorkout(record);
                    syncPars.add(syncParams);
                }
                new SyncTask(client, this).execute(
                        syncPars.toArray(new SyncParams[syncPars.size()]));
            }

        }
    }

    /**
     * Builds the Fit session for a workout that ends now, with a fixed localized name, a one-space
     * description and the calisthenics activity; the identifier encodes the workout, so
     * syncHistory can later recover its id and level.
     */
    Session createFitSession(long startTime, Program workout) {
        long endTime = AppUtils.now();
        return new Session.Builder().
                setName(getString(R.string.google_fit_session_name)).
                setDescription(" ").
                setIdentifier(buildSessionName(workout, endTime)).
                        // Set the type of activity this session represents.
                setActivity("calisthenics").
                setStartTime(startTime, TimeUnit.MILLISECONDS).
                setEndTime(endTime, TimeUnit.MILLISECONDS).
                build();
    }

    /**
     * Uploads right away when the client is connected, wrapping the session and its record in one
     * SyncTask; otherwise only the local copy is written through saveSession.
     */
    void storeSession(Session session, Program workout) {
        if (null != client && client.isConnected()) {
            SessionRepository sessionRepository =
                    SessionRepository.getInstance(this);
            Progress record = sessionRepository.
                    fromFitnessData(session, workout.getId(), workout.getLevel(), false);
            SyncParams syncParams = new SyncParams();
            syncParams.setDataSource(session);
            syncParams.setWorkout(record);
            new SyncTask(client, this).execute(syncParams);
        } else {
            saveSession(session, workout);
        }
    }

    /**
     * Proceeds only when a network is available and either shouldSync allows it or the repository
     * holds no sessions; otherwise it returns without calling onFitFinished. If Fit is enabled it
     * connects straight away; otherwise it shows the dialog when show_google_fit_dialog (default
     * true) allows, or else ends the flow.
     */
    void syncIfNeeded() {
        if (AppUtils.isNetworkAvailable(this) &&
                (shouldSync() ||
                        SessionRepository.
                                getInstance(this).hasNoSessions())) {
            if (isGoogleFitEnabled()) {
                buildClient(createSyncCallbacks());
                client.connect();
            } else {

                // Ask for authorization
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                if (preferences.getBoolean("show_google_fit_dialog", true)) {
                    showConnectDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            buildClient(createSyncCallbacks());
                            client.connect();
                        }
                    });
                } else {
                    onFitFinished();
                }
            }
        }
    }

    /**
     * Makes the same decision as syncIfNeeded but without the time check and with connect-only
     * callbacks, so no history is read; without a network nothing happens.
     */
    void connectIfNeeded() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (isGoogleFitEnabled()) {
                buildClient(createConnectCallbacks());
                client.connect();
            } else {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                if (preferences.getBoolean("show_google_fit_dialog", true)) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        showConnectDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                buildClient(createConnectCallbacks());
                                client.connect();
                            }
                        });
                    } else {
                        Toast.makeText(getApplicationContext(), getText(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    onFitFinished();
                }
            }
        }
    }

    void disconnectClient() {
        if (null != client) {
            client.disconnect();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 is the one used by startResolutionForResult in buildClient.
        if (requestCode == 1) {
            authPending = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to
                // connect
                if (null != client && !client.isConnecting() &&
                        !client.isConnected()) {
                    client.connect();
                }
            } else {
                // Any result other than RESULT_OK, including a cancelled screen, ends the flow.
                onFitFinished();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores authPending, so a resolution screen that is still open across recreation is not
        // launched again.
        if (savedInstanceState != null) {
            authPending = savedInstanceState.getBoolean(
                    "auth_state_pending");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects the client held in the field, if one was built.
        disconnectClient();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("auth_state_pending", authPending);
    }

    /**
     * Background part of the sync path: doInBackground reads and stores Fit history and then
     * uploads incomplete sessions, and onPostExecute runs on the main thread to stamp lastSyncTime
     * and end the flow.
     */
    private class GoogleFitSyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Calendar startDate = Calendar.getInstance();
            try {
                // The history window starts at a fixed date parsed with the device default locale;
                // if parsing fails, startDate keeps the current time and the window is nearly
                // empty.
                startDate.setTime(dateFormat.parse("20150801"));
            } catch (ParseException ex) {
                Log.e("GoogleFitDaoActivity", ex.getMessage());
            }
            long startTime = startDate.getTimeInMillis();
            startDate.setTime(new Date());
            long endTime = startDate.getTimeInMillis();
            // History is read before incomplete sessions are uploaded, both on this background
            // thread.
            syncHistory(startTime, endTime);
            uploadSessions();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean finished) {
            // Stamped after the task completes, which starts the five-minute window that
            // shouldSync checks.
            lastSyncTime = System.currentTimeMillis();
            onFitFinished();
        }
    }

}
