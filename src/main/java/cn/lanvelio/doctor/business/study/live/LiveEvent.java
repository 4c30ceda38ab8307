/*
 * Immutable event for the live room's chat and comment UI, made of a type, an optional payload,
 * and a result code and message.
 */
package cn.lanvelio.doctor.business.study.live;

public class LiveEvent {

    public enum EventType {
        /**
         * 竖屏 显示弹幕
         */
        SHOW,
        /**
         * 横屏
         */
        SHOW_LANDSCAPE,
        /**
         * 竖屏 显示评论列表
         */
        SHOW_LIST,
        /**
         * 横屏 显示评论列表
         */
        SHOW_LIST_LANDSCAPE,
        /**
         * 清空
         */
        CLEAR,
        /**
         * 发送成功
         */
        SEND_SUCCESS,
        /**
         * 发送失败
         */
        SEND_FAIL,
        /**
         * 正在发送
         */
        SENDING,
        /**
         * 显示草稿
         */
        SHOW_DRAFT,
        /**
         * 加载更多
         */
        LOAD_MORE,
        /**
         * 滑到底部
         */
        SCROLL_2_BOTTOM,
        /**
         * 切换到横屏
         */
        SWITCH_2_lANDSCAPE,
        /**
         * 切换到竖屏
         */
        SWITCH_2_PORTRAIT
    }

    public final EventType type;

    public final Object data;

    /**
     * -1 when the event was built without a result status.
     */
    public final int code;

    public final String message;

    /**
     * For events that carry no result, with code set to -1 and message to null.
     */
    LiveEvent(EventType type, Object data) {
        this(type , data , -1 , null );
    }

    /**
     * Package-private, so only code in this package builds events.
     */
    LiveEvent(EventType type, Object data, int code, String message) {
        this.type = type;
        this.data = data;
        this.code = code;
        this.message = message;
    }

}
