/*
 * Receives the "doctor.family.info" response and turns it into CommonColumnInfo events on the
 * default EventBus, which ColumnMainFragment listens for. Which work happens is fixed by the page
 * flag passed at construction. Flag 9233 posts start, success and failure events and caches the
 * raw data string. Flag 9235 only caches the string. Any other flag makes every callback do
 * nothing.
 */
package cn.lanvelio.doctor.business.column.main;

import cn.lanvelio.doctor.business.column.main.subscribe.FamilyService;
import cn.lanvelio.doctor.business.model.column.CommonColumnInfo;
import cn.lanvelio.doctor.framework.log.Logger;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.PrefsHelper;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class ColumnDataCallback implements ServiceCallback {

    /**
     * Chooses the branch in every callback. It is set once and never changes.
     */
    private int pageFlag;

    public ColumnDataCallback(int pageFlag) {
        this.pageFlag = pageFlag;
    }

    /**
     * Each call asks FamilyService for a fresh instance and sends a new request, with this object
     * as the receiver of its callbacks.
     */
    public void load() {
        FamilyService.getInstance().requestFamilyInfo(this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        CommonColumnInfo commonColumnInfo;
        switch (pageFlag) {
            case 9233:
                try {
                    // A missing or non-object "data" field throws here and drops to the outer
                    // catch, so no event is posted and the subscriber never learns of the failure.
                    JSONObject data = response.getJSONObject("data");
                    commonColumnInfo = JSON.parseObject(data.toString(), CommonColumnInfo.class);
                    try {
                        String result = response.getString("data");
                        // The same data is also kept as a string under "user_column_info", so it
                        // can be read again without a request.
                        PrefsHelper.getInstance().saveString("user_column_info", result, Boolean.valueOf(true));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Ret 0 is what ColumnMainFragment handles as success, so it is set explicitly
                    // on the parsed object.
                    commonColumnInfo.setRet(0);
                    EventBus.getDefault().post(commonColumnInfo);
                } catch (JSONException e) {
                    Logger.logError(e.getMessage());
                }
                break;

            // This flag only refreshes the cache and posts no event.
            case 9235:
                try {
                    String result = response.getString("data");
                    PrefsHelper.getInstance().saveString("user_column_info", result, Boolean.valueOf(true));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        CommonColumnInfo commonColumnInfo;
        switch (pageFlag) {
            case 9233:
                // The server code goes straight into ret. The subscriber shows an error for -1, 2
                // and 3 and ignores any other code.
                commonColumnInfo = new CommonColumnInfo();
                commonColumnInfo.setRet(code);
                commonColumnInfo.setMsg(msg);
                EventBus.getDefault().post(commonColumnInfo);
                break;
        }
    }

    @Override
    public void onStart() {
        switch (pageFlag) {
            case 9233:
                CommonColumnInfo commonColumnInfo = new CommonColumnInfo();
                commonColumnInfo.setPageFlag(pageFlag);
                // Ret 4 marks the start of a request. ColumnMainFragment calls onInitStart for it.
                commonColumnInfo.setRet(4);
                EventBus.getDefault().post(commonColumnInfo);
                break;
        }
    }
}
