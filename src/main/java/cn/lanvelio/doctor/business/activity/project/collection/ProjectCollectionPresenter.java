/*
 * Connects the collection fragment to ProjectCollectionService. Each static load method builds a
 * fresh presenter tagged init, refresh or loadMore and passes it as the callback to a shared
 * static service. On success the data field is parsed as a ProjectListResult and handed to the
 * view's showProjects.
 */
package cn.lanvelio.doctor.business.activity.project.collection;

import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.home.project.list.ProjectListResult;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏项目列表
 */
public class ProjectCollectionPresenter extends BaseRequestCallback {

    static ProjectCollectionService service = new ProjectCollectionService();
    ProjectCollectionView view;

    ProjectCollectionPresenter(String requestName, ProjectCollectionView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }

    public static void loadInit(BasePageBean pageBean, ProjectCollectionView view) {
        service.requestProjectList(pageBean, new ProjectCollectionPresenter("init", view));
    }

    public static void loadRefresh(BasePageBean pageBean, ProjectCollectionView view) {
        service.requestProjectList(pageBean, new ProjectCollectionPresenter("refresh", view));
    }

    public static void loadMore(BasePageBean pageBean, ProjectCollectionView view) {
        service.requestProjectList(pageBean, new ProjectCollectionPresenter("loadMore", view));
    }

    @Override
    public void onSuccess(JSONObject data) throws JSONException {
        super.onSuccess(data);
        // All three tags take the same path, so the fragment tells the responses apart only by the
        // page number it sent.
        switch (requestName) {
            case "init":
            case "refresh":
            case "loadMore":
                // A missing data field makes getString throw a JSONException out of this method.
                ProjectListResult result = JSON.parseObject(data.getString("data"), ProjectListResult.class);
                view.showProjects(result);
                break;
        }
    }
}
