/*
 * Turns service responses for case search into EventBus posts, and the requestType given to the
 * constructor decides how each response is read: 8192 reads a label list and 8193 reads a page of
 * cases. loadLabels and loadSearch start the requests through ActivityService with this object as
 * the callback. onSuccess parses the "data" field with fastjson and posts the result, and a parse
 * error is passed on to onFailed. With 8193 every outcome posts a CaseMainModelList whose page
 * flag is requestType: ret 0 for a non-empty list, 5 for an empty one, or the failure's error
 * code.
 */
package cn.lanvelio.doctor.business.activity.ctsc.search;

import cn.lanvelio.doctor.business.activity.ActivityService;
import cn.lanvelio.doctor.business.activity.ctsc.casemain.CaseListParams;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseLabel;
import cn.lanvelio.doctor.business.model.activity.ctsc.CaseMainModelList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseMainDataCallback implements ServiceCallback {
    /**
     * Only 8192 and 8193 are acted on; with any other value the success and failure handlers post
     * nothing.
     */
    private int requestType = 0;

    public CaseMainDataCallback(int requestType) {
        this.requestType = requestType;
    }

    /**
     * The reply is only parsed as labels when this instance was built with 8192.
     */
    public void loadLabels() {
        new ActivityService().loadCaseLabelList("case_main_label", this);
    }

    public void loadSearch(CaseListParams params) {
        new ActivityService().loadCaseList(params, this);
    }

    @Override
    public void onStart() {
        switch (requestType) {
            case 8192:
                break;
            case 8193:
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            switch (requestType) {
                case 8192:
                    parseLabels(result);
                    break;
                case 8193:
                    parseSearchResult(result);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is reported as error code -1, so subscribers see it on the same path
            // as a network failure.
            onFailed(-1, "\u6570\u636e\u89e3\u6790\u5931\u8d25");
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // A label failure posts nothing, while a search failure posts an empty list carrying the
        // code and message so the subscriber can stop its loading indicators.
        switch (requestType) {
            case 8192:
                break;
            case 8193:
                CaseMainModelList emptyResult = new CaseMainModelList();
                emptyResult.setRet(errorCode);
                emptyResult.setMsg(errorMsg);
                emptyResult.setPageFlag(requestType);
                EventBus.getDefault().post(emptyResult);
                break;
        }
    }


    private void parseSearchResult(JSONObject result) throws JSONException{
        CaseMainModelList mainModelList = JSON.parseObject(result.getString("data"), CaseMainModelList.class);
        // A null or empty list is replaced by a fresh object with ret 5, so any paging fields from
        // the response are dropped in that case.
        if (mainModelList != null && mainModelList.list != null && mainModelList.list.size() > 0) {
            mainModelList.setRet(0);
        } else {
            mainModelList = new CaseMainModelList();
            mainModelList.setRet(5);
        }
        // Subscribers compare this page flag against 8193 to pick out search results from other
        // CaseMainModelList posts.
        mainModelList.setPageFlag(requestType);
        EventBus.getDefault().post(mainModelList);
    }

    private void parseLabels(JSONObject object) throws JSONException {
        List<CaseLabel> labels = JSON.parseArray(object.getString("data"), CaseLabel.class);
        // A null or empty label list posts nothing.
        if (labels != null && labels.size() > 0) {
            EventBus.getDefault().post(labels);
        }
    }
}
