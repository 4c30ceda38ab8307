/*
 * Sends the question publish, question-type and recommended-doctor calls through QuestionApi, and
 * turns each reply into either an EventBus post or a direct listener call. An instance built with
 * a request code is passed as the callback to addQuestion, addFamilyQuestion or getQuestionTypes.
 * onSuccess and onFailed then switch on that code and post a QuestionPublishEvent (codes 5121 and
 * 9236) or a QuestionCategoryTypeList (code 5122), each carrying the code as its page flag. An
 * instance built with a request name reports to its listener instead, and the name wins in
 * onSuccess because the code is read only when the name is empty.
 */
package cn.lanvelio.doctor.business.question.publish;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.model.question.DoctorList;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryType;
import cn.lanvelio.doctor.business.model.question.QuestionCategoryTypeList;
import cn.lanvelio.doctor.business.question.QuestionApi;
import cn.lanvelio.doctor.business.question.QuestionPublishParams;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * requestName is not declared here, so it is the base class's field; this class only sets it and
 * branches on it.
 */
public class QuestionPublishRequest extends BaseRequestCallback {
    private int requestCode;
    QuestionPublishView listener;

    public QuestionPublishRequest(String requestName, QuestionPublishView listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    /**
     * The base receives no view. onSuccess takes the code branch whenever requestName is empty.
     */
    public QuestionPublishRequest(int requestCode) {
        super(null);
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);

        if (TextUtils.isEmpty(requestName)) {

            switch (requestCode) {
                case 5121:
                case 9236:
                    // Publish and save replies read data.id. Any failure in that chain is caught
                    // and the id becomes 0, yet a success event with ret 0 is still posted.
                    long id;
                    try {
                        id = JSON.parseObject(response.getJSONObject("data").get("id").toString(), long.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        id = 0;
                    }
                    QuestionPublishEvent event = new QuestionPublishEvent();
                    event.setRet(0);
                    // The page flag carries the request code, so subscribers can tell 5121 replies
                    // from 9236 replies.
                    event.setPageFlag(requestCode);
                    event.setQuestionId(id);
                    EventBus.getDefault().post(event);
                    break;
                case 5122:
                    List<QuestionCategoryType> list = new ArrayList<>();
                    QuestionCategoryTypeList typeList = new QuestionCategoryTypeList();
                    try {
                        // If reading data as an array throws a JSONException, it is caught and no
                        // event is posted, so subscribers to code 5122 get no reply for that case.
                        list = JSON.parseArray(response.getJSONArray("data").toString(), QuestionCategoryType.class);
                        typeList.setList(list);
                        typeList.setRet(0);
                        typeList.setPageFlag(5122);
                        EventBus.getDefault().post(typeList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestName) {
                case "doctors":
                    // Only "doctors" is handled. The doctor cards are read from data.list, and
                    // other names are ignored.
                    listener.onDataLoaded(JSON.parseArray(response.getJSONObject("data").getJSONArray("list").toString(), DoctorList.DoctorCard.class));
                    break;
            }
        }
    }

    @Override
    public void onFailed(final int errCode, final String errMsg) {
        super.onFailed(errCode, errMsg);
        // Failure routing uses only requestCode. An instance built with a name keeps code 0 and
        // falls to default, so nothing is posted beyond what super.onFailed does.
        switch (requestCode) {
            case 5121:
            case 9236:
                QuestionPublishEvent event = new QuestionPublishEvent();
                event.setPageFlag(requestCode);
                // ret carries the error code in place of the 0 used on success, and msg carries
                // the text that the category page shows as a toast.
                event.setRet(errCode);
                event.setMsg(errMsg);
                EventBus.getDefault().post(event);
                break;
            case 5122:
                QuestionCategoryTypeList newList = new QuestionCategoryTypeList();
                newList.setPageFlag(5122);
                newList.setRet(errCode);
                newList.setMsg(errMsg);
                EventBus.getDefault().post(newList);
                break;
            default:
                break;
        }

    }

    /**
     * 提交问题
     *
     * @param params 问题对象
     */
    public void publishQuestion(QuestionPublishParams params) {
        // The reply comes back to this instance's onSuccess or onFailed, so the code chosen at
        // construction decides which event is posted.
        QuestionApi.create().addQuestion(params, this);
    }

    /**
     * 保存问题私有
     *
     * @param params 问题对象
     */
    public void saveQuestion(QuestionPublishParams params) {
        // Uses the same callback path as publishQuestion, but through addFamilyQuestion.
        QuestionApi.create().addFamilyQuestion(params, this);
    }

    /**
     * 获取问题分类
     */
    public void load() {
        // The category list event is posted only when this instance was built with code 5122, as
        // QuestionCategoryFragment does.
        QuestionApi.create().getQuestionTypes(this);
    }

    /**
     * 发起 "doctors" 请求，结果回调给 listener
     */
    public static void fetchRecommendedDoctors(QuestionPublishView listener) {
        // The result arrives in onSuccess under the "doctors" branch as a list of DoctorCard.
        QuestionApi.create().getRecommendedDoctors(new QuestionPublishRequest("doctors", listener));
    }
}
