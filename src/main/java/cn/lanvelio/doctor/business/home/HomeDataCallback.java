/*
 * Requests home recommendation data through one shared HomeRequestService and pushes the parsed
 * HomeData into a HomeView. Each callback carries an action string. The static starters create a
 * new callback per request with "init", "refresh" or "update_question". onSuccess switches on that
 * string: init and refresh render the full page, "update" renders only recommendations, and
 * update_question renders only questions.
 */
package cn.lanvelio.doctor.business.home;

import android.widget.Toast;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.home.HomeData;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首页-推荐页数据获取回调
 */
class HomeDataCallback extends BaseRequestCallback {
    public final static String ACTION_UPDATE_QUESTION = "update_question";
    /**
     * Static, so all callback instances and the static starters send their requests through this
     * single HomeRequestService.
     */
    static HomeRequestService service = new HomeRequestService();
    HomeView view;

    /**
     * The action is stored as requestName, which onSuccess switches on. A value matching no case
     * gets only the base-class handling.
     */
    HomeDataCallback(String action, HomeView view){
        super(view);
        this.requestName = action;
        this.view = view;
    }

    static void initHome(int lastViewType, int pageTimes,HomeView view) {
        service.fetchHomeRecommend(lastViewType,pageTimes,new HomeDataCallback("init", view));
    }

    static void refreshHome(int lastViewType, int pageTimes, HomeView view) {
        service.fetchHomeRecommend(lastViewType,pageTimes, new HomeDataCallback("refresh", view));
    }


    /**
     * Reuses this callback instead of creating a new one, so the response is handled under this
     * instance's own action and view.
     */
    public void loadById(int lastQueryType, long lastId, HomeView view) {
        service.fetchRecommendById(lastQueryType,lastId, this);
    }

    public static void updateQuestion(int lastQueryType, long lastId, HomeView view) {
        service.fetchRecommendByQId(lastQueryType,lastId, new HomeDataCallback(ACTION_UPDATE_QUESTION, view));
    }

    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        // The base class handles the response first; the action-specific rendering follows.
        super.onSuccess(object);
        switch (requestName) {
            case "init":
            case "refresh":
                HomeData data = JSON.parseObject(object.getString("data"),HomeData.class);
                view.showDefaultText(data.defaultTxt);
                view.showBanners(data.banners);
                view.showCategories(data.categorys);
                // Only the first activity is shown. An empty list calls hideActivity instead.
                if (data.activitys.size() > 0) {
                    view.showActivity(data.activitys.get(0));
                } else {
                    view.hideActivity();
                }
                view.showFamilyCourses(data.familyCourse);
                view.showCourses(data.courses);
                view.showSicknessRecommend(data.recommendSickness);
                view.showQuestions(data.questions);
                view.showLiveCourses(data.liveCourseList);
                // showRecommend is called only for a non-empty list. Otherwise it is not called at
                // all.
                if (data.recommendList != null && data.recommendList.size() > 0) {
                    view.showRecommend(data.recommendList);
                }
                break;
            // Reached when requestName is "update". A non-empty list is shown; an empty or missing
            // list only produces the no-new-videos toast.
            case "update":
                HomeData data1 = JSON.parseObject(object.getString("data"),HomeData.class);
                if (data1.recommendList != null && data1.recommendList.size() > 0) {
                    view.showRecommend(data1.recommendList);
                }else {
                    Toast.makeText(BaseApplication.getInstance(),"暂无新的视频", Toast.LENGTH_SHORT).show();
                }
                break;
            // Only showQuestions is called here, so the other sections get no update call.
            case "update_question":
                HomeData data2 = JSON.parseObject(object.getString("data"),HomeData.class);
                view.showQuestions(data2.questions);
                break;
        }
    }
}
