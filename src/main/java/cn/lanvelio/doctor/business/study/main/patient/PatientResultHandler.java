/*
 * Turns patient service responses into events on the default EventBus. A handler is built with a
 * pageFlag, and one of its load or save methods sends a PatientApi request with the handler itself
 * as the callback. Each of the three callbacks chooses a result model class by the same flag, sets
 * ret and pageFlag, and posts it, so subscribers receive model instances and can tell them apart
 * by flag. The load methods don't check that the flag matches the request. With a flag other than
 * the five handled values, no callback posts anything.
 */
package cn.lanvelio.doctor.business.study.main.patient;

import cn.lanvelio.doctor.business.model.study.patient.PatientCaseDetailModel;
import cn.lanvelio.doctor.business.model.study.patient.CaseItemModel;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientModel;
import cn.lanvelio.doctor.business.model.study.patient.MyPatientSaveModel;
import cn.lanvelio.doctor.business.model.study.patient.PatientInfoModel;
import cn.lanvelio.doctor.business.model.study.patient.PatientItemTypeModel;
import cn.lanvelio.doctor.business.study.main.patient.detail.CaseRef;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientResultHandler implements ServiceCallback {

    /**
     * 请求类型标识，决定解析和发送的结果模型
     */
    private int pageFlag;

    public PatientResultHandler(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    public void loadMyPatients() {
        // A new PatientApi is created for each request; this handler receives its callbacks.
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.fetchMyPatients(this);
    }

    public void loadCaseDetail(String patientId) {
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.fetchCaseDetail(patientId, this);
    }

    public void saveCaseItem(CaseItemModel caseItem) {
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.saveCaseItem(caseItem, this);
    }

    public void loadCaseItemTypes() {
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.fetchCaseItemTypes(this);
    }

    public void saveCase(CaseRef caseRef) {
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.saveCaseDetail(caseRef, this);
    }

    public void loadRcode() {
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.fetchRcode(this);
    }

    @Override
    public void onStart() {
        // Before the response arrives, a fresh model of the flag's class is posted with ret 4. The
        // same flag-to-class mapping appears again in onFailed.
        BaseResultEvent event = null;
        switch (pageFlag) {
            case 12545:
                event = new MyPatientModel();
                break;
            case 12546:
                event = new PatientInfoModel();
                break;
            case 12563:
                event = new PatientItemTypeModel();
                break;
            case 12562:
                event = new MyPatientSaveModel();
                break;
            case 12564:
                event = new PatientCaseDetailModel();
                break;
        }
        if (event != null) {
            event.setRet(4);
            event.setPageFlag(pageFlag);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onSuccess(JSONObject json) {
        switch (pageFlag) {
            case 12545:
                try {
                    // json.getString throws JSONException when "data" is absent; that case is
                    // caught below and nothing is posted. A null model or an empty list is
                    // replaced by a fresh model with ret 5, which discards whatever was parsed. A
                    // non-empty list keeps the parsed model with ret 0.
                    MyPatientModel model = JSON.parseObject(json.getString("data"), MyPatientModel.class);
                    if (model != null && model.getList() != null && model.getList().size() > 0) {
                        model.setRet(0);
                    } else {
                        model = new MyPatientModel();
                        model.setRet(5);
                    }
                    model.setPageFlag(12545);
                    EventBus.getDefault().post(model);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 12546:
                try {
                    // Unlike the other branches, this one leaves ret unset on a parsed model; a missing
                    // model is posted as a fresh PatientInfoModel with ret 5, as in the list branch.
                    PatientInfoModel model = JSON.parseObject(json.getString("data"), PatientInfoModel.class);
                    if (model == null) {
                        model = new PatientInfoModel();
                        model.setRet(5);
                    }
                    model.setPageFlag(12546);
                    EventBus.getDefault().post(model);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 12563:
                // Parses the whole response object rather than its "data" field. No try block is
                // needed because neither toString nor fastjson's parseObject throws org.json's
                // checked JSONException.
                PatientItemTypeModel model = JSON.parseObject(json.toString(), PatientItemTypeModel.class);
                model.setPageFlag(12563);
                model.setRet(0);
                EventBus.getDefault().post(model);
                break;
            case 12562:
                try {
                    // There is no empty check in this branch: ret is set to 0 for whatever "data"
                    // parsed into.
                    MyPatientSaveModel model2 = JSON.parseObject(json.getString("data"), MyPatientSaveModel.class);
                    model2.setPageFlag(12562);
                    model2.setRet(0);
                    EventBus.getDefault().post(model2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
            case 12564:
                try {
                    PatientCaseDetailModel model2 = JSON.parseObject(json.getString("data"), PatientCaseDetailModel.class);
                    model2.setPageFlag(12564);
                    model2.setRet(0);
                    EventBus.getDefault().post(model2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onFailed(int errCode, String errMsg) {
        // Uses the same class choice as onStart. The server's errCode and errMsg are copied into
        // ret and msg, so subscribers see the failure code itself.
        BaseResultEvent event = null;
        switch (pageFlag) {
            case 12545:
                event = new MyPatientModel();
                break;
            case 12546:
                event = new PatientInfoModel();
                break;
            case 12562:
                event = new MyPatientSaveModel();
                break;
            case 12563:
                event = new PatientItemTypeModel();
                break;
            case 12564:
                event = new PatientCaseDetailModel();
                break;
        }
        if (event != null) {
            event.setRet(errCode);
            event.setMsg(errMsg);
            event.setPageFlag(pageFlag);
            EventBus.getDefault().post(event);
        }
    }

}
