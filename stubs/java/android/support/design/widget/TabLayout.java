/* Stand-in for the design library's TabLayout: a horizontal row of text tabs, one per page of a
 * ViewPager, titled with the adapter's page titles; a tap selects the page and the current
 * page's tab shows as selected (bold on a lighter band). */
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The design library's TabLayout scrolls as a HorizontalScrollView. This stub is a LinearLayout
 * that gives every tab an equal share of the width.
 */
public class TabLayout extends LinearLayout {

    /** Background when the layout gives none and the theme has no primary colour. */
    private static final int FALLBACK_BACKGROUND = 0xFF37474F;

    public TabLayout(final Context context) {
        this(context, null);
    }

    public TabLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(themePrimaryColor(context));
        }
    }

    /** Makes one tab per page of the pager and keeps the selected tab in step with it. */
    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        final FragmentPagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        final float density = getResources().getDisplayMetrics().density;
        final int padding = Math.round(12 * density);
        final int textColor = tabTextColor();
        for (int i = 0; i < adapter.getCount(); i++) {
            final TextView tab = new TextView(getContext());
            final CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setMinHeight(Math.round(48 * density));
            tab.setPadding(padding, padding, padding, padding);
            final int page = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(final int position) {
        final int textColor = tabTextColor();
        final int band = Color.argb(0x40, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
        for (int i = 0; i < getChildCount(); i++) {
            final TextView tab = (TextView) getChildAt(i);
            final boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setAlpha(selected ? 1f : 0.7f);
            tab.setBackgroundColor(selected ? band : Color.TRANSPARENT);
        }
    }

    /** Dark text on a light background, white text otherwise. */
    private int tabTextColor() {
        if (getBackground() instanceof ColorDrawable) {
            final int color = ((ColorDrawable) getBackground()).getColor();
            final double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color)
                    + 0.114 * Color.blue(color);
            if (Color.alpha(color) > 0x80 && luminance > 160) {
                return 0xFF212121;
            }
        }
        return Color.WHITE;
    }

    private static int themePrimaryColor(final Context context) {
        final TypedArray values = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        try {
            return values.getColor(0, FALLBACK_BACKGROUND);
        } finally {
            values.recycle();
        }
    }
}
