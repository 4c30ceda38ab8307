package cn.lanvelio.doctor.live;

/**
 * Activity Fragment 之间需要通过接口进行交互
 */
public interface LiveRoomActivityInterface {

    //设置进度条
    void setProgreBarVisibility(boolean visibility);

    //结束直播确认提示
    void closeLivePrompt(String content);

    //开始直播
    void startLive(String content);

    //返回
    void onBack();

    //获取直播房间
    LiveRoom getLiveRoom();

    //登陆IM
    void loginIMForNickname();

    void onShare(String shareTitle, String shareContent, String shareImg, String shareUrl);

    void updateStatus(int type, LiveRoom.UpdateStatusCallback callback);

    /**
     * sort is sent as the message list request's sort param; -1 leaves it out.
     */
    void reqHistoryMessages(int sort, LiveRoom.HistoryMessageCallback callback);
}
