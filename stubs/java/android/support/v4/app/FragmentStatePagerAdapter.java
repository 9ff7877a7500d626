/* Stand-in for the support library's FragmentStatePagerAdapter: the same body as
 * FragmentPagerAdapter. */
package android.support.v4.app;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {

    public FragmentStatePagerAdapter(final FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
