/*
 * One callback class serves two service calls, and the requestCode given to the constructor
 * chooses how responses are handled. With 9241 it parses a SubscribedList and posts it with ret 4,
 * 0, 5 or the error code, the same scheme as ExpertListCallback. With 9242 it parses
 * ColumnRelatedNum and posts it only on a non-null success. The code must match the method called,
 * requestSubscribed with 9241 and requestRelatedNum with 9242, or the response is parsed as the
 * wrong type or dropped; any other code posts nothing.
 */
package cn.lanvelio.doctor.business.column.main.mycolumn;

import cn.lanvelio.doctor.business.column.main.subscribe.FamilyService;
import cn.lanvelio.doctor.business.model.column.common.SubscribedList;
import cn.lanvelio.doctor.business.model.column.expert.ColumnRelatedNum;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeCallback implements ServiceCallback {

    /**
     * Fixed at construction, so one instance handles only one kind of request.
     */
    private int requestCode;

    public SubscribeCallback(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * Each call builds a new FamilyService, and this object receives its callbacks.
     */
    public void requestSubscribed(MyColumnParams params) {
        FamilyService request = new FamilyService();
        request.requestMyColumnList(params, SubscribeCallback.this);
    }

    public void requestRelatedNum(long id){
        FamilyService request = new FamilyService();
        request.requestRelatedNum(id, SubscribeCallback.this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (requestCode){
            //订阅列表
            case 9241:
                SubscribedList subscribedList = null;
                try {
                    // A missing "data" field throws; it is caught below and nothing is posted.
                    subscribedList = JSON.parseObject(jsonObject.getString("data"), SubscribedList.class);
                    // A null object, a null list and zero items all collapse into a fresh object
                    // with ret 5.
                    if(null == subscribedList || null == subscribedList.getList() || subscribedList.getList().size() <= 0){
                        subscribedList = new SubscribedList();
                        subscribedList.setRet(5);
                    }else {
                        subscribedList.setRet(0);
                    }
                    EventBus.getDefault().post(subscribedList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //栏目相关数量
            case 9242:
                try {
                    ColumnRelatedNum columnRelatedNum = JSON.parseObject(jsonObject.getString("data"), ColumnRelatedNum.class);
                    // A null result posts nothing, so subscribers to this branch get no empty or
                    // failure event.
                    if (null != columnRelatedNum) {
                        columnRelatedNum.setRet(0);
                        EventBus.getDefault().post(columnRelatedNum);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onFailed(int i, String s) {
        // Only the subscribed-list code reports failures; a failed 9242 request stays silent.
        switch (requestCode){
            case 9241:
                SubscribedList subscribedList = new SubscribedList();
                subscribedList.setRet(i);
                subscribedList.setMsg(s);
                EventBus.getDefault().post(subscribedList);
                break;
        }
    }

    @Override
    public void onStart() {
        // Only the subscribed-list code posts a loading event (ret 4).
        switch (requestCode){
            case 9241:
                SubscribedList subscribedList = new SubscribedList();
                subscribedList.setRet(4);
                EventBus.getDefault().post(subscribedList);
                break;
        }
    }
}
