/*
 * Fetches the medal list through CenterApi for a first load or a reload, and passes the parsed
 * medals to a MedalListener. Both static loaders create a callback tagged "init" or "reload", and
 * onSuccess treats the two tags the same way, so the tag only names the request; any other tag is
 * ignored.
 */
package cn.lanvelio.doctor.business.mine.medal;

import cn.lanvelio.doctor.business.center.CenterApi;
import cn.lanvelio.doctor.business.model.medal.MedalBean;
import cn.lanvelio.doctor.framework.BaseRequestCallback;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MedalCallback extends BaseRequestCallback {
    private MedalListener listener;

    protected MedalCallback(String requestName, MedalListener listener) {
        super(listener);
        this.requestName = requestName;
        this.listener = listener;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        super.onSuccess(response);
        switch (requestName){
            case "init":
            case "reload": {
                // "init" and "reload" parse the same array from "data". The cast below requires
                // parseArray to return an ArrayList. If "data" is absent, get throws
                // JSONException.
                List<MedalBean> medals = JSON.parseArray(response.get("data").toString(),MedalBean.class);
                listener.onMedalsLoaded((ArrayList<MedalBean>) medals);
                break;
            }
            default:
                break;
        }
    }

    /**
     * The medal screen uses this for its first load and on retry, and it calls reloadMedals, which
     * sends the same request, after a detail screen returns.
     */
    public static void loadMedals(MedalListener listener){
        new CenterApi().getMedalList(new MedalCallback("init", listener));
    }

    public static void reloadMedals(MedalListener listener){
        new CenterApi().getMedalList(new MedalCallback("reload", listener));
    }
}
