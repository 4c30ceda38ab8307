/*
 * Turns studio-info responses into calls on a ScheduleListener. Each static helper creates a new
 * callback tagged with a request name and passes it to one shared StudioInfoApi. onSuccess
 * switches on that name: load and reload responses become a StudioHomeInfo with a greeting and
 * date built from the server time, and update responses only trigger the matching listener method.
 */
package cn.lanvelio.doctor.business.studio;

import android.support.annotation.NonNull;

import cn.lanvelio.doctor.business.model.studio.StudioHomeInfo;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class StudioInfoCallback extends BaseRequestCallback {

    static StudioInfoApi api = new StudioInfoApi();
    static final String consultingTag = "updateConsulting";
    static final String diagnoseTag = "updateDiagnose";
    /**
     * Also handed to the superclass; kept here as a ScheduleListener so onSuccess can call its
     * specific methods.
     */
    ScheduleListener callback;

    StudioInfoCallback(@NonNull String requestName, @NonNull ScheduleListener callback) {
        super(callback);
        this.requestName = requestName;
        this.callback = callback;
    }

    /**
     * "init" and "reload" hit the same endpoint and are parsed identically in onSuccess.
     */
    static void loadStudioInfo(ScheduleListener listener) {
        api.loadStudioInfo(new StudioInfoCallback("init", listener));
    }

    static void reloadStudioInfo(ScheduleListener listener) {
        api.loadStudioInfo(new StudioInfoCallback("reload", listener));
    }

    static void updateConsultingPlan(int consultFee, String consultingPlan, ScheduleListener listener) {
        // The int fee is boxed, so it is always sent, even 0, while the null appointment plan is
        // left out.
        api.updateStudioInfo(consultFee, consultingPlan, null, new StudioInfoCallback(consultingTag, listener));
    }

    static void updateAppointmentPlan(String appointmentPlan, ScheduleListener listener) {
        // consultingPlan and consultFee are null, so StudioInfoApi leaves them out and the
        // online-consulting switch keeps its state.
        api.updateStudioInfo(null, null, appointmentPlan, new StudioInfoCallback(diagnoseTag, listener));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(JSONObject object) throws JSONException {
        super.onSuccess(object);
        switch (requestName) {
            case "init":
            case "reload": {
                StudioHomeInfo data = JSON.parseObject(object.getString("data"), StudioHomeInfo.class);
                // Calendar.getInstance uses the device's default time zone, so the server's
                // sysTime is read as local wall-clock time.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(object.getLong("sysTime"));
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // server time of day encoded as HHMM
                int time = Integer.parseInt(minute < 10 ? hour + "0" + minute : hour + "" + minute);
                // Minutes are zero-padded but hours are not, so 9:05 gives "905", which falls in
                // the 800 to 1059 range; the six ranges together cover every value from 0 to 2359,
                // so a greeting is always set.
                if (time >= 600 && time <= 759) {
                    data.greeting = "早上好，";
                } else if (time >= 800 && time <= 1059) {
                    data.greeting = "上午好，";
                } else if (time >= 1100 && time <= 1259) {
                    data.greeting = "中午好，";
                } else if (time >= 1300 && time <= 1659) {
                    data.greeting = "下午好，";
                } else if ((time >= 1700 && time <= 2359) || (time >= 0 && time <= 559))
                    data.greeting = "晚上好，";
                // The doctor's name and a title suffix are appended after the time-of-day
                // greeting.
                data.greeting += data.doctor.docName + "医生";
                String[] weekData = new String[]{"周日","周一","周二","周三","周四","周五","周六"};
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DATE);
                // Month, which Calendar counts from 0, and day are padded to two digits;
                // DAY_OF_WEEK runs from 1 for Sunday, so subtracting 1 indexes weekData, and month
                // 3, day 5 on a Sunday gives 03月05日 周日.
                data.date = (month < 10 ? "0" + month : "" + month) + "月"
                        + (day < 10 ? "0" + day : "" + day) + "日 " + weekData[calendar.get(Calendar.DAY_OF_WEEK) - 1];
                callback.onResult(data);
                break;
            }
            // Update responses are not parsed; only the matching listener method is called.
            case consultingTag:
                callback.onConsultingUpdated();
                break;
            case diagnoseTag:
                callback.onConfirm();
                break;
        }
    }
}
