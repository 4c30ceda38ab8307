/*
 * Connects the department request to a DepartmentListView. loadDepartments builds a handler tagged
 * "init" and passes it to a shared DepartmentService. On success, fastjson parses the response's
 * "data" string into DepartmentGroup objects, and the list is handed to the view.
 */
package cn.lanvelio.doctor.business.center.verify.department;

import cn.lanvelio.doctor.business.model.doctor.department.DepartmentGroup;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

class DepartmentListResponseHandler extends BaseRequestCallback{
    static DepartmentService service = new DepartmentService();
    DepartmentListView view;
    DepartmentListResponseHandler(String requestName,DepartmentListView view) {
        super(view);
        this.requestName = requestName;
        this.view = view;
    }
    static void loadDepartments(DepartmentListView view){
        service.requestDepartments(new DepartmentListResponseHandler("init",view));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // requestName is the inherited field set in the constructor. Only "init" is handled; for
        // any other name nothing happens after the base class's handling.
        switch (requestName){
            case "init":
                view.onDepartmentsLoaded(JSON.parseArray(response.getString("data"), DepartmentGroup.class));
                break;
        }
    }
}
