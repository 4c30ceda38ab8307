/*
 * Loads the disease tags of a sickness through `StudyService`, acting as its own callback. On
 * success the "data" field is parsed with fastjson into `CaseTags` and posted as a result with
 * code 0; on failure the error code and message are posted. Any exception while parsing or posting
 * is only printed, so no event reaches subscribers in that case.
 */
package cn.lanvelio.doctor.business.study.disease;

import cn.lanvelio.doctor.business.model.study.disease.CaseTags;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class DiseaseTagPresenter implements ServiceCallback {

    public DiseaseTagPresenter() {
    }

    public void loadTags(long id) {
        StudyService service = new StudyService();
        service.loadSicknessTags(id, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // `getString` throws when "data" is absent; that exception lands in the catch below,
            // so no event is posted.
            CaseTags tags = JSON.parseObject(result.getString("data"), CaseTags.class);
            DiseaseTagEventResult eventResult = new DiseaseTagEventResult();
            eventResult.setRet(0);
            eventResult.setTags(tags.getTags());
            EventBus.getDefault().post(eventResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        DiseaseTagEventResult eventResult = new DiseaseTagEventResult();
        eventResult.setRet(errCode);
        eventResult.setMsg(errMsg);
        EventBus.getDefault().post(eventResult);
    }
}
