/*
 * Wraps any PagerAdapter in a LoopPagerAdapter and translates between the real item positions that
 * callers use and the inner positions that the base ViewPager uses. When the pager comes to rest
 * on the first or last inner position, the internal page listener jumps without animation to the
 * inner position of the same real item. The caller's page listener is stored, not registered, and
 * receives real positions from that internal listener. Construction also swaps ViewPager's
 * scroller for a FixedDurationScroller, and noScroll can turn off touch paging.
 */
package cn.lanvelio.doctor.framework.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.lanvelio.doctor.business.model.study.TouchInterceptEvent;
import cn.lanvelio.doctor.framework.ui.widget.LoopPagerAdapter;
import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class LoopViewPager extends ViewPager {

    private static final boolean DEBUG = false;
    // 是否不允许滑动
    private boolean noScroll = false;


    /**
     * Wraps index - 1 into 0..count-1. For example, index 0 with count 5 gives -1, which becomes
     * 4, while index 3 gives 2 % 5 = 2.
     */
    public static int getPreviousIndex(int index, int count) {
        int i = index - (1);
        return i < 0 ? i + count : i % count;
    }

    /**
     * Whether or not to cache 'border' items added on either end of the actual (wrapped) item
     * adapter.
     */
    private boolean boundaryCaching = false;

    /**
     * Null until setAdapter. setCurrentItem(int, boolean) uses it without a check, so an adapter
     * must be set before any page is selected.
     */
    private LoopPagerAdapter loopAdapter;
    /**
     * Gets real positions and filtered scroll offsets from internalPageListener instead of the raw
     * callbacks.
     */
    ViewPager.OnPageChangeListener userPageListener;

    public void setBoundaryCaching(boolean flag) {
        // The flag is kept so that an adapter set later also gets it (see setAdapter).
        boundaryCaching = flag;
        if (loopAdapter != null) {
            loopAdapter.setBoundaryCaching(flag);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        loopAdapter = new LoopPagerAdapter(adapter);
        loopAdapter.setBoundaryCaching(boundaryCaching);
        super.setAdapter(loopAdapter);

        // Starts on real item 0, converted to its inner position, with no animation.
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        // Callers get back their own adapter, not the wrapper. The result is null before
        // setAdapter.
        return loopAdapter != null ? loopAdapter.getRealAdapter() : loopAdapter;
    }

    @Override
    public int getCurrentItem() {
        return loopAdapter != null ? loopAdapter.toRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(loopAdapter.toInnerPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Compares real positions, so asking for the current item does nothing. Otherwise it
        // scrolls smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Not passed to super, because the base pager must keep internalPageListener, which
        // forwards converted positions here.
        userPageListener = listener;
    }

    private void init() {
        // Registered through super because the override above would only store it as the user
        // listener.
        super.setOnPageChangeListener(internalPageListener);
        try {
            // Replaces ViewPager's private scroller by reflection so that animated page changes
            // use the fixed duration. If the field is missing or not accessible, the stack trace
            // is printed and the default scroller stays.
            java.lang.reflect.Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(this, new FixedDurationScroller(this.getContext()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {

        /**
         * Last offset received from the underlying pager
         */
        private float lastOffset = -1;
        // Holds the last real position reported. The initial -1 makes sure the first selection is
        // always passed on.
        private float lastPosition = -1;

        @Override
        public void onPageSelected(int position) {
            int p = loopAdapter.toRealPosition(position);
            // Skips repeated selections of the same real item, such as the one caused by an edge
            // jump.
            if (lastPosition != p) {
                lastPosition = p;
                if (userPageListener != null)
                    userPageListener.onPageSelected(p);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (loopAdapter != null) {
                int realPosition = loopAdapter.toRealPosition(position);

                // An offset of 0 on two calls in a row means the pager has settled. If it settled
                // on an edge inner position, it jumps to the same real item's other inner
                // position.
                if (positionOffset == 0 && lastOffset == 0
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            lastOffset = positionOffset;

            if (userPageListener != null) {

                // On the last real item, the user never sees a partial offset. For example, with
                // real count 3, position 2 and offset 0.7, it reports onPageScrolled(0, 0, 0),
                // while offset 0.3 reports (2, 0, 0).
                if (position != loopAdapter.getRealCount() - 1) {
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        userPageListener.onPageScrolled(0, 0, 0);
                    } else {
                        userPageListener.onPageScrolled(position, 0, 0);
                    }
                }

            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (loopAdapter != null) {
                // Uses the base class call because this class's getCurrentItem returns the real
                // position, not the inner one.
                int position = LoopViewPager.super.getCurrentItem();

                int realPosition = loopAdapter.toRealPosition(position);

                // Does the same edge jump when scrolling stops, in case onPageScrolled never saw
                // two zero offsets.
                if (state == ViewPager.SCROLL_STATE_IDLE
                        && (position == 0 || position == loopAdapter.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }

            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			boolean flag = false;
			try {
				// When noScroll is true, the short-circuit skips super entirely and the event is
				// not consumed. An IllegalArgumentException from the base touch handling is logged
				// and reported as not handled.
				flag = !noScroll && super.onTouchEvent(e);
			} catch (IllegalArgumentException exception) {
				exception.printStackTrace();
			}
			return flag;
		}
		

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            boolean flag = false;

            try {
                // Every ACTION_DOWN posts a TouchInterceptEvent with its flag false on the default
                // EventBus. This happens before the noScroll check, so it is posted even when
                // paging is off.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    TouchInterceptEvent event = new TouchInterceptEvent();
                    event.isInterceptMotionEventEvent = false;
                    EventBus.getDefault().post(event);
                }
                flag = !noScroll && super.onInterceptTouchEvent(e);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
            return flag;
        }
}
