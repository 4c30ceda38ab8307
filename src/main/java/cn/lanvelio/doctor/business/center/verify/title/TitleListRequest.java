/*
 * Handles the network callback for the title list. loadTitles sends a post-list request tagged
 * "init" through UserInfoService. onSuccess parses the response's data array into PostCategory
 * objects and passes them to the view.
 */
package cn.lanvelio.doctor.business.center.verify.title;

import cn.lanvelio.doctor.business.center.verify.personalinfo.UserInfoService;
import cn.lanvelio.doctor.business.model.center.PostCategory;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleListRequest extends BaseRequestCallback {

    private TitleListView view;

    protected TitleListRequest(String flag, TitleListView view) {
        super(view);
        this.requestName = flag;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        // The base handling runs before the switch on requestName, and names other than "init" are
        // ignored.
        super.onSuccess(json);
        switch (requestName) {
            case "init":
                List<PostCategory> postGroups = JSON.parseArray(
                        json.getString("data"), PostCategory.class);
                // A null parse result leaves the view untouched.
                if (postGroups != null)
                    view.showPostGroups(postGroups);
                break;
            default:
                break;
        }
    }

    public static void loadTitles(TitleListView view) {
        UserInfoService service = UserInfoService.getInstance();
        service.getPostList(new TitleListRequest("init", view));
    }
}
