/*
 * Starts expert-list requests and turns the service callbacks into ColumnExpertList events on the
 * default EventBus. The ret field carries the state: 4 on start, 0 with a non-empty list, 5 when
 * the data is null or empty, or the service's error code and message on failure.
 * ExpertListFragment subscribes to these events and picks its view from ret.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import cn.lanvelio.doctor.business.column.main.request.ColumnListRequest;
import cn.lanvelio.doctor.business.model.column.expert.ColumnExpertList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpertListCallback implements ServiceCallback {

    public void loadExperts(ExpertListParams params) {
        ColumnListRequest request = new ColumnListRequest();
        // Each load builds a new request, and this object receives onStart, onSuccess and onFailed
        // for it.
        request.requestExpertList(params, ExpertListCallback.this);
    }


    @Override
    public void onSuccess(JSONObject jsonObject) {
        ColumnExpertList columnExpertList = null;
        try {
            // getString throws when "data" is missing; that is caught below and nothing is posted.
            columnExpertList = JSON.parseObject(jsonObject.getString("data"), ColumnExpertList.class);
            // A null object, a null list and zero items all become a fresh object with ret 5, so
            // page counts from the response are not passed on.
            if(null == columnExpertList|| null == columnExpertList.getList() || columnExpertList.getList().size() <= 0){
                columnExpertList = new ColumnExpertList();
                columnExpertList.setRet(5);
            }else {
                columnExpertList.setRet(0);
            }
            EventBus.getDefault().post(columnExpertList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int i, String s) {
        ColumnExpertList columnExpertList = new ColumnExpertList();
        // The service's code is passed through as ret, so the subscriber's switch must list every
        // failure code it wants to handle.
        columnExpertList.setRet(i);
        columnExpertList.setMsg(s);
        EventBus.getDefault().post(columnExpertList);
    }

    @Override
    public void onStart() {
        ColumnExpertList columnExpertList = new ColumnExpertList();
        columnExpertList.setRet(4);
        EventBus.getDefault().post(columnExpertList);
    }
}
