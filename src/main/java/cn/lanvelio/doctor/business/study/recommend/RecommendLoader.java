/*
 * Loads the recommendation list through StudyService and broadcasts every outcome as a
 * RecommendModel on the default EventBus, using its ret field as a status code. Starting a load
 * posts ret 4, a non-empty parsed list posts ret 0, and an empty or unparseable response posts ret
 * 5. A service failure posts the service's own code and message, so subscribers tell the cases
 * apart only by ret.
 */
package cn.lanvelio.doctor.business.study.recommend;

import cn.lanvelio.doctor.business.model.study.RecommendModel;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 推荐列表loader
 *
 */
public class RecommendLoader implements ServiceCallback {

    /**
     * 加载推荐列表
     */
    public void load(RecommendParams params) {
        // A new service is made for each load, and the loader itself is passed as the callback, so
        // results return to the methods below.
        StudyService service = new StudyService();
        service.loadRecommendList(params, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            RecommendModel model = JSON.parseObject(jsonObject.getString("data"), RecommendModel.class);
            // A null recommendList throws here inside the try, so it also ends in the ret 5 path
            // of the catch.
            if (model != null && model.recommendList.list != null && model.recommendList.list.size() > 0) {
                model.setRet(0);
            } else {
                model = new RecommendModel();
                model.setRet(5);
            }
            EventBus.getDefault().post(model);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or access error still posts an empty ret 5 model, so subscribers always
            // receive some result for a success response.
            RecommendModel empty = new RecommendModel();
            empty.setRet(5);
            EventBus.getDefault().post(empty);
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // The service's error code is passed on unchanged as ret, together with its message.
        RecommendModel model = new RecommendModel();
        model.setRet(code);
        model.setMsg(msg);
        EventBus.getDefault().post(model);
    }

    @Override
    public void onStart() {
        RecommendModel model = new RecommendModel();
        model.setRet(4);
        EventBus.getDefault().post(model);
    }

}
