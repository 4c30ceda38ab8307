/*
 * Builds and sends the patient label requests. Each method wraps its arguments in a RequestParams
 * named by a service key and hands it, with the caller's callback, to the inherited sendService.
 * create() returns a new instance on every call, so callers share no instance. Lists of patient
 * openIds are copied into a JSONArray before they go into the params.
 */
package cn.lanvelio.doctor.business.study.main.patient.flag;

import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 标签service
 */
public class LabelService extends RequestManager {

    /**
     * 创建实例
     */
    public static LabelService create() {
        return new LabelService();
    }

    /**
     * @param patientOpenId 患者openId
     */
    public void getLabelList(String patientOpenId, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.patient.labelList");
        // patientOpenId may be null; LabelListRequest.loadLabels passes null here.
        params.params.put("patientOpenId", (Object) patientOpenId).build();
        sendService(params, callback);
    }

    /**
     * @param labelId    标签id
     * @param query_all  是否查询全部
     */
    public void getMyPatients(Long labelId, boolean query_all, ServiceCallback callback) {
        RequestParams params = new RequestParams("doctor.my.patient");
        // Only one page is asked for, with pageSize fixed at 500; nothing here fetches later
        // pages.
        params.params.put("labelId", labelId).put("queryAll", query_all).put("pageSize",500).build();
        sendService(params, callback);
    }

    /**
     * @param name              标签名
     * @param id                标签id
     * @param opt               0:删除 1：新建 2：修改
     * @param patientOpenIds    新建时需要
     */
    public void modifyLabel(String name, Long id, int opt, ArrayList<String> patientOpenIds, ServiceCallback callback) {
        JSONArray jsonArray = new JSONArray();
        // A null list still yields an empty JSONArray, so delete and rename (opt 0 and 2, which
        // EditTeamFlagFragment calls with null) send patientOpenIds as an empty array.
        if (patientOpenIds != null) {
            for (String patientOpenId : patientOpenIds) {
                jsonArray.put(patientOpenId);
            }
        }

        RequestParams params = new RequestParams("doctor.patient.labelModify");
        // id is null when opt is 1, because a new label has no id yet.
        params.params.put("name", (Object) name).put("id", id).put("patientOpenIds", jsonArray).put("opt", opt).build();
        sendService(params, callback);
    }

    /**
     * @param opt  0:删除
     */
    public void setLabel(int opt, List<String> patientOpenIds, long labelId , ServiceCallback callback) {
        JSONArray jsonArray = new JSONArray();
        // Unlike modifyLabel, this loop has no null check, so patientOpenIds must be non-null or a
        // NullPointerException is thrown.
        for (String patientOpenId : patientOpenIds) {
            jsonArray.put(patientOpenId);
        }

        RequestParams params = new RequestParams("doctor.patient.setLabel");
        params.params.put("opt", opt).put("id", labelId).put("patientOpenIds", jsonArray).build();
        sendService(params, callback);
    }

}
