/*
 * A ViewPager whose touch paging is off by default, because noScroll starts as true. While it is
 * true, both touch methods return false without calling super, so swipes go to other views. Each
 * ACTION_DOWN that reaches onInterceptTouchEvent first posts a TouchInterceptEvent with its flag
 * false on the default EventBus. An IllegalArgumentException from the base touch handling is
 * printed and treated as not handled.
 */
package cn.lanvelio.doctor.framework.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.lanvelio.doctor.business.model.study.TouchInterceptEvent;
import de.greenrobot.event.EventBus;

public class ViewPagerNoScroll extends ViewPager {
	//是否不允许滑动
    private boolean noScroll=true;
    public ViewPagerNoScroll(Context context) {
        super(context);
    }

    public ViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Pass false to allow swiping. This flag only affects touch input, not setCurrentItem.
     */
    public void setNoScroll(boolean noScroll){
        this.noScroll=noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean flag = false;
    	try {
			flag =  !noScroll&&super.onTouchEvent(e);
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		}
    	return flag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	boolean flag = false;
    	try {
    		if (e.getAction() == MotionEvent.ACTION_DOWN) {
                TouchInterceptEvent event = new TouchInterceptEvent();
                event.isInterceptMotionEventEvent = false;
                EventBus.getDefault().post(event);
            }
    		flag =  !noScroll&&super.onInterceptTouchEvent(e);
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		}
        return flag;
    }
}
