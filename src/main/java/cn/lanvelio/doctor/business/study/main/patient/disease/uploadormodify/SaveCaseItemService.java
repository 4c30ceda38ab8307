/*
 * Builds the doctor.patient.saveCaseItem request from CaseSaveParams and sends it through
 * sendService with the given callback. patientOpenId and caseId are always sent. itemId and pics
 * are added only when they hold a value.
 */
package cn.lanvelio.doctor.business.study.main.patient.disease.uploadormodify;

import cn.lanvelio.doctor.business.model.study.disease.CaseItem.Picture;
import cn.lanvelio.doctor.framework.network.RequestManager;
import cn.lanvelio.doctor.framework.network.RequestParams;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import org.json.JSONException;
import org.json.JSONObject;

import org.json.JSONArray;

public class SaveCaseItemService extends RequestManager {

    public static SaveCaseItemService newInstance() {
        return new SaveCaseItemService();
    }

    public void save(CaseSaveParams params, ServiceCallback callback) {
        RequestParams requestParams = new RequestParams("doctor.patient.saveCaseItem");
        requestParams.params.put("patientOpenId", (Object) params.patientOpenId);
        requestParams.params.put("caseId", Long.valueOf(params.caseId));
        // A zero itemId is left out, so such a request carries only the patient, the case and any
        // pictures.
        if (params.itemId != 0) {
            requestParams.params.put("itemId", Long.valueOf(params.itemId));
        }
        // Each picture becomes an object with just id and url. A null or empty list sends no pics
        // key at all.
        if(params.pictures != null && params.pictures.size() > 0){
            JSONArray pics = new JSONArray();
            for(Picture picture : params.pictures){
                JSONObject picJson = new JSONObject();
                try {
                    picJson.put("id", picture.id);
                    picJson.put("url", picture.url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pics.put(picJson);
            }
            requestParams.params.put("pics", pics);
        }
        requestParams.params.build();
        this.sendService(requestParams, callback);
    }
}
