/*
 * Loads the department list through StudyService and republishes the outcome as a
 * DepartmentListResult on the default EventBus. A success is posted sticky or plain, following the
 * flag, and it seeds the preference cache and the push tags. A failure replays the cached list
 * when one exists; otherwise it posts the error code and message.
 */
package cn.lanvelio.doctor.business.study.main;

import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.common.user.DepartmentListResult;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONObject;

/**
 描述: 获取科室列表对象工具类
 */
public class DepartmentListCallback implements ServiceCallback {
    /**
     * Set only by the one-argument overload and never reset, so a later no-argument call on the
     * same instance still posts sticky.
     */
    private boolean sticky;
    //获取科室列表
    public void loadDepartments() {
        StudyService sservice = new StudyService();
        sservice.loadSicknessTypes((ServiceCallback)this);
    }

    //获取科室列表
    public void loadDepartments(boolean sticky) {
        this.sticky = sticky;
        StudyService sservice = new StudyService();
        sservice.loadSicknessTypes((ServiceCallback)this);
    }
    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // A missing "data" field or a parse error lands in the catch below, and then no event
            // is posted at all.
            DepartmentListResult data = JSON.parseObject(json.getString("data"), DepartmentListResult.class);
            if (data != null) {
                // onFailed uses the same ret field for error codes, so 0 marks this event as a
                // success.
                data.setRet(0);
                if (sticky) {
                    EventBus.getDefault().postSticky(data);
                }else {
                    EventBus.getDefault().post(data);
                }
                //第一次获取到之后，缓存一份在本地
                if (StringUtils.isEmpty(PrefsHelper.getInstance().getString("global_sorted_departments_data")) && data.getList() != null && data.getList().size() > 0) {
                    // Only the first non-empty list is cached. Once the preference holds a value,
                    // later successes leave it unchanged.
                    PrefsHelper.getInstance().saveString("global_sorted_departments_data", JSON.toJSONString(data.getList()),false);
                }
                //为各科室设置推送标签
                if(data.getList() != null && data.getList().size() > 0){
                    PushHelper.updateDepartmentTags(data.getList());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        //从本地获取科室列表
        String listString = PrefsHelper.getInstance().getString("global_sorted_departments_data");
        // With a cached list the failure is hidden: subscribers get ret 0 and the stored
        // departments, as a plain (never sticky) event.
        if (!StringUtils.isEmpty(listString)) {
            List<Department> departmentList = JSON.parseArray(listString,Department.class);
            DepartmentListResult data = new DepartmentListResult();
            data.setRet(0);
            data.setList(departmentList);
            EventBus.getDefault().post(data);
        }else {
            //本地也没缓存
            DepartmentListResult data = new DepartmentListResult();
            data.setRet(errorCode);
            data.setMsg(errorMsg);
            EventBus.getDefault().post(data);
        }
    }
}
