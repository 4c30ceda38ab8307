// Stand-in for XTabLayout (com.androidkun:XTabLayout, not served): a plain tab strip, a
// HorizontalScrollView holding one text tab per page of a ViewPager, with only the members the app
// calls. Tapping a tab moves the pager; paging moves the selection; the listener hears both.
package com.androidkun.xtablayout;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    private static final int MODE_SCROLLABLE = 0;
    private static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = 0xFF7DB001;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private int mode = MODE_FIXED;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private PagerAdapter observedAdapter;
    private Tab selectedTab;

    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPager();
        }
    };

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (position >= 0 && position < tabs.size() && tabs.get(position) != selectedTab) {
                selectTab(tabs.get(position), true);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        // Only the superclass reads attrs here. The library's own tab attributes, such as its text
        // colors and mode, have no effect, so the colors stay fixed and the mode starts as fixed.
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 0 scrolls tabs of their own width; 1 shares the width out evenly. */
    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(pageListener);
        }
        populateFromPager();
    }

    private void populateFromPager() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter != observedAdapter) {
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(adapterObserver);
            }
            observedAdapter = adapter;
            if (adapter != null) {
                adapter.registerDataSetObserver(adapterObserver);
            }
        }
        strip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            final Tab tab = new Tab(i, newTabView(title == null ? "" : title));
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(tab, true);
                }
            });
            tabs.add(tab);
            strip.addView(tab.view, tabParams());
        }
        int current = viewPager.getCurrentItem();
        if (current >= 0 && current < tabs.size()) {
            // The first selection after filling the strip is shown without a callback.
            selectTab(tabs.get(current), false);
        }
    }

    private TextView newTabView(CharSequence title) {
        TextView view = new TextView(getContext());
        view.setText(title);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, 0, padding, 0);
        view.setTextColor(NORMAL_COLOR);
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    private LinearLayout.LayoutParams tabParams() {
        if (mode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A selected tab is marked only by color and bold text. The library also draws an indicator
     * under the tabs that follows the pager's scrolling.
     */
    private void selectTab(Tab tab, boolean notify) {
        Tab previous = selectedTab;
        if (previous == tab) {
            if (notify && listener != null) {
                listener.onTabReselected(tab);
            }
            return;
        }
        if (previous != null) {
            previous.view.setTextColor(NORMAL_COLOR);
            previous.view.setTypeface(Typeface.DEFAULT);
        }
        selectedTab = tab;
        tab.view.setTextColor(SELECTED_COLOR);
        tab.view.setTypeface(Typeface.DEFAULT_BOLD);
        smoothScrollTo(Math.max(0, tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2), 0);
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        if (notify && listener != null) {
            if (previous != null) {
                listener.onTabUnselected(previous);
            }
            listener.onTabSelected(tab);
        }
    }

    public static class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
