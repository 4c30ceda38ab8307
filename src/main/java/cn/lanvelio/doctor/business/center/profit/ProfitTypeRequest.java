/*
 * Fetches a type dictionary through ProfitService.getDictType and parses the "earningsTypes" field
 * of the reply into a ProfitType with fastjson. The request name is fixed at construction.
 * onSuccess delivers the parsed value to the listener only when that name is "init".
 */
package cn.lanvelio.doctor.business.center.profit;

import cn.lanvelio.doctor.business.model.center.profit.ProfitType;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.ValueRequestListener;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfitTypeRequest extends BaseRequestCallback {

    private ProfitService service;
    private ValueRequestListener<ProfitType> callback;

    public ProfitTypeRequest(String requestName, ValueRequestListener<ProfitType> callback) {
        super(callback);
        service = new ProfitService();
        // requestName is the inherited field that onSuccess switches on. Any other name still
        // parses the reply but delivers nothing.
        this.requestName = requestName;
        this.callback = callback;
    }


    public void fetch(String type){
        service.getDictType(type, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) throws JSONException {
        super.onSuccess(jsonObject);
        // org.json getString throws JSONException when "earningsTypes" is absent. That exception
        // propagates out of onSuccess before any switch branch runs.
        ProfitType profitType =  JSON.parseObject(jsonObject.getString("earningsTypes"),ProfitType.class);
        switch (requestName) {
            case "init":
                callback.onResult(profitType);
                break;
            default:
                break;
        }
    }
}
