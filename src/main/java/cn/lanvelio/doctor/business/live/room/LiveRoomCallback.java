/*
 * Requests a live room's details, status changes and history messages through one shared
 * LiveRoomService, and delivers the parsed results to a LiveRoomListener. Each static entry point
 * tags a new callback with a request name, and onSuccess switches on that tag. For the room
 * details, the server data is merged with the cached user and a signature string stored in
 * preferences before it reaches the listener.
 */
package cn.lanvelio.doctor.business.live.room;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.common.user.User;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.live.HistoryMessagesBean;
import cn.lanvelio.doctor.live.LiveInfo;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class LiveRoomCallback extends BaseRequestCallback {
    static final String STATUS_TAG = "Status";
    static final String MESSAGES_TAG = "Messages";
    /**
     * Static, so every callback in the process sends through this same service instance.
     */
    static LiveRoomService service = new LiveRoomService();
    LiveRoomListener listener;


    LiveRoomCallback(@NonNull String requestName, @NonNull LiveRoomListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    static void enterRoom(String courseOpenID, int send, LiveRoomListener listener) {
        service.requestDetail(courseOpenID, send, new LiveRoomCallback("init", listener));
    }

    static void updateRoomStatus(String courseOpenID, int status, int send, LiveRoomListener listener) {
        service.requestStatusChange(courseOpenID, status, send, new LiveRoomCallback(STATUS_TAG, listener));
    }

    static void loadHistoryMessages(String groupId, int sort, long specialNextId, int send, LiveRoomListener listener) {
        service.requestMessages(groupId, sort, specialNextId, send, new LiveRoomCallback(MESSAGES_TAG, listener));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "init": {
                // 获取userSig
                User user = BaseApplication.getInstance().getUserCache();
                String accountName = user.getOpenId();
                // The stored value is keyed by the user's open id and must hold a JSON object with
                // a userSig field, or the getString call below throws JSONException.
                String accountSig = PrefsHelper.getInstance().getString("tencent_im_sign_" + user.getOpenId());

                org.json.JSONObject sigObject = new org.json.JSONObject(accountSig);
                LiveInfo info = JSON.parseObject(response.getString("data"), LiveInfo.class);

                // The user fields and the signature overwrite whatever the server's data carried,
                // so the listener sees the currently cached user in these fields.
                info.userID = accountName;
                info.userName = user.getName();
                info.userAvatar = user.getHead();
                info.appID = 0L;
                info.accType = "YOUR_ACC_TYPE";
                info.userSig = sigObject.getString("userSig");
                listener.onLiveInfoLoaded(info);
                break;
            }

            case STATUS_TAG:
                // A status change only signals the listener; the response body is not read.
                listener.onStatusChanged();
                break;
            case MESSAGES_TAG: {
                List<HistoryMessagesBean.HistoryMessageBean> list = JSON.parseArray(response.getString("data"), HistoryMessagesBean.HistoryMessageBean.class);
                listener.onHistoryMessagesLoaded(list);
                break;
            }
            default:
                break;
        }
    }

}
