/*
 * Mirrors the guide pager's page changes into the GuidePageActivity it holds. The selected index
 * goes into the activity's currentPage, and every dot in guideViews is restyled so that only the
 * dot at that index is selected and coloured color_main. Scrolls and scroll-state changes are
 * ignored.
 */
package cn.lanvelio.doctor;

import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Keeps the guide's dots and current page in step with the pager: the dot of the shown page gets
 * the selected colour, the others the normal one.
 */
public class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    private final GuidePageActivity activity;

    public GuidePageChangeListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
        for (int i = 0; i < activity.guideViews.size(); i++) {
            View dotView = activity.guideViews.get(i);
            // Every dot is rewritten, not just the old and new ones, so the dots stay right even
            // when the pager jumps over several pages at once.
            dotView.setSelected(i == position);
            dotView.setBackgroundColor(ContextCompat.getColor(activity,
                    i == position ? R.color.color_main : R.color.color_gray));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
