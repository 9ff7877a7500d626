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

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.f;
import com.google.android.gms.fitness.data.d;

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

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    /**
     * Static, so the five-minute throttle is shared by every activity instance in the process.
     */
    private static long lastSyncTime = -1;
    private e client = null;
    /**
     * Guards against launching the resolution flow twice while one is on screen; saved across
     * recreation in onSaveInstanceState.
     */
    private boolean authPending = false;

    private Progress toRecord(d dd, WorkoutSession workout) {
        Progress progress = new Progress();
        progress.setName(dd.c());
        progress.setTitle(workout.getId());
        progress.setPosition(workout.getNumber());
        progress.setDescription(dd.b());
        progress.setThumbnail(dd.d());
        progress.setCode(dd.e());
        progress.setStartTime(dd.a(TimeUnit.MILLISECONDS));
        progress.setEndTime(dd.b(TimeUnit.MILLISECONDS));
        progress.setFinished(false);
        return progress;
    }

    private d toFitSession(WorkoutSession workout) {
        return new d.a_2().
                a(workout.getName()).
                c(StringUtils.isBlank(workout.getDescription()) ? " " : workout.getDescription()).
                b(workout.getName()).
                d(workout.getActivityType()).
                a(workout.getStartTime(), TimeUnit.MILLISECONDS).
                b(workout.getEndTime(), TimeUnit.MILLISECONDS).
                a();
    }

    private String buildSessionName(Program workout, long endTime) {
        // Name layout is sg-id-level-week-endTime; extractWorkoutId and extractLevel read fields 1
        // and 2, so ids and levels must not contain a dash.
        return "sg-" + workout.getId() + "-" +
                workout.getLevel() + "-" + workout.getWeek() + "-" + String.valueOf(endTime);
    }

    private String extractWorkoutId(d dd) {
        String sessionName = dd.c();
        String workoutId = null;
        if (AppUtils.isNotEmpty(sessionName)) {
            String[] fields = sessionName.split("-");
            // Needs at least two dash-separated fields; otherwise null is returned and the session
            // is skipped.
            if (fields.length > 1) {
                workoutId = fields[1];
            }
        }
        return workoutId;
    }

    private void syncHistory(long start, long stop) {
        com.google.android.gms.fitness.a.b_2 readRequest = new com.google.android.gms.fitness.a.b_2.a_2()
                .a(start, stop, TimeUnit.MILLISECONDS)
                .a()
                .b();
        com.google.android.gms.fitness.b.a_2 dataRsp =
                (com.google.android.gms.fitness.b.a_2) com.google.android.gms.fitness.c.g.a(client, readRequest)
                        .a(1L, TimeUnit.MINUTES);
        SessionRepository sessionDAO =
                SessionRepository.getInstance(this);
        List<Progress> records = new ArrayList<>();
        // Keep only the sessions written by this app
        for (d session : dataRsp.b()) {
            // Only sessions whose package is the base or pro app are imported.
            if ("co.galtemex.galtemex.base".equals(session.f()) ||
                    "co.galtemex.galtemex.pro".equals(session.f())) {
                String workoutId = extractWorkoutId(session);
                if (AppUtils.isNotEmpty(workoutId)) {
                    records.add(sessionDAO.fromFitnessData(session, workoutId, extractLevel(session), true));
                }
            }
        }
        // All matched sessions are saved in one call, even an empty list.
        sessionDAO.saveSessions(records);
    }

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

    private void buildClient(e.b_2 callbacks) {
        client =
                new e.a_2(GoogleFitActivity.this)
                        .a((com.google.android.gms.common.api.a_2) com.google.android.gms.fitness.c.f)
                        .a(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
                        .a(callbacks)
                        .a(new e.c() {
                            @Override
                            public void a(com.google.android.gms.common.a_2 result) {
                                // Unresolvable errors show the platform dialog and end the flow;
                                // resolvable ones start the resolution with request code 1,
                                // checked in onActivityResult.
                                if (!result.a()) {
                                    // Show the localized error dialog
                                    f.a(
                                            result.c(), GoogleFitActivity.this, 0
                                    ).show();
                                    onFitFinished();
                                } else {
                                    if (!authPending) {
                                        try {
                                            authPending = true;
                                            result.a(GoogleFitActivity.this,
                                                    1);
                                        } catch (IntentSender.SendIntentException e) {
                                            onFitFinished();
                                        }
                                    }
                                }
                            }
                        }).b();
    }

    private Integer extractLevel(d dd) {
        String sessionName = dd.c();
        Integer level = null;
        if (AppUtils.isNotEmpty(sessionName)) {
            String[] fields = sessionName.split("-");
            if (fields.length > 2) {
                // Throws NumberFormatException if the third field is not an integer.
                level = Integer.valueOf(fields[2]);
            }
        }
        return level;
    }

    private void saveSession(final d session, final Program workout) {
        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
            @Override
            public void run() {
                SessionRepository sessionDao =
                        SessionRepository.getInstance(getApplicationContext());
                sessionDao.saveNewSession(session.c(),
                        workout.getId(), workout.getLevel(), session.b(),
                        session.d(), session.e(),
                        session.a(TimeUnit.MILLISECONDS),
                        session.b(TimeUnit.MILLISECONDS));
            }
        });
    }

    private boolean shouldSync() {
        // Syncs on first run in the process or when more than 300000 ms, five minutes, have
        // passed.
        return lastSyncTime == -1 ||
                (System.currentTimeMillis() - lastSyncTime > 300000L);
    }

    private boolean isGoogleFitEnabled() {
        SharedPreferences preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        return preferences.getBoolean("google_fit", false);
    }

    private void markGoogleFitEnabled() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor preferences = sharedPreferences.edit();
        preferences.putBoolean("google_fit", true);
        preferences.apply();
    }

    private e.b_2 createSyncCallbacks() {
        return new e.b_2() {
            // Only causes 1 and 2 end the flow; any other cause leaves subclasses waiting.
            @Override
            public void a(int cause) {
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
            public void a(Bundle bundle) {
                // Enabling is recorded only after a successful connection, so a skipped dialog
                // keeps asking next time.
                markGoogleFitEnabled();
                new GoogleFitSyncTask().execute();
            }
        };
    }

    private e.b_2 createConnectCallbacks() {
        return new e.b_2() {
            @Override
            public void a(int cause) {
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
            public void a(Bundle bundle) {
                markGoogleFitEnabled();
                onFitFinished();
            }
        };
    }

    abstract protected void onFitFinished();

    private void uploadSessions() {
        if (null != client) {
            // Uploads only when connected; otherwise incomplete sessions stay local until a later
            // sync.
            if (client.d()) {
                SessionRepository sessionRepository =
                        SessionRepository.getInstance(this);
                List<WorkoutSession> sessions = sessionRepository.getIncompleteSessions();
                List<SyncParams> syncPars = new ArrayList<>();
                for (WorkoutSession workout : sessions) {
                    d dd = toFitSession(workout);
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

    d createFitSession(long startTime, Program workout) {
        // The end time is both the session end and the name suffix, keeping names unique per
        // finish time.
        long endTime = AppUtils.now();
        return new d.a_2().
                a(getString(R.string.google_fit_session_name)).
                c(" ").
                b(buildSessionName(workout, endTime)).
                        // Set the type of activity this session represents.
                d("calisthenics").
                a(startTime, TimeUnit.MILLISECONDS).
                b(endTime, TimeUnit.MILLISECONDS).
                a();
    }

    void storeSession(d session, Program workout) {
        // Without a connected client the session is saved locally on a background executor instead
        // of being sent to Fit.
        if (null != client && client.d()) {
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

    void syncIfNeeded() {
        // Nothing happens offline, and onFitFinished is not called in that case.
        if (AppUtils.isNetworkAvailable(this) &&
                (shouldSync() ||
                        SessionRepository.
                                getInstance(this).hasNoSessions())) {
            if (isGoogleFitEnabled()) {
                buildClient(createSyncCallbacks());
                client.b();
            } else {

                // Ask for authorization
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                if (preferences.getBoolean("show_google_fit_dialog", true)) {
                    showConnectDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            buildClient(createSyncCallbacks());
                            client.b();
                        }
                    });
                } else {
                    onFitFinished();
                }
            }
        }
    }

    void connectIfNeeded() {
        if (AppUtils.isNetworkAvailable(this)) {
            if (isGoogleFitEnabled()) {
                buildClient(createConnectCallbacks());
                client.b();
            } else {
                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(this);
                if (preferences.getBoolean("show_google_fit_dialog", true)) {
                    // Repeats the outer network check, so the toast branch is reached only if
                    // connectivity drops between the two calls.
                    if (AppUtils.isNetworkAvailable(this)) {
                        showConnectDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                buildClient(createConnectCallbacks());
                                client.b();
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
            client.c();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 matches the resolution started in the connection-failed listener.
        if (requestCode == 1) {
            authPending = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to
                // connect
                if (null != client && !client.e() &&
                        !client.d()) {
                    client.b();
                }
            } else {
                onFitFinished();
            }
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            authPending = savedInstanceState.getBoolean(
                    "auth_state_pending");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disconnectClient();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("auth_state_pending", authPending);
    }

    private class GoogleFitSyncTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Calendar startDate = Calendar.getInstance();
            try {
                // History is read from a fixed start date up to now; if parsing fails the start
                // falls back to the current time.
                startDate.setTime(dateFormat.parse("20150801"));
            } catch (ParseException ex) {
                Log.e("GoogleFitDaoActivity", ex.getMessage());
            }
            long startTime = startDate.getTimeInMillis();
            startDate.setTime(new Date());
            long endTime = startDate.getTimeInMillis();
            syncHistory(startTime, endTime);
            // Downloads history first, then uploads incomplete local sessions, so imported ones
            // are saved before the incomplete list is read.
            uploadSessions();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean finished) {
            // Timestamp is set only after the task completes, so an interrupted sync is retried on
            // the next call.
            lastSyncTime = System.currentTimeMillis();
            onFitFinished();
        }
    }

}
