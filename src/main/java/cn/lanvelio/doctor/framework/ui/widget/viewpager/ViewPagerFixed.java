/*
 * A ViewPager that catches IllegalArgumentException thrown by the base class's touch handling.
 * Both touch methods call super inside a try, print the stack trace on failure and return false.
 */
package cn.lanvelio.doctor.framework.ui.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    

    @Override
    public boolean onTouchEvent(MotionEvent e) {
    	boolean flag = false;
    	try {
			flag =  super.onTouchEvent(e);
		} catch (IllegalArgumentException exception) {
			// A false result means the failed event is neither consumed nor intercepted.
			exception.printStackTrace();
		}
    	return flag;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	boolean flag = false;
    	try {
    		flag =super.onInterceptTouchEvent(e);
		} catch (IllegalArgumentException exception) {
			exception.printStackTrace();
		}
    	return flag;
    }
}
