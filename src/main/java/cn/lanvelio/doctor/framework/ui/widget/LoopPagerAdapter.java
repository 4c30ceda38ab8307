/*
 * Turns every ViewPager position into a real one with toRealPosition before forwarding to the
 * wrapped adapter, so one real page backs both its own slot and an end slot. getCount reports two
 * more pages than the real adapter, or none when it is empty. With boundary caching on, pages at
 * inner positions 1 and getRealCount are kept in boundaryPages on destroy instead of being
 * destroyed, and handed back on the next instantiate; notifyDataSetChanged drops them.
 */
package cn.lanvelio.doctor.framework.ui.widget;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps the adapter of a LoopViewPager with one extra page at each end: inner page 0 shows the
 * last real page and inner page count+1 the first, so the pager can jump back and seem endless.
 */
public class LoopPagerAdapter extends PagerAdapter {

    private final PagerAdapter adapter;
    /**
     * Keyed by inner position; holds page objects that destroyItem kept instead of destroying.
     */
    private final SparseArray<Object> boundaryPages = new SparseArray<Object>();
    private boolean boundaryCaching;

    public LoopPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public PagerAdapter getRealAdapter() {
        return adapter;
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real == 0 ? 0 : real + 2;
    }

    /** Inner position to real: 0 gives the last page, count+1 the first. */
    public int toRealPosition(int position) {
        int real = getRealCount();
        if (real == 0) {
            return 0;
        }
        // Example with 3 real pages: inner 0 gives -1 % 3 = -1, corrected to 2; inner 4 gives 3 %
        // 3 = 0; inner 2 gives 1.
        int p = (position - 1) % real;
        return p < 0 ? p + real : p;
    }

    public int toInnerPosition(int realPosition) {
        return realPosition + 1;
    }

    private boolean isBoundary(int position) {
        return boundaryCaching && (position == 1 || position == getRealCount());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        if (isBoundary(position)) {
            Object cached = boundaryPages.get(position);
            if (cached != null) {
                // Removed on reuse so the same object is never handed out twice.
                boundaryPages.remove(position);
                return cached;
            }
        }
        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (isBoundary(position)) {
            boundaryPages.put(position, object);
        } else {
            adapter.destroyItem(container, toRealPosition(position), object);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Kept pages are dropped before the pager asks for pages again.
        boundaryPages.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }
}
