/* Stand-in for the support library's fragment pager adapter (obfuscated name v): gives a pager
 * its pages as fragments, their count and their titles, and puts a page's fragment into the
 * pager through the fragment manager it was made with. x is its other name. */
package android.support.v4.b;

import android.view.ViewGroup;

public abstract class v {

    private final r fragmentManager;

    public v(final r fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** A new fragment for the page at the position. */
    public abstract m a(int position);

    /** Number of pages. */
    public abstract int b();

    /** Title of the page at the position; none by default. */
    public CharSequence c(final int position) {
        return null;
    }

    /**
     * Replaces whatever fragment the container (which must have an id) holds with a new fragment
     * for the page, at once, so only one page fragment is added at a time. Called by the pager.
     */
    public void showPage(final ViewGroup container, final int position) {
        fragmentManager.fragmentManager.beginTransaction()
                .replace(container.getId(), a(position))
                .commitNowAllowingStateLoss();
    }
}
