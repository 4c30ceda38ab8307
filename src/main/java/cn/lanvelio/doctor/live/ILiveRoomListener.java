/*
 * Callback contract from a room to its screen. LiveRoom calls these only while a listener is set;
 * messages that arrive with none set are dropped, not queued.
 */
package cn.lanvelio.doctor.live;

import com.tencent.imsdk.TIMGroupTipsType;

import java.util.List;

/**
 * What a LiveRoom tells its screen: pushers joining and leaving, link-mic requests, room chat and
 * group events, errors.
 */
public interface ILiveRoomListener {
    void onDebugLog(String log);

    void onError(int errorCode, String errorMsg);

    void onGetPusherList(List<PusherInfo> pusherList);

    void onPusherJoin(PusherInfo pusherInfo);

    void onPusherQuit(PusherInfo pusherInfo);

    void onRecvJoinPusherRequest(String userID, String userName, String userAvatar);

    void onKickOut();

    void onRoomClosed(String roomID);

    /**
     * LiveRoom passes the sender ID as both userID and userName, an empty avatar, and the identity
     * as read from the message ext.
     */
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message, String identity);

    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message, String identity);

    void onGroupTips(TIMGroupTipsType type, String userID, long memberCount);

    void onPraiseMessage();
}
