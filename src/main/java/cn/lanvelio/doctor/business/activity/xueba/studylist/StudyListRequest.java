/*
 * Callback for challenge-list requests. The request name "firstPage" or "loadMore" decides whether
 * the parsed data replaces the list or extends it. The static fetch methods create a new callback
 * for each request and send it through the shared StudyChallengeService instance.
 */
package cn.lanvelio.doctor.business.activity.xueba.studylist;

import cn.lanvelio.doctor.business.activity.xueba.StudyChallengeService;
import cn.lanvelio.doctor.business.activity.xueba.StudyTabBean;
import cn.lanvelio.doctor.business.model.activity.xueba.ChallengeListBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class StudyListRequest extends BaseRequestCallback {

    private StudyListView view;

    protected StudyListRequest(String requestName,StudyListView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }

    @Override
    public void onSuccess(JSONObject result) throws JSONException {
        // The base handling runs before the reply is passed on.
        super.onSuccess(result);
        switch (requestName){
            case "firstPage":
                // 第一次加载,初始化
                ChallengeListBean challengeListBean = JSON.parseObject(result.get("data")
                        .toString(),ChallengeListBean.class);
                if(challengeListBean != null){
                    view.showFirstPage(challengeListBean);
                }
                break;
            case "loadMore":
                ChallengeListBean challengeMoreBean = JSON.parseObject(result.get("data")
                        .toString(),ChallengeListBean.class);
                if(challengeMoreBean != null){
                    view.showMorePages(challengeMoreBean);
                }
                break;
        }
    }

    /**
     * Both fetch methods send the same request and differ only in the tag, so which page comes
     * back depends on the range currently held in tabBean.
     */
    public static void fetchFirstPage(StudyTabBean tabBean, StudyListView view){
        StudyChallengeService.getInstance().loadQuestionnaireList(tabBean,
                new StudyListRequest("firstPage", view));
    }

    public static void fetchMorePages(StudyTabBean tabBean,StudyListView view){
        StudyChallengeService.getInstance().loadQuestionnaireList(tabBean,
                new StudyListRequest("loadMore", view));
    }
}
