/*
 * Tests the preferences screen under Robolectric. open() seeds the default shared preferences with
 * known values, then builds PreferencesActivity and takes the fragment from R.id.container.
 * enter() stands in for a preference dialog: it asks the fragment's change listener and stores
 * only what the listener accepts. The tests check the summaries and that the listener refuses an
 * out-of-range get-ready time. They also cover a list change, the Google Fit disconnect and the
 * store intent from the rate item.
 */
package co.galtemex.galtemex.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import co.galtemex.galtemex.AppTestBase;
import co.galtemex.galtemex.activity.PreferencesActivity;
import co.galtemex.galtemex.base.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PreferencesTest extends AppTestBase {

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private PreferencesFragment open() {
        // The values are committed before the activity is built so the fragment finds them when it
        // first writes its summaries; commit writes synchronously, unlike apply.
        prefs().edit().putString("prepare_for_exercise_time", "15")
                .putString("download_resolution_internet_connection", "SD")
                .putString("download_resolution_wifi_connection", "HD")
                .putBoolean("google_fit", true).commit();
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        return (PreferencesFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Hands a new value to the preference as its dialog does: stored only when the listener agrees. */
    private static boolean enter(Preference preference, String value) {
        // A preference without a change listener throws a NullPointerException here, so each
        // preference passed in needs a listener set by the fragment.
        boolean accepted = preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
        // An accepted preference that is neither a ListPreference nor an EditTextPreference fails
        // the cast below.
        if (accepted && preference instanceof ListPreference) {
            ((ListPreference) preference).setValue(value);
        } else if (accepted) {
            ((EditTextPreference) preference).setText(value);
        }
        return accepted;
    }

    private static String summary(Preference preference) {
        // String.valueOf turns a null summary into the text "null", so the assertions compare
        // plain strings.
        return String.valueOf(preference.getSummary());
    }

    @Test
    public void settingsShowValuesRefuseBadTimeDisconnectFitAndRate() throws Exception {
        PreferencesFragment fragment = open();
        Preference time = fragment.findPreference("prepare_for_exercise_time");
        Preference mobile = fragment.findPreference("download_resolution_internet_connection");
        Preference fit = fragment.findPreference("google_fit");
        assertEquals("15", summary(time));
        assertEquals("SD (standard quality)", summary(mobile));
        assertEquals("HD (high quality)",
                summary(fragment.findPreference("download_resolution_wifi_connection")));
        assertEquals("Connected to Google Fit", summary(fit));
        assertEquals("1.0", summary(fragment.findPreference("app_version_name")));

        // A value of 45 is above the 30 accepted in getReadyTimeBounds, so it is refused. The
        // stored value and the summary must both stay 15.
        assertFalse(enter(time, "45"));
        assertEquals(app.getString(R.string.pref_invalid_prepare_for_exercise_time),
                ShadowToast.getTextOfLatestToast());
        assertEquals("15", prefs().getString("prepare_for_exercise_time", null));
        assertEquals("15", summary(time));

        assertTrue(enter(mobile, "HD"));
        assertEquals("HD (high quality)", summary(mobile));
        assertEquals("HD", prefs().getString("download_resolution_internet_connection", null));

        fit.performClick(fragment.getPreferenceScreen());
        // the switch's own listener wrote the summary; clear it to see the disconnect event write it
        fit.setSummary(null);
        // The disconnect is reported after the click returns, so the test waits for its toast
        // rather than checking at once.
        waitFor(() -> app.getString(R.string.google_fit_disconnect_success)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("google_fit", true));
        assertEquals("Not connected to Google Fit", summary(fit));

        fragment.findPreference("rate_us").performClick(fragment.getPreferenceScreen());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=co.galtemex.galtemex.base", store.getDataString());
    }

    @Test
    public void getReadyTimeBounds() {
        Preference time = open().findPreference("prepare_for_exercise_time");
        // Here -1, 31 and the empty string are refused, while 0 and 30 are taken. That makes the
        // accepted range 0 to 30 inclusive.
        assertFalse(enter(time, "-1"));
        assertFalse(enter(time, "31"));
        assertFalse(enter(time, ""));
        assertTrue(enter(time, "0"));
        assertEquals("0", summary(time));
        assertTrue(enter(time, "30"));
        // Reading the stored value back shows that setText persisted the accepted value, not only
        // the summary.
        assertEquals("30", prefs().getString("prepare_for_exercise_time", null));
    }
}
