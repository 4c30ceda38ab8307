/*
 * Requests pages of score records through ProfitService and hands the parsed LvDouBean to a
 * StageCallback view. Each load method first stores a name in the inherited requestName field, and
 * onSuccess switches on that name to pick the view method that receives the result. The name must
 * therefore be set before the request goes out, and a second call made before the first reply
 * overwrites it.
 */
package cn.lanvelio.doctor.business.center.coupon.main;

import cn.lanvelio.doctor.business.center.profit.ProfitService;
import cn.lanvelio.doctor.business.model.store.LvDouBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.StageCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class CouponListCallback extends BaseRequestCallback {

    private ProfitService request = new ProfitService();
    StageCallback view;

    /**
     * 构造函数
     *
     * @param vi 视图
     */
    CouponListCallback(StageCallback vi) {
        super(vi);
        view = vi;
    }

    /**
     * 首次加载
     *
     * @param requestInfo 请求信息
     */
    public void loadInitial(String requestInfo) {
        // loadInitial and reload both ask for page -1L, so only the stored name tells their
        // replies apart.
        requestName = requestInfo;
        // 请求
        request.getRecordsPage(-1L, this);
    }

    /**
     * 重新请求
     *
     * @param requestInfo 请求信息
     */
    public void reload(String requestInfo) {
        requestName = requestInfo;
        // 请求
        request.getRecordsPage(-1L, this);

    }

    /**
     * 加载更多
     *
     * @param requestInfo 请求信息
     * @param nextId      下一页id
     */
    public void loadFromId(String requestInfo, long nextId) {
        requestName = requestInfo;
        // 请求
        request.getRecordsPage(nextId, this);
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        super.onSuccess(data);
        // The "data" entry is read as a string and parsed with fastjson; org.json throws
        // JSONException if the key is absent.
        LvDouBean res = JSON.parseObject(data.getString("data"), LvDouBean.class);
        // As routed here, "init" goes to view.onError, "refresh" to view.onSuccess and "loadMore"
        // to view.onStart; any other name drops the result.
        switch (requestName) {
            case "init":
                view.onError(res);
                break;
            case "refresh":
                view.onSuccess(res);
                break;
            case "loadMore":
                view.onStart(res);
                break;
            default:
                break;
        }

    }

}
