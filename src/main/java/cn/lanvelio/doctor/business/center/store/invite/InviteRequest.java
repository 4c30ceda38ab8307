/*
 * Sends the invite requests and parses each response according to its tag. The authentication tag
 * yields a ShareRewardBean and the friends tag yields a FriendsBean, and both go to the same
 * onDataLoaded. A new instance is made for each request, so each one carries its own tag.
 */
package cn.lanvelio.doctor.business.center.store.invite;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.store.FriendsBean;
import cn.lanvelio.doctor.business.model.store.ShareRewardBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

// 请求回调
class InviteRequest extends BaseRequestCallback{

    /**
     * Raw type, so one field serves listeners that expect either bean.
     */
    InviteView view;
    static InviteApi api = new InviteApi();

    static final String TYPE_INVITE_AUTHENTICATION = "init_invite_authentication";
    static final String TYPE_INVITE_FRIENDS = "init_invite_friends";

    InviteRequest(@NonNull String tag, @NonNull InviteView listener){
        super(listener);
        requestName = tag;
        view = listener;
    }

    static void requestAuthentication(InviteView listener){
        api.requestReferrerCertified(new InviteRequest(TYPE_INVITE_AUTHENTICATION, listener));
    }

    static void requestFriends(InviteView listener){
        api.requestCertifiedFriends(new InviteRequest(TYPE_INVITE_FRIENDS, listener));
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        // The tags are compile-time constants, so they can serve as case labels; an unknown tag is
        // ignored.
        switch (requestName) {
            case TYPE_INVITE_AUTHENTICATION:
                view.onDataLoaded(JSON.parseObject(jsonObject.getString("data"), ShareRewardBean.class));
                break;
            case TYPE_INVITE_FRIENDS:
                view.onDataLoaded(JSON.parseObject(jsonObject.getString("data"), FriendsBean.class));
                break;
            default:
        }
    }
}
