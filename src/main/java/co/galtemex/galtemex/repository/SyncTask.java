/*
 * Inserts each given session into Google Fit on a background thread. It then stores the matching
 * progress record, with finished set to whether that insert succeeded.
 */
package co.galtemex.galtemex.repository;

import android.content.Context;
import android.os.AsyncTask;

import co.galtemex.galtemex.model.Progress;

import java.util.concurrent.TimeUnit;

/**
 * Synchronization task storing workout sessions in Google Fit.
 */
public class SyncTask extends AsyncTask<SyncParams, Void, Void> {

    private final com.google.android.gms.common.api.GoogleApiClient client;

    private final Context context;

    /**
     * Create new <code>SyncTask</code> instance.
     *
     * @param client the Google API client
     * @param context the application context
     */
    public SyncTask(com.google.android.gms.common.api.GoogleApiClient client, Context context) {
        this.client = client;
        this.context = context;
    }

    /**
     * Blocks for up to one minute waiting on the insert, so it runs from doInBackground; a timeout
     * gives a status that is not a success.
     */
    private void storeSession(com.google.android.gms.fitness.data.Session dataSource, Progress progress) {
        com.google.android.gms.fitness.request.SessionInsertRequest insertRequest = new com.google.android.gms.fitness.request.SessionInsertRequest.Builder()
                .setSession(dataSource)
                .build();

        com.google.android.gms.common.api.Status insertStatus =
                com.google.android.gms.fitness.Fitness.SessionsApi.insertSession(client, insertRequest)
                        .await(1, TimeUnit.MINUTES);

        SessionRepository repository = SessionRepository.getInstance(context);
        // The record is saved in both cases, so a failed insert leaves it stored as unfinished,
        // where getIncompleteSessions will find it.
        if (insertStatus.isSuccess()) {
            progress.setFinished(true);
            repository.saveSession(progress);
        } else {
            progress.setFinished(false);
            repository.saveSession(progress);
        }
    }

    @Override
    protected Void doInBackground(SyncParams... values) {
        // The params are handled one after another, and no result goes back to the main thread.
        if (values != null) {
            for (SyncParams params : values) {
                storeSession(params.getDataSource(), params.getWorkout());
            }
        }
        return null;
    }
}
