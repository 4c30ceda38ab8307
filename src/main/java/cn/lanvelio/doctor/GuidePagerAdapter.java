/*
 * Feeds the guide pager the page views GuidePageActivity already built, pairing page i with
 * guideImages[i]. The views are reused rather than inflated: instantiateItem attaches the stored
 * view to the container and destroyItem only detaches it.
 */
package cn.lanvelio.doctor;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the first-install guide: the page views the activity built, each showing its guide
 * image.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private final GuidePageActivity activity;

    public GuidePagerAdapter(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the adapter can be bound before the activity fills
        // pageViews.
        return activity.pageViews == null ? 0 : activity.pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, because instantiateItem returns the view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page view must be an ImageView, and guideImages needs at least as many entries as
        // pageViews, or the cast or index below fails.
        View pageView = activity.pageViews.get(position);
        ((ImageView) pageView).setImageResource(activity.guideImages[position]);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
