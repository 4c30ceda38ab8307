/*
 * Sends a reordered organization list to the server through CenterApi and posts the outcome on the
 * default EventBus as a BaseResultEvent tagged with page flag 5644. Each call creates a new
 * CenterApi with this object as its callback.
 */
package cn.lanvelio.doctor.business.center.organization;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.center.Organization;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

public class OrganizationSubmitter implements ServiceCallback {

    public void submitOrganizations(List<Organization> organizations) {
        CenterApi centerApi = new CenterApi();
        centerApi.setOrganizations(organizations, this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject obj) {
        BaseResultEvent event = new BaseResultEvent();
        event.setPageFlag(5644);
        // A ret of 0 marks success; onFailed puts the error id and its message in the same fields
        // instead.
        event.setRet(0);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onFailed(int errorID, String msg) {
        BaseResultEvent event = new BaseResultEvent();
        event.setPageFlag(5644);
        event.setRet(errorID);
        event.setMsg(msg);
        EventBus.getDefault().post(event);
    }
}
