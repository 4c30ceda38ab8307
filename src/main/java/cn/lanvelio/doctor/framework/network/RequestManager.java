/*
 * Sends POST requests with JSON bodies through one shared Volley queue and reports each outcome to
 * a ServiceCallback as a status-coded Message. sendService checks connectivity, then builds a
 * JsonObjectRequest from RequestParams with app version, token and client id headers. It posts
 * status 4 before queueing. The reply is mapped to status 0 with the JSON, to the server code with
 * its msg, to 1 on a parse error, or to 2 and 3 on network errors. The queue and its disk cache
 * are created on first use and kept in static fields, which clearCache and cancelAllTask also
 * reach.
 */
package cn.lanvelio.doctor.framework.network;

import android.os.Message;
import android.support.v4.util.ArrayMap;

import cn.lanvelio.doctor.R;
import cn.lanvelio.doctor.app.BaseApplication;
import cn.lanvelio.doctor.framework.ui.base.ResponseHandler;
import cn.lanvelio.doctor.framework.ui.base.ServiceCallback;
import cn.lanvelio.doctor.framework.util.network.NetworkUtils;
import cn.lanvelio.doctor.framework.util.statusbar.ScreenUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 网络请求管理器
 */

public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();

    public final int NUMBER_OF_PER_PAGE = 10;//列表数据分页模版常量

    private static final int NETWORK_TIMEOUT = 10000;

    private static final int MAXDISKCACHEBYTES = 5 * 1024 * 1024;

    public static final String DEFAULT_DIR = "doctor";

    /**
     * Default cache lifetime in seconds, used when the params leave cacheExpire at -1.
     */
    private static final int EXPIRE_TIME = 60 * 3;

    private static RequestQueue requestQueue;

    private static Cache cache;


    /**
     * 清除缓存
     */
    public static void clearCache() {
        // Does nothing until getRequestQueue has built the cache.
        if (cache != null) {
            cache.clear();
        }
    }

    public void sendService(final RequestParams params, final ServiceCallback callback) {
        if (params == null) {
            return;
        }
        // Offline requests fail at once with status 3 unless they are signed; signed ones are
        // still queued because they are cacheable.
        if (!NetworkUtils.isNetworkAvailable() && !params.isSigned()) {
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
        } else {

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, params.getUrl(), params.params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                int code = response.getInt("code");
                                if (code == 0) {
                                    sendCallbackMessage(0, response,
                                            callback);
                                } else {
                                    sendCallbackMessage(response.getInt("code"),
                                            response.optString("msg"), callback);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A missing or non-integer code field lands here and is reported
                                // as status 1 with the exception message.
                                sendCallbackMessage(1,
                                        e.getMessage(), callback);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connectivity is checked again at failure time to tell no network (3) apart
                    // from a bad or timed-out connection (2).
                    if (!NetworkUtils.isNetworkAvailable()) {
                        sendCallbackMessage(3,
                                BaseApplication.getInstance().getString(R.string.no_network),
                                callback);
                    } else {
                        sendCallbackMessage(2,
                                BaseApplication.getInstance().getString(R.string.bad_network),
                                callback);
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are rebuilt each time Volley asks for them, so the current token is
                    // read at send time, not when the request was built.
                    Map<String, String> headers = new ArrayMap<String, String>();
                    headers.put("AppVersion", BaseApplication.getInstance().getVersionName());//版本号
                    headers.put("AccessToken", BaseApplication.getInstance().getTokenCache());//授权token

                    headers.put("clientId", BaseApplication.getInstance().getClientId());//设备id
                    return headers;
                }
            };
            // Status 4 is posted before the request is queued, so callers can show a loading state
            // ahead of any result.
            sendCallbackMessage(4, null, callback);
            // 10 000 ms initial timeout, one retry and backoff multiplier 1, so the retry also
            // waits 10 s.
            request.setRetryPolicy(new DefaultRetryPolicy(NETWORK_TIMEOUT, 1, 1f));
            // Tagging with the API path lets cancelAllTask cancel all requests queued for that
            // path.
            request.setTag(params.getApiPath());
            if (params.isSigned()) {
                request.setShouldCache(true);
                Cache.Entry config = new Cache.Entry();
                // softTtl is an absolute time in milliseconds. With cacheExpire -1 it is now + 180
                // × 1000, three minutes ahead; with cacheExpire 60 it is now + 60 000.
                config.softTtl = System.currentTimeMillis() + (params.getCacheExpire() == -1 ? EXPIRE_TIME : params.getCacheExpire()) * 1000L;
                request.setCacheEntry(config);
            } else {
                request.setShouldCache(false);
            }
            getRequestQueue().add(request);
        }
    }


    /**
     * 发送回调消息
     */
    protected void sendCallbackMessage(int statusCode, Object obj, ServiceCallback callback) {
        // A null callback drops the status. Each call builds a fresh ResponseHandler bound to this
        // callback, with the status in what and the payload in obj.
        if (callback != null) {
            ResponseHandler handler = new ResponseHandler();
            Message msg = handler.obtainMessage();
            msg.what = statusCode;

            msg.obj = obj;
            handler.setListener(callback);
            handler.sendMessage(msg);
        }
    }

    private RequestQueue getRequestQueue() {
        // Built once and shared by all RequestManager instances through the static field.
        if (requestQueue == null) {
            OkHttpStack stack = new OkHttpStack();
            BasicNetwork network = new BasicNetwork(stack);
            File cacheDir;

            // Both branches resolve to the same doctor folder under the app cache directory,
            // capped at 5 MiB by DiskBasedCache.
            if (ScreenUtils.hasExternalStorage()) {
                String appCacheDirectory = BaseApplication.getInstance().getCacheDir().getPath();
                cacheDir = new File(appCacheDirectory, DEFAULT_DIR);
            } else {
                cacheDir = new File(BaseApplication.getInstance().getCacheDir(), DEFAULT_DIR);
            }

            cache = new DiskBasedCache(cacheDir, MAXDISKCACHEBYTES);

            requestQueue = new RequestQueue(cache, network);
            // Volley processes queued requests only after start() launches its dispatchers.
            requestQueue.start();
        }

        return requestQueue;
    }

    /**
     * Returns true when the network is unavailable, after posting status 3; returns false and
     * posts nothing when connected.
     */
    protected boolean checkNet(ServiceCallback callback) {
        boolean isNet = false;
        if (!NetworkUtils.isNetworkAvailable()) {
            isNet = true;
            sendCallbackMessage(3,
                    BaseApplication.getInstance().getString(R.string.no_network), callback);
        }
        return isNet;
    }

    /**
     * 取消网络请求
     */
    public void cancelAllTask(final String aoiTag) {
        // Builds the queue if needed; the tag must be the API path that sendService set on the
        // request.
        getRequestQueue().cancelAll(aoiTag);
    }
}
