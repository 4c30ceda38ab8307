/*
 * Gathers the live-room events saved in the preferences under six fixed keys into one JSON array
 * text. Each key it reads is removed, and one commit at the end writes all the removals.
 */
package cn.lanvelio.doctor.framework.util;

import android.text.TextUtils;

import cn.lanvelio.doctor.business.a.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The live-room events saved in the preferences while broadcasting (start, continue, pause,
 * close, network close, network popup), each a JSON LiveEvent under its own key.
 */
public class AssetTextLoader {

    /**
     * The events appear in the array in this key order.
     */
    private static final String[] LIVE_EVENT_KEYS = {AppConstants.liveStart, AppConstants.liveContinue,
            AppConstants.livePause, AppConstants.liveClose, AppConstants.liveNetworkClose,
            AppConstants.liveNetworkPop};

    /**
     * The saved events as one JSON array text, removing them from the preferences.
     */
    public static String takePendingLiveEvents() {
        JSONArray events = new JSONArray();
        PrefsHelper prefs = PrefsHelper.getInstance();
        for (String key : LIVE_EVENT_KEYS) {
            String json = prefs.getString(key);
            if (!TextUtils.isEmpty(json)) {
                try {
                    // A saved value that isn't valid JSON still goes in as a plain string, so no
                    // event is dropped.
                    events.put(new JSONObject(json));
                } catch (JSONException e) {
                    events.put(json);
                }
                // Only keys that held text are removed; the single commit after the loop covers
                // every removal made in it.
                prefs.remove(key);
            }
        }
        prefs.commit();
        return events.toString();
    }
}
