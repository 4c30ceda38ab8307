/*
 * Sends disease-list page requests for one category and delivers each parsed page. All calls share
 * one static HomeRequestService. Each request gets a new callback tagged "firstPage", "refresh" or
 * "loadMore". All three tags lead to the same listener method, so the receiver tells pages apart
 * by the page number in the reply.
 */
package cn.lanvelio.doctor.business.home.sickness;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.home.CoursePage;
import cn.lanvelio.doctor.business.home.HomeRequestService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class SicknessListRequest extends BaseRequestCallback {
    static HomeRequestService service = new HomeRequestService();

    SicknessListView listener;

    /**
     * requestName is kept in a field inherited from the base class, and onSuccess reads it. The
     * listener goes to the base class too.
     */
    SicknessListRequest(String requestName, SicknessListView listView) {
        super(listView);
        this.requestName = requestName;
        this.listener = listView;
    }

    /**
     * The page number and size are read from the BasePageBean the caller passes in.
     */
    static void requestFirstPage(int categoryId, BasePageBean basePageBean, SicknessListView listView) {
        service.fetchSicknessByDept(categoryId, basePageBean, new SicknessListRequest("firstPage", listView));
    }

    static void requestRefresh(int categoryId, BasePageBean basePageBean, SicknessListView listView) {
        service.fetchSicknessByDept(categoryId, basePageBean, new SicknessListRequest("refresh", listView));
    }

    static void requestLoadMore(int categoryId, BasePageBean basePageBean, SicknessListView listView) {
        service.fetchSicknessByDept(categoryId, basePageBean, new SicknessListRequest("loadMore", listView));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // After the base handling, the "data" field is parsed with fastjson into a CoursePage. A
        // requestName outside the three cases is ignored.
        super.onSuccess(response);
        switch (requestName) {
            case "firstPage":
            case "refresh":
            case "loadMore":
                CoursePage coursePage = JSON.parseObject(
                        response.getString("data"),
                        CoursePage.class);
                listener.onSicknessListLoaded(coursePage);
                break;
        }
    }
}
