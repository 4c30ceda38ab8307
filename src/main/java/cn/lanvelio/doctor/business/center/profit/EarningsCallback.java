/*
 * Asks ProfitService for the user's info when the application has a user cache, passing itself as
 * the callback. Its start, success and failure methods have empty bodies, so the response is not
 * used here.
 */
package cn.lanvelio.doctor.business.center.profit;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONObject;

/**
 * 收益回调类
 *
 */
public class EarningsCallback implements ServiceCallback {

    private int pageSize;

    public EarningsCallback(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Sends nothing when getUserCache() returns null. Otherwise it creates a new ProfitService for
     * each call.
     */
    public void load(){
        if(BaseApplication.getInstance().getUserCache() != null){
            ProfitService service = new ProfitService();
            service.getUserInfo(this);
        }
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject data) {
    }

    @Override
    public void onFailed(int ret, String message) {
    }
}
