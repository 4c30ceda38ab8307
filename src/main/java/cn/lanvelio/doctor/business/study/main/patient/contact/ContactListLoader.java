/*
 * Loads one page of contact patients into a list shared with the caller and reports the outcome
 * through a StatusCallback. loadPage stores the page bean and sends the request. onSuccess parses
 * "data"; on page 1 it clears the list before appending, writes the total page count and the
 * current page back into the same bean, then calls onComplete. The list and listener come from the
 * two-argument constructor and are used by both onSuccess and onFailed.
 */
package cn.lanvelio.doctor.business.study.main.patient.contact;

import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.business.model.study.patient.contact.ContactPageModel;
import cn.lanvelio.doctor.business.model.study.patient.contact.ContactPatientModel;
import cn.lanvelio.doctor.business.study.main.patient.PatientApi;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.ui.base.StatusCallback;
import cn.lanvelio.doctor.framework.ui.widget.ToastHelper;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 联系人列表加载器
 */
public class ContactListLoader implements ServiceCallback {
    /**
     * 页面分类标识
     */
    private int pageFlag;

    /**
     * 数据处理引用
     */
    private List<ContactPatientModel> patients;

    /**
     * 加载页面状态监听
     */
    private StatusCallback listener;

    /**
     * 页码
     */
    private ContactPageBean pageBean;


    public ContactListLoader() {

    }

    public ContactListLoader(List<ContactPatientModel> patients,StatusCallback listener) {
        this.patients = patients;
        this.listener = listener;
    }


    public void loadPage(ContactPageBean pageBean) {
        // The bean is kept because onSuccess reads its page number and writes the server's page
        // counts back into it.
        this.pageBean = pageBean;
        PatientApi mPatientApi = PatientApi.newInstance();
        mPatientApi.fetchContactList(pageBean, this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            ContactPageModel model = JSON.parseObject(json.getString("data"), ContactPageModel.class);
            if(model != null && model.getList() != null && model.getList().size()>0) {
                // Page 1 replaces the list contents, while later pages append. The list is cleared
                // only after a non-empty reply, so an empty reply leaves the old rows in place.
                if(pageBean.getPageNum() == 1) {
                    patients.clear();
                }
                pageBean.setPages(model.getPages());
                pageBean.setCurrentPage(model.getPageNum());
                patients.addAll(model.getList());
                listener.onComplete(0);
            } else {
                // An empty reply for a later page makes no listener call, so any loading indicator
                // is left for the caller to stop.
                if(pageBean.getPageNum() == 1) {
                    listener.onCancel(0);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        // The error state is reported only when nothing has been loaded yet; the toast with errMsg
        // is shown on every failure.
        if(patients.size() == 0) {
            listener.onError(8449,errMsg);
        }
        ToastHelper.show(BaseApplication.getInstance(),errMsg, 0);
    }
}
