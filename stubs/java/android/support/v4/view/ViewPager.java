/* Stand-in for the support library's ViewPager: a FrameLayout that shows the current page's
 * fragment from its adapter (one page at a time), changes page on a horizontal swipe or
 * setCurrentItem, and tells its listeners (OnPageChangeListener) of each page change. */
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Hears page changes. */
    public interface OnPageChangeListener {
        /**
         * The support library's listener also has onPageScrolled and onPageScrollStateChanged.
         * This stub's listener has only onPageSelected.
         */
        void onPageSelected(int position);
    }

    /** Shortest swipe that turns the page, in dp; a quarter of the width when that is longer. */
    private static final float MIN_SWIPE_DP = 48f;

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private FragmentPagerAdapter adapter;
    private int currentItem;
    private boolean tracking;
    private float downX;
    private float downY;

    public ViewPager(final Context context) {
        this(context, null);
    }

    public ViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Sets the pages and shows the first one. */
    public void setAdapter(final FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showCurrentPage();
    }

    public FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Only the current page's fragment is ever kept (the pages add menu items), so there are no
     * off-screen pages to keep and the limit changes nothing.
     */
    public void setOffscreenPageLimit(final int limit) {
    }

    /** Shows the page (clamped to the pages there are) and tells the listeners if it changed. */
    public void setCurrentItem(final int item) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        final int target = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (target == currentItem) {
            return;
        }
        currentItem = target;
        showCurrentPage();
        for (final OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(target);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Adds a page change listener. */
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void showCurrentPage() {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        adapter.showPage(this, currentItem);
    }

    /** Takes the gesture from the page's views once it is clearly a horizontal swipe. */
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        return trackSwipe(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        trackSwipe(event);
        return true;
    }

    /**
     * Follows one gesture from down to up; a lift after a mostly horizontal move past the
     * threshold turns the page: leftwards to the next page, rightwards to the previous one.
     * Returns true while the gesture is a horizontal swipe.
     */
    private boolean trackSwipe(final MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                downX = event.getX();
                downY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE: {
                final float dx = event.getX() - downX;
                final float dy = event.getY() - downY;
                return tracking && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy);
            }
            case MotionEvent.ACTION_UP: {
                if (!tracking) {
                    return false;
                }
                tracking = false;
                final float dx = event.getX() - downX;
                final float dy = event.getY() - downY;
                // The support ViewPager drags the page with the finger and also turns it on a fast
                // fling. Here the page turns only on lift, and only by distance.
                final float minSwipe = Math.max(
                        MIN_SWIPE_DP * getResources().getDisplayMetrics().density, getWidth() / 4f);
                if (Math.abs(dx) >= minSwipe && Math.abs(dx) > Math.abs(dy)) {
                    setCurrentItem(dx < 0 ? currentItem + 1 : currentItem - 1);
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return false;
            default:
                return false;
        }
    }
}
