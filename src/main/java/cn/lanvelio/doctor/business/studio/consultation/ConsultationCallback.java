/*
 * Connects ConsultationApi requests to a ConsultationView. Each static request method creates a
 * new callback tagged with a request name, and onSuccess dispatches the reply on that name to the
 * matching view method. One ConsultationApi instance is shared by all requests. The names used in
 * the factory methods must match the cases in onSuccess; a name with no case reaches the default
 * branch and is ignored.
 */
package cn.lanvelio.doctor.business.studio.consultation;

import com.alibaba.fastjson.JSON;

import cn.lanvelio.doctor.business.model.workbench.ConsultPage;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ConsultationCallback
 * @PackageName: cn.lanvelio.doctor.business.studio.consultation
 */
class ConsultationCallback extends BaseRequestCallback {

    /**
     * Static, so one instance serves every callback of this class.
     */
    static ConsultationApi api = new ConsultationApi();

    ConsultationView view;

    ConsultationCallback(String requestName, ConsultationView view) {
        super(view);
        // requestName is inherited from the base class, and onSuccess switches on it.
        this.requestName = requestName;
        this.view = view;
    }

    static void requestInitialPage(ConsultationView view) {
        api.fetchConsultingList(1, new ConsultationCallback("init", view));
    }

    static void requestRefresh(ConsultationView view) {
        api.fetchConsultingList(1, new ConsultationCallback("refresh", view));
    }

    /**
     * The caller passes the page to fetch, not the current one; the list activity passes
     * currentPage + 1.
     */
    static void requestNextPage(int currentPage, ConsultationView view) {
        api.fetchConsultingList(currentPage, new ConsultationCallback("loadMore", view));
    }

    /**
     * Named "update", so its reply goes to removeConsultation.
     */
    static void requestDelete(long id, ConsultationView view) {
        api.deleteConsulting(id, new ConsultationCallback("update", view));
    }

    static void requestMarkRead(long id, ConsultationView view) {
        // On success, a "markRead" reply reloads page one instead of updating locally.
        api.markMessagesRead(id, new ConsultationCallback("markRead", view));
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        // The base handling runs first, before the view is updated.
        super.onSuccess(json);
        switch (requestName) {
            case "init":
                // The "data" field is read as a string, and fastjson maps it into a ConsultPage.
                view.showInitialPage(JSON.parseObject(json.getString("data"), ConsultPage.class));
                break;
            case "refresh":
                view.showRefreshedPage(JSON.parseObject(json.getString("data"), ConsultPage.class));
                break;
            case "loadMore":
                view.appendPage(JSON.parseObject(json.getString("data"), ConsultPage.class));
                break;
            case "update":
                // The id removed is the one returned in the reply's data, not the one that was
                // sent.
                view.removeConsultation(json.getJSONObject("data").getLong("id"));
                break;
            case "markRead":
                requestRefresh(view);
                break;
            default:
                break;
        }
    }
}
