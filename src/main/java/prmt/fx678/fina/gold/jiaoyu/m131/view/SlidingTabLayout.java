/*
 * Builds one clickable TextView per ViewPager page in a horizontal strip. Clicking a tab moves the
 * pager to that page. Each page change, whether from a swipe or a tab, recolours the tabs and
 * scrolls the strip. setViewPager must run after the pager has its adapter, since the tabs are
 * built from it then.
 */
package prmt.fx678.fina.gold.jiaoyu.m131.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A scrolling strip of tabs, one per page title of a ViewPager; the selected tab is marked and scrolled into view. */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout strip;
    private ViewPager pager;
    private int titleOffset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip);
    }

    /** How far from the left the selected tab stops (px). */
    public void setTitleOffset(int offset) {
        titleOffset = offset;
    }

    public void setViewPager(final ViewPager viewPager) {
        pager = viewPager;
        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter gets no tabs.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            strip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the starting page, as no page-change event fires for it.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? Color.parseColor("#C62828") : Color.DKGRAY);
        }
        // Every child is a tab TextView added in setViewPager, so the casts and index hold. An
        // out-of-range position returns null and skips the scroll.
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Puts the tab titleOffset px from the left edge: a tab at left 300 with offset 100
            // scrolls to 200, and a tab at left 50 clamps to 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - titleOffset), 0);
        }
    }
}
