/*
 * A one-field message object that carries a single public intercept flag.
 */
package cn.lanvelio.doctor.business.model.study;

/**
 * 通知外层是否拦截触摸（轮播图在按下、拖动时要求外层不拦截）
 */
public class TouchInterceptEvent {
    public boolean isInterceptMotionEventEvent;
}
