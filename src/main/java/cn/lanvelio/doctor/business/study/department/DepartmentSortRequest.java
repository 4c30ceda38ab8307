/*
 * Loads the department and column lists for the sort screen through StudyService and hands them to
 * a DepartmentSortView. load sends a request named "init", and onSuccess parses data.list into
 * departments and data.columnList into columns. It shows both, then compares the departments with
 * an id-and-name copy kept in preferences. On the first load the copy is saved, push tags are
 * synced and a sticky event with page flag 4113 is posted. Later loads append any department
 * missing from the copy and post a sticky DepartmentListResult with the merged list.
 */
package cn.lanvelio.doctor.business.study.department;

import cn.lanvelio.doctor.assistant.push.PushHelper;
import cn.lanvelio.doctor.business.model.common.user.Department;
import cn.lanvelio.doctor.business.model.common.user.DepartmentListResult;
import cn.lanvelio.doctor.business.model.common.user.ItemInfo;
import cn.lanvelio.doctor.business.study.StudyService;
import cn.lanvelio.doctor.framework.BaseRequestCallback;
import cn.lanvelio.doctor.framework.ui.base.BaseResultEvent;
import cn.lanvelio.doctor.framework.util.PrefsHelper;
import cn.lanvelio.doctor.framework.util.string.StringUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentSortRequest extends BaseRequestCallback {

    /**
     * Same object as the base listener, kept with its own type to reach showDepartments and
     * showColumns.
     */
    private DepartmentSortView callback;

    /**
     * requestName picks the branch in onSuccess; only "init" is handled, and other names are
     * ignored.
     */
    protected DepartmentSortRequest(String requestName, DepartmentSortView listener) {
        super(listener);
        this.requestName = requestName;
        this.callback = listener;
    }

    public static void load(DepartmentSortView listener) {
        StudyService service = new StudyService();
        service.loadSicknessList(new DepartmentSortRequest("init", listener));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // Base handling runs before any parsing.
        super.onSuccess(response);

        switch (requestName) {
            case "init":
                // A missing data object makes getJSONObject throw the JSONException this method
                // declares.
                List<Department> departments = JSON.parseArray(response.getJSONObject("data").
                        getString("list"), Department.class);
                List<ItemInfo> columns = JSON.parseArray(response.getJSONObject("data").
                        getString("columnList"), ItemInfo.class);
                callback.showDepartments(departments);
                callback.showColumns(columns);

                // Runs only after both lists have been shown.
                cacheDepartments(departments);
                break;
            default:
                break;
        }
    }

    /**
     * 缓存科室信息
     *
     * @param departments
     */
    private void cacheDepartments(List<Department> departments) {
        // A null or empty list leaves the cache alone and posts nothing.
        if (departments != null && departments.size() > 0) {
            //存储初始排序科室标签
            String tagsJson = PrefsHelper.getInstance().getString("global_sorted_departments_data");
            if (StringUtils.isEmpty(tagsJson)) {
                // Only id and name are copied into the stored JSON.
                List<Department> tempList = new ArrayList<>();
                for (Department department : departments) {
                    Department tmp = new Department();
                    tmp.setId(department.getId());
                    tmp.setName(department.getName());
                    tempList.add(tmp);
                }
                PrefsHelper.getInstance().saveString("global_sorted_departments_data",
                        JSON.toJSONString(tempList), true);

                PushHelper.syncDepartmentTags();

                BaseResultEvent event = new BaseResultEvent();
                event.setPageFlag(4113);
                // Sticky, so a subscriber that registers later still receives it.
                EventBus.getDefault().postSticky(event);
            } else {
                //比较缓存科室标签和最新科室标签
                List<Department> oldList = JSON.parseArray(tagsJson, Department.class);

                boolean hasNewSortedFlag = false;

                for (Department department : departments) {
                    // contains relies on Department.equals against objects rebuilt from id and
                    // name only. Example: stored [A, B] and fresh [A, B, C] append C and set the
                    // flag; a stored department absent from the response stays in the list.
                    if (!oldList.contains(department)) {
                        //存在新的科室标签
                        Department tmp = new Department();
                        tmp.setId(department.getId());
                        tmp.setName(department.getName());
                        oldList.add(tmp);
                        hasNewSortedFlag = true;
                    }
                }

                if (hasNewSortedFlag) {
                    DepartmentListResult departmentEvent = new DepartmentListResult();
                    departmentEvent.setRet(0);
                    departmentEvent.setList(oldList);
                    EventBus.getDefault().postSticky(departmentEvent);
                }
            }
        }
    }
}
