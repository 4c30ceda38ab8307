/*
 * Runs both sides of a link-mic session on one class. startPush stores roomID, hostID and pushUrl,
 * registers the IM listener and joins the chat group. A viewer's requestJoinPusher sends a request
 * command and arms a timeout. The host answers with acceptJoinPusher, which adds the viewer to
 * acceptedUsers, or with rejectJoinPusher. After an accept, the viewer's joinPusher pushes and
 * sends its URL to the host. The host's onMessage then records a PusherInfo and calls
 * onPusherJoin, after which the screen plays the stream with addRemoteView; quit, kick and
 * exitRoom unwind this state.
 */
package cn.lanvelio.doctor.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The host's live room: it pushes the host's camera (or voice only) stream to the room's push
 * URL, plays the streams of viewers who link mic, and carries the room chat over the IM group of
 * the room. Room chat uses the live chat format: a custom element with the text as data and
 * {"subType":"text","courseOpenId","identity"} as ext ("1" the host). Link-mic requests, answers,
 * joins, quits and kicks travel between the two users as IM custom messages whose ext is
 * {"subType":"linkmic","cmd":...}.
 */
public class LiveRoom extends BaseRoom {

    public interface PushCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface ExitRoomCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface JoinPusherCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface QuitPusherCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface SendTextMessageCallback {
        void onSuccess();

        void onError(int errorCode, String errorMsg);
    }

    public interface RemoteViewPlayCallback {
        void onPlayBegin();

        void onPlayError();
    }

    public interface RequestJoinPusherCallback {
        void onAccept();

        void onReject(String reason);

        void onTimeOut();

        void onError(int errorCode, String errorMsg);
    }

    public interface HistoryMessageCallback {
        void onSuccess(List<HistoryMessagesBean.HistoryMessageBean> messages);

        void onError();
    }

    public interface UpdateStatusCallback {
        void onSuccess();
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String CMD_REQUEST = "request", CMD_ACCEPT = "accept", CMD_REJECT = "reject",
            CMD_JOIN = "join", CMD_QUIT = "quit", CMD_KICK = "kick";

