/*
 * Starts a record-detail request and turns its JSON reply into an OrderDetailBean for a
 * RecordDetailCallback. load creates one instance tagged "init" and passes it to the shared
 * service as the network callback. onSuccess later runs the inherited handling first and then
 * dispatches on that tag.
 */
package cn.lanvelio.doctor.business.center.store.record.lottery.detail;

import cn.lanvelio.doctor.business.model.store.OrderDetailBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordDetailRequest extends BaseRequestCallback {

    /**
     * A single static service instance is shared by every load call.
     */
    static RecordDetailService service = new RecordDetailService();

    RecordDetailCallback callback;

    RecordDetailRequest(String requestName, RecordDetailCallback callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    public static void load(long recordId, String recordNo, RecordDetailCallback callback) {
        service.requestRecordDetail(recordId, recordNo, new RecordDetailRequest("init", callback));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);

        // load always sets requestName to "init"; any other name would match no case and the
        // callback would not be called.
        switch (requestName) {
            case "init":
                OrderDetailBean detailBean = JSON.parseObject(response.getString("data"), OrderDetailBean.class);
                callback.onDetailLoaded(detailBean);
                break;

        }
    }

}
