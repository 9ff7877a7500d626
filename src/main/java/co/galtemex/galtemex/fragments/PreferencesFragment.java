/*
 * Shows the general settings screen from pref_general and keeps each preference's summary line in
 * step with its stored value. Two shared static listeners do the summary work: one handles the
 * text and list preferences and rejects out-of-range exercise times, the other labels the
 * google_fit switch as connected or disconnected. The bind helpers attach a listener and then call
 * it once with the saved value, so summaries are right before anything is changed. The fragment
 * stays on the default EventBus from onCreate to onDestroy so a posted Fit disconnect can relabel
 * the switch.
 */
package co.galtemex.galtemex.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.common.AppUtils;
import co.galtemex.galtemex.common.Events;
import co.galtemex.galtemex.common.GoogleFitManager;

import de.greenrobot.event.EventBus;

public class PreferencesFragment extends PreferenceFragment {


    /**
     * Shared by the exercise-time and both download-resolution preferences; returning false vetoes
     * the change, so the new value is not saved.
     */
    private static final Preference.OnPreferenceChangeListener exerciseTimeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();

            // Only the exercise-time text field is validated; an invalid value returns before the
            // summary is touched, so the summary is left unchanged.
            if(preference instanceof EditTextPreference && "prepare_for_exercise_time".equals(preference.getKey())) {
                if(!validateExerciseTime(preference, stringValue)) {
                    return false;
                }
            }
            else if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                // A list summary shows the readable entry for the stored value; findIndexOfValue
                // gives -1 for a value not in the list, which clears the summary instead of
                // indexing out of range.
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
                return true;
            }

            // Reached for an accepted exercise time and for any other preference type, which shows
            // the raw string.
            preference.setSummary(stringValue);
            return true;
        }

        // Accepts 0 to 30 seconds inclusive; an empty or non-numeric string is rejected too.
        private boolean validateExerciseTime(Preference preference, String value) {
            int exerciseTimeInSeconds;
            try {
                exerciseTimeInSeconds = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                exerciseTimeInSeconds = -1;
            }

            if(exerciseTimeInSeconds < 0 || exerciseTimeInSeconds > 30) {
                Toast.makeText(preference.getContext(), preference.getContext().getString(R.string.pref_invalid_prepare_for_exercise_time), Toast.LENGTH_SHORT).show();
                return false;
            }

            return true;
        }
    };

    /**
     * Casts the value to Boolean, so it only fits two-state preferences; the summary switches
     * between the connected and disconnected strings and every change is accepted.
     */
    private static final Preference.OnPreferenceChangeListener googleFitListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            Boolean googleFitEnabled = (Boolean)value;

            if("google_fit".equals(preference.getKey())) {
                if (Boolean.TRUE.equals(googleFitEnabled)) {
                    preference.setSummary(preference.getContext().getString(R.string.google_fit_connected));
                } else {
                    preference.setSummary(preference.getContext().getString(R.string.google_fit_disconnected));
                }
            }
            return true;
        }
    };

    /**
     * Puts the installed versionName into the app_version_name summary; if the package lookup
     * fails the error is only logged and the summary stays as the XML defines it.
     */
    private void showAppVersion() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);

            String versionName = packageInfo.versionName;

            final Preference appVersionNamePreference = findPreference("app_version_name");
            appVersionNamePreference.setSummary(versionName);

        } catch (PackageManager.NameNotFoundException e) {
            Log.e("PreferencesFragment", e.getMessage());
        }
    }

    private static void bindStringPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(exerciseTimeListener);

        // Calling the listener directly with the saved string, or an empty string when none is
        // stored, seeds the summary at startup; the return value is ignored and nothing is written
        // back.
        exerciseTimeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }

    private static void bindBooleanPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(googleFitListener);

        // Same seeding for the switch, with false used when nothing is stored.
        googleFitListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean(preference.getKey(), false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first; each findPreference call below relies on these keys existing in
        // pref_general.
        addPreferencesFromResource(R.xml.pref_general);

        bindStringPreference(findPreference("prepare_for_exercise_time"));
        bindStringPreference(findPreference("download_resolution_internet_connection"));
        bindStringPreference(findPreference("download_resolution_wifi_connection"));
        bindBooleanPreference(findPreference("google_fit"));

        // Runs after the toggle has been persisted, so reading the preference here sees the new
        // state; only connects when it was switched off, to disconnect Fit.
        findPreference("google_fit").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                if ("google_fit".equals(preference.getKey()) && !PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("google_fit", false)) {
                    new GoogleFitManager(getActivity()).connect(getActivity());
                }
                return false;
            }
        });

        findPreference("rate_us").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AppUtils.openGooglePlay(getActivity());
                return false;
            }
        });

        showAppVersion();

        // Paired with unregister in onDestroy; onEvent below is only called while registered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this when a GoogleFitDisconnectedEvent is posted; only the summary text
     * changes, the stored switch value is left as it is.
     */
    public void onEvent(Events.GoogleFitDisconnectedEvent event) {
        Preference googleFitPref = findPreference("google_fit");
        googleFitPref.setSummary(getString(R.string.google_fit_disconnected));
    }
}
