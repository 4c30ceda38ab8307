/*
 * Fetches one page of a subject's list through StudyService and reports the outcome to the
 * SubjectView as a SubjectMainList, with its ret as the status. The codes are 4 when loading
 * starts, 0 for a non-empty page and 5 for an empty one. On failure it passes the service's code
 * and message.
 */
package cn.lanvelio.doctor.business.study.subject;

import cn.lanvelio.doctor.business.model.subject.SubjectMainList;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class SubjectListLoader implements ServiceCallback {

    private SubjectView view;

    public SubjectListLoader(SubjectView view) {
        this.view = view;
    }

    public void load(SubjectRequest subjectRequest) {
        StudyService service = new StudyService();
        service.loadSubjectList(subjectRequest, this);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        try {
            // Only a JSONException is caught, and it is only printed; in that case the view gets
            // no result for this load.
            SubjectMainList list = JSON.parseObject(jsonObject.getJSONObject("data").toString(), SubjectMainList.class);
            if(list != null && list.getList() != null && list.getList().size() > 0){
                list.setRet(0);
            }else{
                // An empty page is replaced by a new object with ret 5, so the view receives no
                // page counts or message with it.
                list  = new SubjectMainList();
                list.setRet(5);
            }
            view.onListLoaded(list);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode, String msg) {
        SubjectMainList list = new SubjectMainList();
        // The service's error code is passed through unchanged, and the fragment handles -1, 2 and
        // 3 as errors.
        list.setRet(errorCode);
        list.setMsg(msg);
        view.onListLoaded(list);
    }

    @Override
    public void onStart() {
        SubjectMainList list = new SubjectMainList();
        list.setRet(4);
        view.onListLoaded(list);
    }
}
