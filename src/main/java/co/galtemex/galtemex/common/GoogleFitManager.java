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

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.f;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.util.AsyncExecutor;

/**
 * GoogleFit manager
 *
 */
public class GoogleFitManager {

    private final Context appContext;
    private e apiClient;
    private boolean resolvingError = false;

    public GoogleFitManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Builds and starts a client whose only job on connect is to disable Google Fit, then
     * disconnect.
     */
    public void connect(final Activity activity) {
        apiClient = new e.a_2(this.appContext)
                .a(com.google.android.gms.fitness.c.l)
                .a(new e.b_2() {
                    @Override
                    public void a(Bundle bundle) {
                        // The disable call runs on a background thread and its result arrives
                        // through the callback below.
                        AsyncExecutor.create().execute(new AsyncExecutor.RunnableEx() {
                            @Override
                            public void run() {
                                com.google.android.gms.fitness.c.m.a(apiClient).a(new j<Status>() {

                                    @Override
                                    public void a(Status status) {
                                        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

                                        // Only on success is the "google_fit" preference cleared
                                        // and the disconnected event posted.
                                        if (status.c()) {
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putBoolean("google_fit", false);
                                            editor.apply();

                                            Toast.makeText(
                                                    appContext,
                                                    appContext.getText(R.string.google_fit_disconnect_success),
                                                    Toast.LENGTH_SHORT
                                            ).show();

                                            EventBus.getDefault().post(new Events.GoogleFitDisconnectedEvent());
                                        } else {
                                            Toast.makeText(
                                                    appContext,
                                                    appContext.getText(R.string.google_fit_disconnect_failed),
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                        }

                                        // The client is released whether or not disabling
                                        // succeeded.
                                        apiClient.c();
                                    }

                                });
                            }
                        });
                    }

                    @Override
                    public void a(final int i) {
                    }
                })
                .a(new e.c() {
                    @Override
                    public void a(com.google.android.gms.common.a_2 result) {
                        // An unresolvable failure shows the platform error dialog with request
                        // code 0.
                        if (!result.a()) {
                            // Dialog on failure and return
                            f.a(result.c(), activity, 0).show();
                        } else {
                            // Use resolution and prevent it from trying again with a guard
                            if (!resolvingError) {
                                try {
                                    // The flag is set before starting resolution and never reset,
                                    // so this manager attempts resolution at most once.
                                    resolvingError = true;
                                    result.a(activity, 1);
                                } catch (IntentSender.SendIntentException e) {
                                    // There was an error with the resolution intent.
                                    Log.e("GoogleFitManager", "Exception while starting resolution activity", e);
                                }
                            }
                        }
                    }
                })
                .b();

        apiClient.b();
    }

}
