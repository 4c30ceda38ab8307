/*
 * Turns case detail responses into CaseDetailModel events on the default EventBus. requestDetail
 * sends the request with this object as the callback. Both success and failure post a model whose
 * ret field tells subscribers which case happened, with 0 meaning success. Only page flag 8450
 * posts anything; any other flag drops the result.
 */
package cn.lanvelio.doctor.business.activity.ctsc.casedetail;

import cn.lanvelio.doctor.business.model.activity.ctsc.CaseDetailModel;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseDetailCallback implements ServiceCallback {

    private int pageFlag;

    public CaseDetailCallback(int pageFlag){
        this.pageFlag = pageFlag;
    }

    public void requestDetail(CaseDetailParams args) {
        CaseDetailService.newInstance().requestCaseDetail(args,this);
    }
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        switch (pageFlag) {
            case 8450:
                try {
                    // If the response has no data object, the JSONException is printed and no
                    // event is posted, so subscribers receive nothing for this request.
                    CaseDetailModel model = JSON.parseObject(jsonObject.getJSONObject("data").toString(), CaseDetailModel.class);
                    model.setRet(0);
                    EventBus.getDefault().post(model);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailed(int ret, String msg) {
        switch (pageFlag){
            case 8450:
                CaseDetailModel model = new CaseDetailModel();
                model.setRet(ret);
                model.setMsg(msg);
                EventBus.getDefault().post(model);
                break;
            default:
                break;
        }
    }

}
