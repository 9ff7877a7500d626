/*
 * Connects to Google Play services with the Fitness config API only in order to turn Google Fit
 * off. Once the client connects, disableFit runs on a background executor. On success it stores
 * the "google_fit" preference as false, shows a success toast and posts
 * GoogleFitDisconnectedEvent; on failure it shows a failure toast. The client is disconnected
 * after either outcome. Connection failures are handled against the activity passed to connect,
 * either with an error dialog or by starting the resolution flow once.
 */
package co.galtemex.galtemex.common;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * GoogleFit manager
 *
 */
public class GoogleFitManager {

    /**
     * Application context, so the manager itself holds no activity beyond the one captured by a
     * connect call's listeners.
     */
    private final Context appContext;
    /**
     * Replaced on each connect call, and the callbacks read this field rather than a local, so
     * they act on the newest client.
     */
    private GoogleApiClient apiClient;
    /**
     * Set just before a resolution starts and cleared nowhere in this class, so one manager starts
     * at most one resolution.
     */
    private boolean resolvingError = false;

    public GoogleFitManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Needs a live activity, which the failure listener uses to show the error dialog and to
     * receive the resolution result.
     */
    public void connect(final Activity activity) {
        apiClient = new GoogleApiClient.Builder(this.appContext)
                .addApi(com.google.android.gms.fitness.Fitness.CONFIG_API)
                .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
                            @Override
                            public void run() {
                                // The disable request is sent only after onConnected, because the
                                // client must be connected to run it.
                                com.google.android.gms.fitness.Fitness.ConfigApi.disableFit(apiClient).setResultCallback(new ResultCallback<Status>() {

                                    @Override
                                    public void onResult(Status status) {
                                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

                                        if (status.isSuccess()) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            // Recorded as false only on success, so a failed
                                            // disable leaves the stored flag as it was.
                                            editor.putBoolean("google_fit", false);
                                            editor.apply();

                                            Toast.makeText(
                                                    appContext,
                                                    appContext.getText(R.string.google_fit_disconnect_success),
                                                    Toast.LENGTH_SHORT
                                            ).show();

                                            // Posted only on success; the failure branch posts no
                                            // event.
                                            EventBus.getDefault().post(new Events.GoogleFitDisconnectedEvent());
                                        } else {
                                            Toast.makeText(
                                                    appContext,
                                                    appContext.getText(R.string.google_fit_disconnect_failed),
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                        }

                                        // Runs after both outcomes, so each client serves this
                                        // single disable request.
                                        apiClient.disconnect();
                                    }

                                });
                            }
                        });
                    }

                    @Override
                    public void onConnectionSuspended(final int i) {
                    }
                })
                .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
                        // Without a resolution the user only sees the Play services error dialog,
                        // and the connection is not retried here.
                        if (!result.hasResolution()) {
                            // Dialog on failure and return
                            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), activity, 0).show();
                        } else {
                            // Use resolution and prevent it from trying again with a guard
                            if (!resolvingError) {
                                try {
                                    resolvingError = true;
                                    // Request code 1 is what the activity receives back in
                                    // onActivityResult when the resolution finishes.
                                    result.startResolutionForResult(activity, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    // There was an error with the resolution intent.
                                    Log.e("GoogleFitManager", "Exception while starting resolution activity", e);
                                }
                            }
                        }
                    }
                })
                .build();

        // Connecting is asynchronous; all further work happens in the callbacks registered above.
        apiClient.connect();
    }

}
