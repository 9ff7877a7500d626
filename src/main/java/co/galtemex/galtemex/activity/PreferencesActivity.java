/*
 * Hosts the settings screen by placing a PreferencesFragment into the layout's container, under
 * the shared toolbar.
 */
package co.galtemex.galtemex.activity;

import android.os.Bundle;

import co.galtemex.galtemex.base.R;
import co.galtemex.galtemex.fragments.PreferencesFragment;

public class PreferencesActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
        setupToolbar();

        // Runs on every creation, including recreation, so any restored fragment in the container
        // is replaced by a new instance.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new PreferencesFragment())
                .commit();
    }

}
