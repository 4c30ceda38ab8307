/*
 * Network callback for the referral list. Each static entry point sends the request with a new
 * callback tagged by a request name. onSuccess parses the response's "data" object into a
 * CaseListPage and passes it to the view. All three names are handled the same way, so the name
 * only labels the request.
 */
package cn.lanvelio.doctor.business.workroom.referral;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.workbench.CaseListPage;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralListLoader extends BaseRequestCallback {
    private ReferralListView listView;

    /**
     * Protected, so callers go through the static methods below.
     */
    protected ReferralListLoader(String method, ReferralListView listener) {
        super(listener);
        this.requestName = method;
        this.listView = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);

        switch (requestName) {
            case "init":
            case "loadMore":
            case "refresh":
                // getJSONObject throws JSONException when "data" is absent, so onSuccess exits
                // without calling the view; a null parse result is also skipped.
                CaseListPage bean = JSON.parseObject(response.getJSONObject("data").toString(), CaseListPage.class);
                if (bean != null) {
                    listView.onListLoaded(bean);
                }
                break;
            default:
                break;
        }
    }

    public static void loadFirstPage(BasePageBean pageBean, ReferralListView view) {
        WorkroomService.create().loadReferralList(pageBean, new ReferralListLoader("init", view));
    }

    public static void refreshPages(BasePageBean pageBean, ReferralListView view) {
        WorkroomService.create().loadReferralList(pageBean, new ReferralListLoader("refresh", view));
    }

    public static void loadNextPage(BasePageBean pageBean, ReferralListView view) {
        WorkroomService.create().loadReferralList(pageBean, new ReferralListLoader("loadMore", view));
    }
}
