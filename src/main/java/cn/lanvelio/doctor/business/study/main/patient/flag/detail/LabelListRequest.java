/*
 * Handles the label list reply. loadLabels sends getLabelList with a new instance tagged
 * LABEL_LIST_TAG. onSuccess first runs the base handling, then parses the response's data object
 * into a LabelGroup and passes it to the view. Only LABEL_LIST_TAG has a branch, so replies under
 * any other requestName do nothing here.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag.detail;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

import cn.lanvelio.doctor.business.model.study.patient.LabelGroup;
import cn.lanvelio.doctor.business.study.main.patient.flag.LabelService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

/**
 * 分组标签 列表 list请求
 */
public class LabelListRequest extends BaseRequestCallback {

    private static final String LABEL_LIST_TAG = "init_getLabelList";

    private LabelListView listener;

    protected LabelListRequest(String tag, LabelListView listener) {
        super(listener);
        this.requestName = tag;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName) {
            case LABEL_LIST_TAG: // 标签列表
                // If the "data" key is missing, getJSONObject throws JSONException, which
                // propagates out of onSuccess as declared.
                LabelGroup labels = JSON.parseObject(response.getJSONObject("data").toString(), LabelGroup.class);
                if (labels != null) {
                    listener.onLabelsLoaded(labels);
                }
                break;
        }
    }

    /**
     * 获取分组列表
     */
    public static void loadLabels(LabelListView listener) {
        // A fresh callback per call gives each request its own requestName and listener.
        LabelService.create().getLabelList(null, new LabelListRequest(LABEL_LIST_TAG, listener));
    }

}
