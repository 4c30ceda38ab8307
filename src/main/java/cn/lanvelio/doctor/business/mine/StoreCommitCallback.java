/*
 * Sends the sign-in page request and a plate request through CenterApi. Only the "commit" tag is
 * handled in onSuccess, where the "data" field is parsed into a SignResultBean for the listener;
 * "plate" responses get only the base class handling.
 */
package cn.lanvelio.doctor.business.mine;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到提交回调类
 */

public class StoreCommitCallback extends BaseRequestCallback {

    private StoreCommitListener listener;

    protected StoreCommitCallback(String requestName, StoreCommitListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case "commit":
                listener.onCommitResult(JSON.parseObject(response.getString("data"),SignResultBean.class));
            default:
                break;
        }
    }

    public static void fetchPlate(StoreCommitListener listener){
        // With no cached token the plate request is not sent at all, and this class gives the
        // listener no callback.
        if (!StringUtils.isEmpty(BaseApplication.getInstance().getTokenCache())) {
            new CenterApi().getPlate(new StoreCommitCallback("plate", listener));
        }
    }

    static void commitStore(StoreCommitListener listener) {
        new CenterApi().getSignInPage(new StoreCommitCallback("commit",listener));
    }
}
