/*
 * Requests the expert's own column list and reports every stage as a MyColumnForExpertList posted
 * on the default EventBus. Subscribers tell the stages apart only by its ret code: 4 when the
 * request starts, 0 when rows arrived, 5 when the response holds none, and the failure status with
 * its message otherwise.
 */
package cn.lanvelio.doctor.business.column.main.expert;

import cn.lanvelio.doctor.business.column.main.request.ColumnListRequest;
import cn.lanvelio.doctor.business.model.column.expert.MyColumnForExpertList;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Load My Columns for Expert
 */
public class ExpertColumnListLoader implements ServiceCallback{
    public void loadExpertColumns(MyColumnParams params) {
        new ColumnListRequest().requestMyList(params,this);
    }

    @Override
    public void onSuccess(JSONObject data) {
        //解析数据；
        try {
            MyColumnForExpertList list = JSON.parseObject(data.getString("data"),MyColumnForExpertList.class);
            // A null parse result, a null list and an empty list all become a fresh object with
            // ret 5, so subscribers never receive an empty list marked as success.
            if(list!=null&&list.getList()!=null&&list.getList().size()>0){
                list.setRet(0);
            }else{
                list = new MyColumnForExpertList();
                list.setRet(5);//没有数据
            }

            EventBus.getDefault().post(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int status, String error) {
        MyColumnForExpertList list = new MyColumnForExpertList();
        list.setRet(status);
        list.setMsg(error);
        EventBus.getDefault().post(list);
    }

    @Override
    public void onStart() {
        //正在加载
        MyColumnForExpertList list = new MyColumnForExpertList();
        list.setRet(4);
        EventBus.getDefault().post(list);
    }
}
