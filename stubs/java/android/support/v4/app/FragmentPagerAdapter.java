/* Stand-in for the support library's FragmentPagerAdapter: gives a pager its pages as fragments,
 * their count and their titles, and puts a page's fragment into the pager through the fragment
 * manager it was made with. FragmentStatePagerAdapter shares its body. */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(final FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** A new fragment for the page at the position. */
    public abstract Fragment getItem(int position);

    /** Number of pages. */
    public abstract int getCount();

    /** Title of the page at the position; none by default. */
    public CharSequence getPageTitle(final int position) {
        return null;
    }

    /**
     * Replaces whatever fragment the container (which must have an id) holds with a new fragment
     * for the page, at once, so only one page fragment is added at a time. Called by the pager.
     */
    public void showPage(final ViewGroup container, final int position) {
        // A new fragment on every page change. The support library's adapter detaches old pages
        // and reuses their fragments.
        fragmentManager.fragmentManager.beginTransaction()
                .replace(container.getId(), getItem(position))
                .commitNowAllowingStateLoss();
    }
}
