/* Stand-in for the support library's FragmentManager (obfuscated name r): wraps the activity's
 * framework FragmentManager, which the pager adapters use to show their pages. */
package android.support.v4.b;

import android.app.FragmentManager;

public class r {

    final FragmentManager fragmentManager;

    public r(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
