/*
 * A LinearLayout that posts a TouchInterceptEvent on the default EventBus for every event reaching
 * its intercept step, saying whether the action is down or move. Whether to intercept is still
 * left to LinearLayout.
 */
package cn.lanvelio.doctor.business.study.recommend;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import cn.lanvelio.doctor.business.model.study.TouchInterceptEvent;

public class RecommendHeadView extends LinearLayout{
    public RecommendHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {//事件拦截，传递当前事件类型
        TouchInterceptEvent intercept=new TouchInterceptEvent();
        // Up, cancel and all other actions post false.
        intercept.isInterceptMotionEventEvent=(ev.getAction()==MotionEvent.ACTION_DOWN||ev.getAction()==MotionEvent.ACTION_MOVE);
        de.greenrobot.event.EventBus.getDefault().post(intercept);
        return super.onInterceptTouchEvent(ev);
    }
}
