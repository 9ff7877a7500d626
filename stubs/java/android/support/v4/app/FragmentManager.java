/* Stand-in for the support library's FragmentManager: wraps the activity's framework
 * FragmentManager, which the pager adapters use to show their pages. */
package android.support.v4.app;

public class FragmentManager {

    final android.app.FragmentManager fragmentManager;

    public FragmentManager(final android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
