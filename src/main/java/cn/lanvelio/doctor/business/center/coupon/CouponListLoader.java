/*
 * Fetches one page of coupons through CouponService and hands the parsed page back to a
 * StageCallback. Each load method records a request name and then sends the same list request.
 * When the response arrives, onSuccess reads that name to pick which callback method receives the
 * PageResult. The name is a single shared field, so a response is routed by whichever load call
 * ran last.
 */
package cn.lanvelio.doctor.business.center.coupon;

import cn.lanvelio.doctor.business.model.page.PageResult;
import cn.lanvelio.doctor.business.model.pay.CouponInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListLoader extends BaseRequestCallback {

    private CouponService service = new CouponService();
    StageCallback listener;


    public CouponListLoader(StageCallback callback) {
        super(callback);
        listener=callback;
    }

    public void loadInitial(String name,PageRequest params) {
        requestName=name;
        service.requestList(params, this);
    }

    public void loadRefresh(String name,PageRequest params) {
        requestName=name;
        service.requestList(params, this);
    }

    public void loadMore(String name,PageRequest params) {
        requestName=name;
        service.requestList(params, this);
    }


    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        super.onSuccess(data);
        // The page is parsed twice: first as a whole PageResult, then its "list" array again as
        // CouponInfo, so that the list elements come out typed.
        PageResult result=JSON.parseObject(data.getString("data"),PageResult.class);
        result.list = JSON.parseArray(data.getJSONObject("data").getString("list"),CouponInfo.class);
        //初始化界面initView、刷新、加载更多
        switch (requestName){
            case "init":
                listener.onError(result);
                break;
            case "refresh":
                listener.onSuccess(result);
                break;
            case "loadMore":
                listener.onStart(result);
                break;
        }
    }
}