    /**
     * One pusher for the room's whole life, reused for the preview, the host push and a link-mic
     * push.
     */
    private final TXLivePusher pusher;
    /**
     * Every config setter edits this object and re-applies all of it, so settings made earlier
     * survive later changes.
     */
    private final TXLivePushConfig pushConfig = new TXLivePushConfig();
    /**
     * Keyed by userID: one player per remote pusher, replaced by addRemoteView and released by
     * deleteRemoteView or exitRoom.
     */
    private final Map<String, TXLivePlayer> players = new HashMap<>();
    private final List<PusherInfo> pushers = new ArrayList<>();
    /**
     * Users the host has accepted; a join command is honoured only from these, and a quit or a
     * kick removes the user again.
     */
    private final Set<String> acceptedUsers = new HashSet<>();
    private String roomID;
    /**
     * Target of all link-mic commands; a kick is obeyed only when it comes from this ID.
     */
    private String hostID;
    private String pushUrl;
    /**
     * The one pending link-mic request. Both the timeout and an answer take it and set it to null
     * before calling, so only the first of them reaches the callback.
     */
    private RequestJoinPusherCallback joinRequest;
    private final Runnable joinTimeout = new Runnable() {
        @Override
        public void run() {
            RequestJoinPusherCallback cb = joinRequest;
            joinRequest = null;
            if (cb != null) {
                cb.onTimeOut();
            }
        }
    };

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) {
                onMessage(msg);
            }
            return false;
        }
    };

    public LiveRoom(Context context) {
        super(context);
        pusher = new TXLivePusher(mContext);
    }

    public void startLocalPreview(TXCloudVideoView view, boolean frontCamera) {
        pushConfig.setFrontCamera(frontCamera);
        pusher.setConfig(pushConfig);
        pusher.startCameraPreview(view);
    }

    public void stopLocalPreview() {
        pusher.stopCameraPreview(true);
    }

    public void switchCamera() {
        pusher.switchCamera();
    }

    public void setMute(boolean mute) {
        pusher.setMute(mute);
    }

    public void setPauseImage(Bitmap bitmap) {
        pushConfig.setPauseImg(bitmap);
        pusher.setConfig(pushConfig);
    }

    public void setVideoResolution(int resolution) {
        pushConfig.setVideoResolution(resolution);
        pusher.setConfig(pushConfig);
    }

    public void enablePureAudioPush(boolean enable) {
        pushConfig.enablePureAudioPush(enable);
        pusher.setConfig(pushConfig);
    }

    public void setSpecialRatio(float ratio) {
        pusher.setSpecialRatio(ratio);
    }

    public void setExposureCompensation(float value) {
        pusher.setExposureCompensation(value);
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        return pusher.setBeautyFilter(style, beautyLevel, whiteningLevel, ruddyLevel);
    }

    public void setEyeScaleLevel(int level) {
        pusher.setEyeScaleLevel(level);
    }

    public void setFaceSlimLevel(int level) {
        pusher.setFaceSlimLevel(level);
    }

    public void setFaceVLevel(int level) {
        pusher.setFaceVLevel(level);
    }

    public void setChinLevel(int level) {
        pusher.setChinLevel(level);
    }

    public void setFaceShortLevel(int level) {
        pusher.setFaceShortLevel(level);
    }

    public void setNoseSlimLevel(int level) {
        pusher.setNoseSlimLevel(level);
    }

    public void setFilter(Bitmap bitmap) {
        pusher.setFilter(bitmap);
    }

    public void setMotionTmpl(String path) {
        pusher.setMotionTmpl(path);
    }

    public boolean setGreenScreenFile(String path) {
        return pusher.setGreenScreenFile(path);
    }

    /**
     * Pushes to the room's push URL and enters the room's chat group. The chat group is joined
     * apart from the push: a failed join only means no chat.
     */
    public void startPush(LiveInfo info, final PushCallback callback) {
        roomID = info.roomID;
        // With no creator given, the host falls back to the signed-in user: the account info
        // first, then the IM login.
        hostID = info.roomCreator != null ? info.roomCreator : selfID();
        pushUrl = info.liveUrl;
        // A non-zero return is a failure: the error is posted to the main thread and no listener
        // or group is set up, though roomID, hostID and pushUrl are already stored.
        final int ret = pusher.startPusher(pushUrl);
        if (ret != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ret, "推流失败");
                }
            });
            return;
        }
        // Removing before adding keeps a repeated startPush from registering the listener twice,
        // which would handle every message twice.
        TIMManager.getInstance().removeMessageListener(messageListener);
        TIMManager.getInstance().addMessageListener(messageListener);
        // The join result only goes to the debug log; success is posted at once, without waiting
        // for the group join to answer.
        if (roomID != null) {
            TIMGroupManager.getInstance().applyJoinGroup(roomID, "", new TIMCallBack() {
                @Override
                public void onError(int code, String desc) {
                    if (mListener != null) {
                        mListener.onDebugLog("join group " + roomID + " failed: " + code + " " + desc);
                    }
                }

                @Override
                public void onSuccess() {
                }
            });
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public void switchToBackground() {
        pusher.pausePusher();
        for (TXLivePlayer player : players.values()) {
            player.pause();
        }
    }

    public void switchToForeground() {
        pusher.resumePusher();
        for (TXLivePlayer player : players.values()) {
            player.resume();
        }
    }

    /** Sends a chat line to the room as the host. */
    public void sendRoomTextMsg(String message, String courseOpenId, final SendTextMessageCallback callback) {
        // roomID is null before startPush and after exitRoom, so sending is refused then; this
        // error is called at once on the caller's thread.
        if (roomID == null) {
            callback.onError(-1, "未进入直播间");
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The text goes in the element data as UTF-8 and the metadata in ext; onMessage reads them
        // back the same way.
        elem.setData(message.getBytes(UTF8));
        try {
            JSONObject ext = new JSONObject();
            ext.put("subType", "text");
            ext.put("courseOpenId", courseOpenId);
            ext.put("identity", "1");
            elem.setExt(ext.toString().getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.addElement(elem);
        // Sent to the group conversation whose peer is roomID; both IM callbacks are passed
        // straight through, not posted to the handler.
        TIMManager.getInstance().getConversation(TIMConversationType.Group, roomID).sendMessage(msg,
                new TIMValueCallBack<TIMMessage>() {
                    @Override
                    public void onError(int code, String desc) {
                        callback.onError(code, desc);
                    }

                    @Override
                    public void onSuccess(TIMMessage timMessage) {
                        callback.onSuccess();
                    }
                });
    }

    /** Plays a link-mic pusher's stream in the given view. */
    public void addRemoteView(TXCloudVideoView view, PusherInfo pusherInfo, final RemoteViewPlayCallback callback) {
        // Drops any earlier player for the same user first, so a user is never fed to two players.
        deleteRemoteView(pusherInfo);
        TXLivePlayer player = new TXLivePlayer(mContext);
        player.setPlayerView(view);
        player.setPlayListener(new ITXLivePlayListener() {
            @Override
            public void onPlayEvent(int event, Bundle param) {
                if (event == TXLiveConstants.PLAY_EVT_PLAY_BEGIN) {
                    callback.onPlayBegin();
                } else if (event < 0) {
                    callback.onPlayError();
                }
            }

            @Override
            public void onNetStatus(Bundle status) {
            }
        });
        // Stored before starting, so even a player whose start failed is later stopped by
        // deleteRemoteView or exitRoom.
        players.put(pusherInfo.userID, player);
        // accelerateURL is the URL that the pusher sent in its join command, played as live RTMP.
        if (player.startPlay(pusherInfo.accelerateURL, TXLivePlayer.PLAY_TYPE_LIVE_RTMP) != 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayError();
                }
            });
        }
    }

    public void deleteRemoteView(PusherInfo pusherInfo) {
        TXLivePlayer player = players.remove(pusherInfo.userID);
        if (player != null) {
            // The listener is cleared first so that stopping sends no more play events to the old
            // callback.
            player.setPlayListener(null);
            player.stopPlay(true);
        }
    }

    public void acceptJoinPusher(String userID) {
        // Recorded before the answer is sent, so the user's later join command is accepted.
        acceptedUsers.add(userID);
        sendCommand(userID, CMD_ACCEPT, null, null);
    }

    public void rejectJoinPusher(String userID, String reason) {
        sendCommand(userID, CMD_REJECT, reason, null);
    }

    public void kickoutSubPusher(String userID) {
        // The user loses acceptance and their entry before the kick goes out, so a late join from
        // them is ignored.
        acceptedUsers.remove(userID);
        removePusher(userID);
        sendCommand(userID, CMD_KICK, null, null);
    }

    /** Asks the host to link mic; the answer comes within timeoutSeconds or the request times out. */
    public void requestJoinPusher(int timeoutSeconds, final RequestJoinPusherCallback callback) {
        if (hostID == null) {
            callback.onError(-1, "未进入直播间");
            return;
        }
        joinRequest = callback;
        mHandler.removeCallbacks(joinTimeout);
        // Converts seconds to milliseconds as a long, for example 30 gives 30000; a new request
        // replaces the callback and restarts the timer.
        mHandler.postDelayed(joinTimeout, timeoutSeconds * 1000L);
        // Only a send failure ends the request here; success waits for the host's accept or reject
        // in onMessage.
        sendCommand(hostID, CMD_REQUEST, null, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                mHandler.removeCallbacks(joinTimeout);
                joinRequest = null;
                callback.onError(code, desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
            }
        });
    }

    /** After the host accepted: pushes this user's stream and tells the host where to play it. */
    public void joinPusher(JoinPusherCallback callback) {
        // Reuses pushUrl from startPush, so startPush must have run first; the same URL is sent as
        // the join argument, and the host plays it.
        int ret = pusher.startPusher(pushUrl);
        if (ret != 0) {
            callback.onError(ret, "推流失败");
            return;
        }
        // Sent without a callback, so success is reported once the push starts, whether or not the
        // join command arrives.
        sendCommand(hostID, CMD_JOIN, pushUrl, null);
        callback.onSuccess();
    }

    public void quitPusher(QuitPusherCallback callback) {
        pusher.stopPusher();
        sendCommand(hostID, CMD_QUIT, null, null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Stops pushing and playing and leaves the chat group. */
    public void exitRoom(final ExitRoomCallback callback) {
        pusher.stopPusher();
        for (TXLivePlayer player : players.values()) {
            player.setPlayListener(null);
            player.stopPlay(true);
        }
        players.clear();
        // All link-mic state is cleared so a later startPush starts fresh; a pending request is
        // dropped without calling its callback.
        pushers.clear();
        acceptedUsers.clear();
        mHandler.removeCallbacks(joinTimeout);
        joinRequest = null;
        if (roomID != null) {
            TIMGroupManager.getInstance().quitGroup(roomID, null);
            // Cleared after quitting, so group messages still arriving for the old room are
            // ignored and sendRoomTextMsg refuses to send.
            roomID = null;
        }
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    public void logout() {
        exitRoom(null);
        // Removed after exitRoom; clearing the account makes selfID and the command name and
        // avatar fall back.
        TIMManager.getInstance().removeMessageListener(messageListener);
        mSelfAccountInfo = null;
    }

    private String selfID() {
        return mSelfAccountInfo != null ? mSelfAccountInfo.userID : TIMManager.getInstance().getLoginUser();
    }

    private void sendCommand(String userID, String cmd, String arg, TIMValueCallBack<TIMMessage> callback) {
        // A null target, such as hostID before startPush, makes the command a silent no-op, and
        // its callback is never called.
        if (userID == null) {
            return;
        }
        TIMMessage msg = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        try {
            JSONObject ext = new JSONObject();
            ext.put("subType", "linkmic");
            ext.put("cmd", cmd);
            // In org.json a null value removes the key, so a command without an argument gives the
            // receiver an empty string from optString("arg").
            ext.put("arg", arg);
            ext.put("userName", mSelfAccountInfo != null ? mSelfAccountInfo.userName : "");
            ext.put("userAvatar", mSelfAccountInfo != null ? mSelfAccountInfo.userAvatar : "");
            elem.setExt(ext.toString().getBytes(UTF8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        msg.addElement(elem);
        // Commands go one to one (C2C), never through the group.
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, userID).sendMessage(msg, callback);
    }

    private void removePusher(String userID) {
        for (int i = 0; i < pushers.size(); i++) {
            // Only the first match is removed; join removes before it adds, so each user has at
            // most one entry.
            if (pushers.get(i).userID.equals(userID)) {
                pushers.remove(i);
                return;
            }
        }
    }

    private void onMessage(TIMMessage msg) {
        // Only the first element is read; a message whose first element is not custom, or one that
        // arrives with no listener set, is dropped.
        TIMElem elem = msg.getElement(0);
        if (!(elem instanceof TIMCustomElem) || msg.getConversation() == null || mListener == null) {
            return;
        }
        TIMCustomElem custom = (TIMCustomElem) elem;
        JSONObject ext;
        try {
            // A missing or non-JSON ext ends handling quietly.
            ext = new JSONObject(new String(custom.getExt(), UTF8));
        } catch (Exception e) {
            return;
        }
        String sender = msg.getSender();
        String subType = ext.optString("subType");
        if (msg.getConversation().getType() == TIMConversationType.Group) {
            // Group messages from any group other than the current room are ignored.
            if (!msg.getConversation().getPeer().equals(roomID)) {
                return;
            }
            // Gift messages only notify the listener; their content is not read.
            if ("gift".equals(subType)) {
                mListener.onPraiseMessage();
            } else if ("text".equals(subType)) {
                String text = custom.getData() == null ? "" : new String(custom.getData(), UTF8);
                // Missing data is treated as empty text.
                mListener.onRecvRoomTextMsg(roomID, sender, sender, "", text, ext.optString("identity"));
            }
            return;
        }
        // One-to-one messages are handled only if they are link-mic commands.
        if (!"linkmic".equals(subType)) {
            return;
        }
        String cmd = ext.optString("cmd");
        String name = ext.optString("userName");
        String avatar = ext.optString("userAvatar");
        if (CMD_REQUEST.equals(cmd)) {
            mListener.onRecvJoinPusherRequest(sender, name, avatar);
        } else if (CMD_ACCEPT.equals(cmd) || CMD_REJECT.equals(cmd)) {
            // The pending request is taken, cleared and its timer cancelled before the callback
            // runs; an answer that comes after the timeout finds nothing and is ignored.
            RequestJoinPusherCallback cb = joinRequest;
            joinRequest = null;
            mHandler.removeCallbacks(joinTimeout);
            if (cb != null && CMD_ACCEPT.equals(cmd)) {
                cb.onAccept();
            } else if (cb != null) {
                cb.onReject(ext.optString("arg"));
            }
        } else if (CMD_JOIN.equals(cmd)) {
            // Joins from users the host never accepted are dropped.
            if (!acceptedUsers.contains(sender)) {
                return;
            }
            removePusher(sender);
            // The join argument is the sender's push URL, which becomes the pusher's play URL.
            PusherInfo info = new PusherInfo(sender, name, avatar, ext.optString("arg"));
            pushers.add(info);
            mListener.onPusherJoin(info);
        } else if (CMD_QUIT.equals(cmd)) {
            // A quit is accepted from anyone and removes acceptance, so rejoining needs a new
            // accept.
            acceptedUsers.remove(sender);
            removePusher(sender);
            mListener.onPusherQuit(new PusherInfo(sender, name, avatar, null));
        } else if (CMD_KICK.equals(cmd) && hostID != null && hostID.equals(sender)) {
            pusher.stopPusher();
            mListener.onKickOut();
        }
    }
}
