/*
 * Fetches the organization list through CenterApi and posts the outcome as an OrganizationList on
 * the default EventBus. The reply is ret 0 with the parsed items when the data array is non-empty,
 * ret 5 when it is empty, and the HTTP status with its message on failure. Unlike the course
 * callback, onStart posts nothing, so subscribers get no start event.
 */
package cn.lanvelio.doctor.business.center.organization;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.business.model.center.OrganizationList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构身份下的机构列表
 */

public class OrganizationListCallback implements ServiceCallback {

    /**
     * 进行下载拉取
     */
    public void loadOrganizations() {
        CenterApi api = new CenterApi();
        api.getOrganizations(this);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // If "data" is absent, getString throws and the caught JSONException is only printed,
            // so no event is posted.
            List<Organization> items =
                    JSON.parseArray(json.getString("data"), Organization.class);
            OrganizationList list = new OrganizationList();
            list.setList(items);
            if (list.getList() != null && list.getList().size() > 0) {
                list.setRet(0);
            } else {
                list.setRet(5);
            }
            EventBus.getDefault().post(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int httpStatus, String errMessage) {
        OrganizationList list = new OrganizationList();
        list.setRet(httpStatus);
        list.setMsg(errMessage);
        EventBus.getDefault().post(list);
    }

    @Override
    public void onStart() {
    }
}
