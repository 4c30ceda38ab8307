/*
 * Sends project detail requests for the activity and both list fragments and turns the reply into
 * a ProjectBean. Each of the four static helpers tags a fresh instance with its own name.
 * onSuccess treats all four names the same way: it parses the "data" object and passes it to
 * onProjectLoaded, so callers tell pages apart only by the returned page numbers.
 */
package cn.lanvelio.doctor.business.activity.project.detail;

import com.alibaba.fastjson.JSON;

import cn.lanvelio.doctor.business.model.activity.project.ProjectBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ProjectDetailRequest extends BaseRequestCallback {

    ProjectDetailView callback;

    ProjectDetailRequest(String name, ProjectDetailView callback) {
        super(callback);
        this.requestName = name;
        this.callback = callback;
    }
    // 初始化请求
    static void requestInit(int type,String projectNo,int pageNum,ProjectDetailView callback) {
        ProjectDetailService.create().fetchProjectDetail(type, projectNo,pageNum ,new ProjectDetailRequest("init", callback));
    }

    // 下拉刷新
    static void requestRefresh(int type,String projectNo,int pageNum,ProjectDetailView callback) {
        ProjectDetailService.create().fetchProjectDetail(type, projectNo,pageNum, new ProjectDetailRequest("refresh", callback));
    }
    // 列表页首次加载
    static void requestFirstPage(int type,String projectNo,int pageNum,ProjectDetailView callback) {
        ProjectDetailService.create().fetchProjectDetail(type, projectNo,pageNum, new ProjectDetailRequest("firstPage", callback));
    }
    // 滚动加载更多
    static void requestLoadMore(int type,String projectNo,int pageNum,ProjectDetailView callback) {
        ProjectDetailService.create().fetchProjectDetail(type, projectNo,pageNum, new ProjectDetailRequest("loadMore", callback));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // The base handling runs before parsing; a request name outside the four is ignored after
        // it.
        super.onSuccess(response);
        switch (requestName) {
            case "init": // 初始化
            case "firstPage":
            case "refresh":
            case "loadMore":
                // 返回项目详情
                ProjectBean projectBean = JSON.parseObject(response.getJSONObject("data").toString(),ProjectBean.class);
                callback.onProjectLoaded(projectBean);
                break;
        }
    }

}
