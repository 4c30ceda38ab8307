/*
 * Fetches the column list through FamilyService and reports each stage as a NoSubscribedList
 * posted on EventBus. It posts ret 4 when the request starts, 0 with data on success, 5 when the
 * data is missing or empty, and the failure code with its message on error. Subscribers read the
 * ret field to decide how to react.
 */
package cn.lanvelio.doctor.business.column.main.nosubscribed;

import cn.lanvelio.doctor.business.column.main.subscribe.FamilyService;
import cn.lanvelio.doctor.business.model.column.common.NoSubscribedList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class NoSubscribedPresenter implements ServiceCallback {

    public void loadList(NoSubscribedParams params) {
        FamilyService service = new FamilyService();
        service.requestNoSubscribedList(params, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // The data field is parsed with fastjson. A JSONException while reading it is only
            // printed, and no event is posted.
            NoSubscribedList noSubscribedList = JSON.parseObject(response.getString("data"), NoSubscribedList.class);

            // A missing object, missing list or empty list is replaced by a new object with ret 5
            // and no list.
            if (noSubscribedList == null || noSubscribedList.getList() == null||noSubscribedList.getList().size() <= 0) {
                noSubscribedList = new NoSubscribedList();
                noSubscribedList.setRet(5);
            } else {
                noSubscribedList.setRet(0);
            }
            EventBus.getDefault().post(noSubscribedList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        NoSubscribedList noSubscribedList = new NoSubscribedList();
        noSubscribedList.setRet(ret);
        noSubscribedList.setMsg(msg);
        EventBus.getDefault().post(noSubscribedList);
    }

    @Override
    public void onStart() {
        NoSubscribedList noSubscribedList = new NoSubscribedList();
        noSubscribedList.setRet(4);
        EventBus.getDefault().post(noSubscribedList);
    }
}
