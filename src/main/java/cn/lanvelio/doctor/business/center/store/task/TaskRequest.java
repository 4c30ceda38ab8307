/*
 * Issues the task-page and sign-in requests and turns each response into a callback. Each static
 * entry point creates a new request object tagged with a name, and onSuccess switches on that
 * name. The three page loads parse the data into a task model and stamp it with a date and weekday
 * taken from the server time, while commit parses a sign-in result.
 */
package cn.lanvelio.doctor.business.center.store.task;

import cn.lanvelio.doctor.business.model.store.GetLvDouModel;
import cn.lanvelio.doctor.business.model.store.SignResultBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

class TaskRequest extends BaseRequestCallback {
    /**
     * One service instance is shared by every request made through this class.
     */
    static TaskService service = new TaskService();
    TaskCallback callback;

    TaskRequest(String requestName, TaskCallback callback) {
        super(callback);
        // requestName is declared by the base class; onSuccess relies on it to pick the parsing
        // branch, so an unknown name gets no callback.
        this.requestName = requestName;
        this.callback = callback;
    }

    static void loadInit(TaskCallback callback) {
        service.getScorePage(new TaskRequest("init", callback));
    }

    static void loadRefresh(TaskCallback callback) {
        service.getScorePage(new TaskRequest("refresh", callback));
    }

    static void reload(TaskCallback callback) {
        service.getScorePage(new TaskRequest("reload", callback));
    }

    static void commit(TaskCallback callback) {
        service.signIn(new TaskRequest("commit", callback));
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        // init, refresh and reload all call the same service method and are parsed the same way.
        switch (requestName) {
            case "init":
            case "refresh":
            case "reload":
                GetLvDouModel model = JSON.parseObject(response.getString("data"), GetLvDouModel.class);
                // Both arrays start at Sunday to line up with the zero-based index computed below.
                String[] dayStrCN = new String[]{" 周日", " 周一", " 周二", " 周三", " 周四", " 周五", " 周六"};
                String[] dayStrEN = new String[]{"SUNDAY", "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY"};
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(response.getLong("sysTime"));
                // Calendar numbers Sunday as 1, so subtracting one gives 0 for Sunday through 6
                // for Saturday; a Wednesday gives 4 - 1 = 3, selecting " 周三" and WEDNESDAY.
                int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)- 1;
                // MONTH is zero-based, so index 2 becomes 3 and is padded to "03"; likewise a day
                // of 5 becomes "05".
                int month = cal.get(Calendar.MONTH) + 1;
                int day = cal.get(Calendar.DAY_OF_MONTH);
                String monthText = month < 10 ? "0" + month : month+"";
                String dayText = day < 10 ? "0" + day : day+"";
                model.setDate(monthText + "月" + dayText + "日" + dayStrCN[dayOfWeek]);
                model.setWeek(dayStrEN[dayOfWeek]);
                // Only the first load sets up the header; reloads just update it.
                if ("init".equals(requestName)) {
                    callback.onTasksLoaded(model);
                } else {
                    callback.onTasksRefreshed(model);
                }
                break;
            case "commit":
                callback.onCommitted(JSON.parseObject(response.getString("data"), SignResultBean.class));
                break;
        }
    }
}
