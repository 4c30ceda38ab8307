/*
 * Wraps the open-class list request. Each fetch method creates a fresh callback tagged "init",
 * "refresh" or "loadMore" and hands it, with the paging bean, to one shared HomeRequestService. On
 * success, the response's "data" field is parsed with fastjson into a PageResult and passed to the
 * view's showOpenClasses. All three tags are handled the same way, so the tag does not change how
 * the page is applied.
 */
package cn.lanvelio.doctor.business.home.openClass;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.home.HomeRequestService;
import cn.lanvelio.doctor.business.model.home.PageResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页-公开课 数据封装
 */
class OpenClassApi extends BaseRequestCallback {
    /**
     * The view that receives the parsed page; it is also given to the base callback.
     */
    OpenClassView listener;
    /**
     * One static service shared by every request from this class.
     */
    static HomeRequestService loader = new HomeRequestService();

    OpenClassApi(String requestName, OpenClassView listener) {
        super(listener);
        // requestName is inherited from BaseRequestCallback and picks the branch taken in
        // onSuccess.
        this.requestName = requestName;
        this.listener = listener;
    }

    static void fetchInit(BasePageBean pageBean, OpenClassView listener) {
        loader.fetchRecommendClasses(pageBean, new OpenClassApi("init", listener));
    }

    static void fetchRefresh(BasePageBean pageBean, OpenClassView listener) {
        loader.fetchRecommendClasses(pageBean, new OpenClassApi("refresh", listener));
    }

    static void fetchLoadMore(BasePageBean pageBean, OpenClassView listener) {
        loader.fetchRecommendClasses(pageBean, new OpenClassApi("loadMore", listener));
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        // The base class's success handling runs before the page is parsed.
        super.onSuccess(jsonObject);
        switch (requestName) {
            case "init":
            case "refresh":
            case "loadMore":
                PageResult pageResult = JSON.parseObject(jsonObject.getString("data"),PageResult.class);
                listener.showOpenClasses(pageResult);
                break;
            default:
                break;
        }
    }
}
