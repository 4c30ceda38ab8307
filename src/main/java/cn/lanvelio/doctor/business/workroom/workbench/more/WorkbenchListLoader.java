/*
 * Sends the studio list and province list requests for MoreWorkbenchFragment and routes each
 * response by its action tag. The three paging methods issue the same loadUnmyList call with the
 * caller's query and differ only in tag. Which page comes back depends on query.pageNum, and all
 * three tags land in showWorkbenches. Province responses go to showRegions.
 */
package cn.lanvelio.doctor.business.workroom.workbench.more;

import cn.lanvelio.doctor.business.common.areaSelector.NodeModel;
import cn.lanvelio.doctor.business.model.workbench.JoinWorkbenchPage;
import cn.lanvelio.doctor.business.workroom.WorkroomService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkbenchListLoader extends BaseRequestCallback {

    public static final String PROVINCE_LIST_ACTION = "getProvinceList";

    private MoreWorkbenchView callback;

    protected WorkbenchListLoader(String action, MoreWorkbenchView callback) {
        super(callback);
        this.requestName = action;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);

        switch (requestName) {
            case "init":
            case "loadMore":
            case "refresh":
                // data must be a JSON object here; org.json's getJSONObject throws JSONException
                // if it is missing or not an object, and a null parse skips the view.
                JoinWorkbenchPage workbenches = JSON.parseObject(jsonObject.getJSONObject("data")
                        .toString(), JoinWorkbenchPage.class);
                if (workbenches != null) {
                    callback.showWorkbenches(workbenches);
                }
                break;
            case PROVINCE_LIST_ACTION:
                // Provinces arrive as a JSON array under data, read with getJSONArray.
                List<NodeModel> provinces = JSON.parseArray(jsonObject.getJSONArray("data").toString(), NodeModel.class);
                if (provinces != null) {
                    callback.showRegions(provinces);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The query is passed as is, so the caller sets pageNum before calling.
     */
    public static void loadFirstPage(WorkbenchQuery query, MoreWorkbenchView callback) {
        WorkroomService.create().loadUnmyList(query, new WorkbenchListLoader("init", callback));
    }

    public static void loadNextPage(WorkbenchQuery query, MoreWorkbenchView callback) {
        WorkroomService.create().loadUnmyList(query, new WorkbenchListLoader("loadMore", callback));
    }

    public static void refreshPage(WorkbenchQuery query, MoreWorkbenchView callback) {
        WorkroomService.create().loadUnmyList(query, new WorkbenchListLoader("refresh", callback));
    }

    public static void loadProvinces(MoreWorkbenchView callback) {
        WorkroomService.create().loadProvinces(new WorkbenchListLoader(PROVINCE_LIST_ACTION, callback));
    }
}
