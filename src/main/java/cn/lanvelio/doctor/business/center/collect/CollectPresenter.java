/*
 * Loads one page of favourites and turns the outcome into CollectList events on EventBus.
 * loadCollects starts the request with this object as the callback. onStart, onSuccess and
 * onFailed each post an event whose ret code tells CollectFragment what happened.
 */
package cn.lanvelio.doctor.business.center.collect;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.common.bean.BasePageBean;
import cn.lanvelio.doctor.business.model.center.CollectList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectPresenter implements ServiceCallback {

    public void loadCollects(BasePageBean pageBean) {
        CenterApi api = new CenterApi();
        // Favourites are loaded through getMyColumnList's "doctor.myc.list" service, using the
        // page bean's size and number.
        api.getMyColumnList(pageBean, this);
    }

    @Override
    public void onStart() {
        CollectList result = new CollectList();
        // Ret 4 marks the start of a request.
        result.setRet(4);
        EventBus.getDefault().post(result);
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            CollectList result = JSON.parseObject(json.getString("data"), CollectList.class);
            // A null result, a null list or an empty list is replaced by a fresh CollectList with
            // ret 5, so any page counts from the reply are lost.
            if (result == null || result.getList() == null || result.getList().size() <= 0) {
                result = new CollectList();
                result.setRet(5);
            } else {
                result.setRet(0);
            }
            EventBus.getDefault().post(result);
        } catch (JSONException e) {
            // A missing "data" field is only logged, and no event is posted for this request.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        CollectList result = new CollectList();
        // The failure code becomes the ret code. The fragment treats -1, 2 and 3 as errors.
        result.setRet(code);
        result.setMsg(msg);
        EventBus.getDefault().post(result);
    }
}
