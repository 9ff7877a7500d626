/* Stand-in for the support library's compat activity (AppCompatActivity): a plain framework
 * Activity whose toolbar becomes the framework action bar, with the action bar and fragment
 * manager handed out in the support library's wrapper types. */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(final Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** The framework action bar in its wrapper, or null when the activity has none. */
    public ActionBar getSupportActionBar() {
        final android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    /** The activity's fragment manager in its wrapper. */
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper on every call. The support library always returns the same manager.
        return new FragmentManager(getFragmentManager());
    }
}
