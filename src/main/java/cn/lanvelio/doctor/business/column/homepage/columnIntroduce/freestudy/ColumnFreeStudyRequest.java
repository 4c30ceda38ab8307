/*
 * Links ColumnSender's course list call to a ColumnFreeStudyView. Each static request method
 * creates a callback tagged init, refresh or loadMore. onSuccess parses the reply's data field
 * into a ColumnCourseBean and passes it to the matching view method.
 */
package cn.lanvelio.doctor.business.column.homepage.columnIntroduce.freestudy;

import cn.lanvelio.doctor.business.column.my.ColumnSender;
import cn.lanvelio.doctor.business.model.column.ColumnCourseBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class ColumnFreeStudyRequest extends BaseRequestCallback {
    /**
     * One sender is shared by every request made through this class.
     */
    static ColumnSender requester = new ColumnSender();
    ColumnFreeStudyView view;

    ColumnFreeStudyRequest(String reqName, ColumnFreeStudyView listener) {
        super(listener);
        // requestName is a base class field that onSuccess switches on, so these strings must
        // match its cases.
        this.requestName = reqName;
        this.view = listener;
    }

    /**
     * 首次加载
     */
    static void requestInit(long columnId, int relaClientType, int relaType, int pageNo, ColumnFreeStudyView listener) {
        requester.getCourseList(columnId, relaClientType, relaType, pageNo, new ColumnFreeStudyRequest("init", listener));
    }

    static void requestRefresh(long columnId, int relaClientType, int relaType, int pageNo, ColumnFreeStudyView listener) {
        requester.getCourseList(columnId, relaClientType, relaType, pageNo, new ColumnFreeStudyRequest("refresh", listener));
    }

    static void requestLoadMore(long columnId, int relaClientType, int relaType, int pageNo, ColumnFreeStudyView listener) {
        requester.getCourseList(columnId, relaClientType, relaType, pageNo, new ColumnFreeStudyRequest("loadMore", listener));
    }


    @Override
    public void onSuccess(JSONObject obj) throws JSONException {
        super.onSuccess(obj);
        // super.onSuccess runs first for every reply; a name matching no case leaves the view
        // uncalled.
        switch (requestName) {
            case "init":
                view.onInit(JSON.parseObject(obj.getString("data"), ColumnCourseBean.class));
                break;
            case "refresh":
                view.onRefresh(JSON.parseObject(obj.getString("data"), ColumnCourseBean.class));
                break;
            case "loadMore":
                view.onLoadMoreData(JSON.parseObject(obj.getString("data"), ColumnCourseBean.class));
                break;
        }
    }

}
